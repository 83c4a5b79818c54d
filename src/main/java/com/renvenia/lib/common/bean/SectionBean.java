/*
 * Describes a question section by int id and name as a Realm object that is also Serializable. Its
 * list of question ids is kept in memory only.
 */
package com.renvenia.lib.common.bean;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.io.Serializable;
import java.util.List;

/**
 * 题目分节
 */

public class SectionBean extends RealmObject implements Serializable {
    private int id;
    private String name;
    /**
     * Realm does not store this list, and neither the two-argument constructor nor copy carries
     * it, so a copy starts with it set to null.
     */
    @Ignore
    private List<Long> questionIds;

    public SectionBean() {
    }

    public SectionBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SectionBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", questionIds=" + questionIds +
                '}';
    }

    public SectionBean copy() {
        return new SectionBean(id, name);
    }

    public void setQuestionIds(List<Long> questionIds) {
        this.questionIds = questionIds;
    }

    public List<Long> getQuestionIds() {
        return questionIds;
    }
}
