/*
 * Records one user's answers to one question as a Realm object, keyed by user, question, group and
 * major ids. It also holds int state and type values and flags for showing the answer and for
 * commit. copy builds a new instance with the same scalars and a list of per-answer copies, so
 * editing the copy's answers leaves the stored record's list unchanged.
 */
package com.renvenia.lib.common.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * 作答记录
 */
public class QuestionRecord extends RealmObject{
    private long id;
    private long userId;
    private long questionId;
    private long questionGroupId;
    private long majorId;//专业id
    private int state;
    /**
     * May be null, for example on an object built with the no-argument constructor.
     * copyUserAnswers turns null into an empty list.
     */
    private RealmList<AnswerBean> userAnswers;
    private boolean isShowAnswer;
    private int type;
    private boolean isCommit;

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    public long getQuestionGroupId() {
        return questionGroupId;
    }

    public void setQuestionGroupId(long questionGroupId) {
        this.questionGroupId = questionGroupId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMajorId() {
        return majorId;
    }

    public void setMajorId(long majorId) {
        this.majorId = majorId;
    }

    public RealmList<AnswerBean> getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(RealmList<AnswerBean> userAnswers) {
        this.userAnswers = userAnswers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCommit() {
        return isCommit;
    }

    public void setCommit(boolean commit) {
        isCommit = commit;
    }

    public QuestionRecord() {
    }

    /**
     * Assigns every field in parameter order. copy passes its values in this same order, so a new
     * field must be added to both.
     */
    public QuestionRecord(long id, long userId, long questionId, long questionGroupId, long majorId, int state, RealmList<AnswerBean> userAnswers, boolean isShowAnswer, int type, boolean isCommit) {
        this.id = id;
        this.userId = userId;
        this.questionId = questionId;
        this.questionGroupId = questionGroupId;
        this.majorId = majorId;
        this.state = state;
        this.userAnswers = userAnswers;
        this.isShowAnswer = isShowAnswer;
        this.type = type;
        this.isCommit = isCommit;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    /**
     * The copy is a new, unmanaged object, so changing it does not change the stored record until
     * it is written back through Realm.
     */
    public QuestionRecord copy() {
        return new QuestionRecord(id, userId, questionId, questionGroupId,
                majorId, state, copyUserAnswers(), isShowAnswer, type, isCommit);
    }

    private RealmList<AnswerBean> copyUserAnswers() {
        RealmList<AnswerBean> realmList = new RealmList<>();

        // Null and empty lists both give a fresh empty RealmList, never null, so the copy always
        // has a list to add answers to.
        if(userAnswers == null || userAnswers.isEmpty()) {
            return realmList;
        }

        // Keeps the original order, and each element comes from AnswerBean's own copy.
        for(AnswerBean answer : userAnswers) {
            realmList.add(answer.copy());
        }

        return realmList;
    }

    @Override
    public String toString() {
        return "QuestionRecord{" +
                "id=" + id +
                ", userId=" + userId +
                ", questionId=" + questionId +
                ", questionGroupId=" + questionGroupId +
                ", majorId=" + majorId +
                ", state=" + state +
                ", userAnswers=" + userAnswers +
                ", isShowAnswer=" + isShowAnswer +
                ", type=" + type +
                ", isCommit=" + isCommit +
                '}';
    }
}
