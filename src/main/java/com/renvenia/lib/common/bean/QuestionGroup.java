/*
 * Stores a question group's id together with an int grade as a Realm object. It has only a
 * no-argument constructor, so both fields are set through setters, and toString prints both.
 */
package com.renvenia.lib.common.bean;

import io.realm.RealmObject;

/**
 * 题目组
 */

public class QuestionGroup extends RealmObject{
    private long groupId;
    private int grade;

    public QuestionGroup() {
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Override
    public String toString() {
        return "QuestionGroup{" +
                "groupId=" + groupId +
                ", grade=" + grade +
                '}';
    }
}
