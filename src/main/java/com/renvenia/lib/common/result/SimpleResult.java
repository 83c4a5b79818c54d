/*
 * Serializable result holding a return code and an info message, with resInfo read by Gson from
 * the JSON key res_info; toHttpResult copies both fields into a new HttpResult.
 */
package com.renvenia.lib.common.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleResult implements Serializable {

    @SerializedName("res_info")
    public String resInfo;
    public int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }

    public HttpResult toHttpResult() {
        HttpResult result = new HttpResult();
        result.ret = ret;
        result.resInfo = resInfo;
        return result;
    }

}
