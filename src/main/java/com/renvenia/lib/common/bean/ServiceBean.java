/*
 * Gson model of a service record. status is an int code and status_text is its display text, and
 * both are read-only.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务记录: status 1 means in service.
 */
public class ServiceBean {
    private String name;
    private int status;
    @SerializedName("status_text")
    private String statusText;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }
}
