/*
 * Describes one course entry parsed from JSON by Gson, and implements Serializable so it can
 * travel through Java serialization. Every field is public and also has a getter and setter, so
 * callers may read it either way. The twelve-argument constructor fills all fields in declaration
 * order.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseBean implements Serializable {

    public CourseBean() {
    }

    /**
     * Parameters follow field order. Eight of the twelve are Strings, four of them in a row at the
     * end, so swapped arguments compile without error and only show up as wrong text.
     */
    public CourseBean(int majorId, String picUrl, String majorCode, String name, int studyHour, int star, String studyState, int state, String examType, String examDate, String examMode, String score) {
        this.majorId = majorId;
        this.picUrl = picUrl;
        this.majorCode = majorCode;
        this.name = name;
        this.studyHour = studyHour;
        this.star = star;
        this.studyState = studyState;
        this.state = state;
        this.examType = examType;
        this.examDate = examDate;
        this.examMode = examMode;
        this.score = score;
    }

    /**
     * The JSON key major_module_id maps here, the same key name that DeleteMistakeBody sends.
     */
    @SerializedName("major_module_id")
    public int majorId;
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("major_code")
    public String majorCode;
    public String name;
    /**
     * Filled from the key class_hour.
     */
    @SerializedName("class_hour")
    public int studyHour;
    public int star;
    /**
     * studyState holds the text from student_status_text, while state holds the numeric
     * student_status. The two come from separate keys and this class does not keep them in sync.
     */
    @SerializedName("student_status_text")
    public String studyState;
    @SerializedName("student_status")
    public int state;
    @SerializedName("exam_type_text")
    public String examType;
    /**
     * Filled from the key periods and kept as the raw string received.
     */
    @SerializedName("periods")
    public String examDate;
    @SerializedName("exam_mode_text")
    public String examMode;
    /**
     * Filled from credit_text, so score is display text rather than a number.
     */
    @SerializedName("credit_text")
    public String score;

    public int getMajorId() {
        return majorId;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMajorCode() {
        return majorCode;
    }

    public void setMajorCode(String majorCode) {
        this.majorCode = majorCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStudyHour() {
        return studyHour;
    }

    public void setStudyHour(int studyHour) {
        this.studyHour = studyHour;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getStudyState() {
        return studyState;
    }

    public void setStudyState(String studyState) {
        this.studyState = studyState;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getExamMode() {
        return examMode;
    }

    public void setExamMode(String examMode) {
        this.examMode = examMode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Prints all twelve public fields directly, with string values quoted.
     */
    @Override
    public String toString() {
        return "CourseBean{" +
                "majorId=" + majorId +
                ", picUrl='" + picUrl + '\'' +
                ", majorCode='" + majorCode + '\'' +
                ", name='" + name + '\'' +
                ", studyHour=" + studyHour +
                ", star=" + star +
                ", studyState='" + studyState + '\'' +
                ", state=" + state +
                ", examType='" + examType + '\'' +
                ", examDate='" + examDate + '\'' +
                ", examMode='" + examMode + '\'' +
                ", score='" + score + '\'' +
                '}';
    }
}
