/*
 * Read-only Gson model of the login response. userId, realName and cardNumber map from snake_case
 * keys, and the other fields match their own names.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录、绑定手机号的返回数据。type 为 2 的账号须先绑定手机号。
 */
public class LoginBean {
    /**
     * Declared long, so user ids above the int range are kept intact.
     */
    @SerializedName("user_id")
    private long userId;
    private String token;
    @SerializedName("real_name")
    private String realName;
    private String phone;
    @SerializedName("card_number")
    private String cardNumber;
    /**
     * Stays 0 when the key is absent.
     */
    private int type;

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getType() {
        return type;
    }
}
