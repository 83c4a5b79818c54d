/*
 * Records a question group's local state in Realm: group id, score, the list of question ids and
 * whether it was committed. Public getters and setters exist for those four. The int id field is
 * reachable only through realmGet$id and realmSet$id, and toString leaves it out.
 */
package com.renvenia.lib.common.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

public class GroupRecord extends RealmObject {
    private int id;
    private long groupId;
    private int score;
    /**
     * A RealmList of Long ids; setQuestionIds stores the given list by reference.
     */
    private RealmList<Long> questionIds;
    private boolean isCommit;

    public GroupRecord() {
    }

    public long getGroupId() {
        return realmGet$groupId();
    }

    public void setGroupId(long groupId) {
        realmSet$groupId(groupId);
    }

    public int getScore() {
        return realmGet$score();
    }

    public void setScore(int score) {
        realmSet$score(score);
    }

    /**
     * realmGet$questionIds returns a raw RealmList, so this return is an unchecked conversion to
     * RealmList<Long>; nothing checks the element type.
     */
    public RealmList<Long> getQuestionIds() {
        return realmGet$questionIds();
    }

    public void setQuestionIds(RealmList<Long> questionIds) {
        realmSet$questionIds(questionIds);
    }

    public boolean isCommit() {
        return realmGet$isCommit();
    }

    /**
     * The setter is named setCommit and the getter isCommit; both are backed by the isCommit
     * field.
     */
    public void setCommit(boolean commit) {
        realmSet$isCommit(commit);
    }

    @Override
    public String toString() {
        return "GroupRecord{" +
                "groupId=" + realmGet$groupId() +
                ", score=" + realmGet$score() +
                ", questionIds=" + realmGet$questionIds() +
                ", isCommit=" + realmGet$isCommit() +
                '}';
    }

    public long realmGet$groupId() {
        return groupId;
    }

    public int realmGet$id() {
        return id;
    }

    public boolean realmGet$isCommit() {
        return isCommit;
    }

    public RealmList realmGet$questionIds() {
        return questionIds;
    }

    public int realmGet$score() {
        return score;
    }

    public void realmSet$groupId(long groupId) {
        this.groupId = groupId;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$isCommit(boolean isCommit) {
        this.isCommit = isCommit;
    }

    public void realmSet$questionIds(RealmList questionIds) {
        this.questionIds = questionIds;
    }

    public void realmSet$score(int score) {
        this.score = score;
    }
}
