/*
 * Gson model of a major or service offering. Its snake_case keys are mapped through
 * SerializedName, and it also holds one local flag.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 专业(产品服务): select is the list's own choice and is not part of the JSON.
 */
public class MajorBean {
    @SerializedName("service_id")
    private int serviceId;
    @SerializedName("major_name")
    private String majorName;
    @SerializedName("major_type")
    private String majorType;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("school_name")
    private String schoolName;
    /**
     * transient keeps Gson from reading or writing this field, so a newly parsed item always
     * starts as false.
     */
    private transient boolean select;

    public int getServiceId() {
        return serviceId;
    }

    public String getMajorName() {
        return majorName;
    }

    public String getMajorType() {
        return majorType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The only setter; every JSON field stays as parsed.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
