/*
 * Describes one exam group read from JSON by Gson: its id, name, count, status text and grade. It
 * has plain getters and setters and supports Java serialization.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamBean implements Serializable {
    /**
     * The keys exam_group_id, exam_count and exam_status_text map to the camel-case fields; name
     * and grade use their own names.
     */
    @SerializedName("exam_group_id")
    private int examGroupId;
    private String name;
    @SerializedName("exam_count")
    private int examCount;
    /**
     * This is display text only; the class has no numeric status field beside it.
     */
    @SerializedName("exam_status_text")
    private String examStatusText;
    private int grade;

    public int getExamGroupId() {
        return examGroupId;
    }

    public void setExamGroupId(int examGroupId) {
        this.examGroupId = examGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public String getExamStatusText() {
        return examStatusText;
    }

    public void setExamStatusText(String examStatusText) {
        this.examStatusText = examStatusText;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
