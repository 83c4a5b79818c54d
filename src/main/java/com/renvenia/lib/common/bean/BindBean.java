/*
 * Gson-mapped holder for one int read from the JSON key is_bind, with a plain getter and setter.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

public class BindBean {
    @SerializedName("is_bind")
    private int isBind;

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }
}
