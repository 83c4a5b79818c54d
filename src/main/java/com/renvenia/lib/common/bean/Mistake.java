/*
 * Stores one mistake entry in Realm as four long values: its own id, the question id, the user id
 * and the major id. Public getters and setters go through realmGet$/realmSet$ for each field, and
 * toString reads through the same accessors.
 */
package com.renvenia.lib.common.bean;

import io.realm.RealmObject;

public class Mistake extends RealmObject {
    /**
     * These ids are long, unlike the int ids in AnswerBean and OptionBean, so values beyond int
     * range fit.
     */
    private long id;
    private long questionId;
    private long userId;
    private long majorId;

    /**
     * Leaves all four ids at 0; values are set afterwards through the setters.
     */
    public Mistake() {
    }

    public long getMajorId() {
        return realmGet$majorId();
    }

    public void setMajorId(long majorId) {
        realmSet$majorId(majorId);
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public long getQuestionId() {
        return realmGet$questionId();
    }

    public void setQuestionId(long questionId) {
        realmSet$questionId(questionId);
    }

    public long getUserId() {
        return realmGet$userId();
    }

    public void setUserId(long userId) {
        realmSet$userId(userId);
    }

    @Override
    public String toString() {
        return "Mistake{" +
                "id=" + realmGet$id() +
                ", questionId=" + realmGet$questionId() +
                ", userId=" + realmGet$userId() +
                ", majorId=" + realmGet$majorId() +
                '}';
    }

    public long realmGet$id() {
        return id;
    }

    public long realmGet$majorId() {
        return majorId;
    }

    public long realmGet$questionId() {
        return questionId;
    }

    public long realmGet$userId() {
        return userId;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    public void realmSet$majorId(long majorId) {
        this.majorId = majorId;
    }

    public void realmSet$questionId(long questionId) {
        this.questionId = questionId;
    }

    public void realmSet$userId(long userId) {
        this.userId = userId;
    }
}
