/*
 * Holds the correct, explain, points and sections strings shown for a question. It is stored
 * through Realm, is Serializable, and appears as a list item with its own view type. Every
 * accessor and the constructor go through the realmGet$/realmSet$ pair for each field.
 */
package com.renvenia.lib.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.RealmObject;

import java.io.Serializable;

public class Explain extends RealmObject implements MultiItemEntity, Serializable {
    private String points;
    private String sections;
    private String correct;
    private String explain;

    public Explain() {
    }

    /**
     * The parameter order is correct, explain, points, sections, not the field declaration order,
     * so callers must follow this list; copy does.
     */
    public Explain(String correct, String explain, String points, String sections) {
        realmSet$correct(correct);
        realmSet$explain(explain);
        realmSet$points(points);
        realmSet$sections(sections);
    }

    public String getPoints() {
        return realmGet$points();
    }

    public void setPoints(String points) {
        realmSet$points(points);
    }

    public String getSections() {
        return realmGet$sections();
    }

    public void setSections(String sections) {
        realmSet$sections(sections);
    }

    public String getCorrect() {
        return realmGet$correct();
    }

    public void setCorrect(String correct) {
        realmSet$correct(correct);
    }

    public String getExplain() {
        return realmGet$explain();
    }

    public void setExplain(String explain) {
        realmSet$explain(explain);
    }

    /**
     * Builds a new instance with the same four strings, shared by reference.
     */
    public Explain copy() {
        return new Explain(realmGet$correct(), realmGet$explain(), realmGet$points(), realmGet$sections());
    }

    /**
     * Always 6, so these rows take a different view type from AttachmentBean (0) and LessonBean
     * (1).
     */
    @Override
    public int getItemType() {
        return 6;
    }

    public String realmGet$correct() {
        return correct;
    }

    public String realmGet$explain() {
        return explain;
    }

    public String realmGet$points() {
        return points;
    }

    public String realmGet$sections() {
        return sections;
    }

    public void realmSet$correct(String correct) {
        this.correct = correct;
    }

    public void realmSet$explain(String explain) {
        this.explain = explain;
    }

    public void realmSet$points(String points) {
        this.points = points;
    }

    public void realmSet$sections(String sections) {
        this.sections = sections;
    }
}
