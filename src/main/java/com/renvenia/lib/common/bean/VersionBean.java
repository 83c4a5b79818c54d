/*
 * Gson model of the latest version info. versionCode is an int, like AppUtils.getVersionCode, and
 * the model also carries a name, a description, a status and a download url.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 最新版本: status 0 is a forced update; url is the apk to download.
 */
public class VersionBean {
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    private String desc;
    private int status;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
