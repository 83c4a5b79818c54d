/*
 * Carries a live session's code, platform, room number, domains, service type and two watch
 * passwords, parsed from JSON by Gson. It is Serializable so it can be handed on whole. All fields
 * are Strings with plain getters and setters, and none is checked or derived here.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveCodeBean implements Serializable {
    private String code;
    /**
     * This is a String, though LessonBean's platform is an int, so values from the two are not
     * directly comparable.
     */
    private String platform;
    /**
     * The keys room_number, service_type, watch_client_password and watch_web_password map to the
     * camel-case fields.
     */
    @SerializedName("room_number")
    private String roomNumber;
    private String domain;
    @SerializedName("service_type")
    private String serviceType;
    @SerializedName("watch_client_password")
    private String watchClientPassword;
    @SerializedName("watch_web_password")
    private String watchWebPassword;
    /**
     * customDomain is read from private_domain, so the JSON key and the field name differ; domain
     * maps straight from the key domain.
     */
    @SerializedName("private_domain")
    private String customDomain;

    public String getCustomDomain() {
        return customDomain;
    }

    public void setCustomDomain(String customDomain) {
        this.customDomain = customDomain;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getWatchClientPassword() {
        return watchClientPassword;
    }

    public void setWatchClientPassword(String watchClientPassword) {
        this.watchClientPassword = watchClientPassword;
    }

    public String getWatchWebPassword() {
        return watchWebPassword;
    }

    public void setWatchWebPassword(String watchWebPassword) {
        this.watchWebPassword = watchWebPassword;
    }

    /**
     * Prints all eight fields in declaration order, including both password strings.
     */
    @Override
    public String toString() {
        return "LiveCodeBean{" +
                "code='" + code + '\'' +
                ", platform='" + platform + '\'' +
                ", roomNumber='" + roomNumber + '\'' +
                ", domain='" + domain + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", watchClientPassword='" + watchClientPassword + '\'' +
                ", watchWebPassword='" + watchWebPassword + '\'' +
                ", customDomain='" + customDomain + '\'' +
                '}';
    }
}
