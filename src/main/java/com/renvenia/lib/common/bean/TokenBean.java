/*
 * Serializable playback credentials, so an instance can be put in an Intent extra or a Bundle.
 * Four of the six keys are snake_case and are mapped through SerializedName.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 回放/点播的播放凭证. customDomain maps private_domain, as in LiveCodeBean.
 */
public class TokenBean implements Serializable {
    /**
     * Every field is a String, room_id and room_number included.
     */
    private String token;
    private String platform;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("room_number")
    private String roomNumber;
    private String domain;
    @SerializedName("private_domain")
    private String customDomain;

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getDomain() {
        return domain;
    }

    public String getCustomDomain() {
        return customDomain;
    }
}
