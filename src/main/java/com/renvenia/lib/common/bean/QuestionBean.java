/*
 * Holds one question as a Realm object that is also filled from JSON. Gson maps the type_text and
 * category_text keys onto typeText and categoryText. Realm keeps the fields marked @Ignore
 * (points, correct and explain) only in memory and does not store them. Attachments, options,
 * answers and sections are Realm lists of related objects. copy builds a new instance whose
 * attachment, option and answer lists hold element copies, while points and sections are passed by
 * reference.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.List;

/**
 * 题目bean
 */

public class QuestionBean extends RealmObject{
    private long id;
    private String body;
    private RealmList<AttachmentBean> attachments;
    private Explain explainModule;
    private int type;
    @SerializedName("type_text")
    private String typeText;
    private int category;
    @SerializedName("category_text")
    private String categoryText;
    /**
     * Realm skips this field, so it can be a plain List. Both setPoints overloads write to it, and
     * its contents are not restored when the question is read back from Realm.
     */
    @Ignore
    private List<PointBean> points;
    private RealmList<OptionBean> options;
    private RealmList<AnswerBean> answers;
    private RealmList<SectionBean> sections;
    @Ignore
    private String correct;
    @Ignore
    private String explain;

    public List<PointBean> getPoints() {
        return points;
    }

    public RealmList<SectionBean> getSections() {
        return sections;
    }

    public QuestionBean() {
    }

    /**
     * Takes sections before options, which differs from the field order, so copy must pass its
     * arguments in this order. explainModule is not a parameter and starts as null.
     */
    public QuestionBean(long id, String body, RealmList<AttachmentBean> attachments, int type, String typeText, int category, String categoryText, List<PointBean> points, RealmList<SectionBean> sections, RealmList<OptionBean> options, RealmList<AnswerBean> answers, String explain, String correct) {
        this.id = id;
        this.body = body;
        this.attachments = attachments;
        this.type = type;
        this.typeText = typeText;
        this.category = category;
        this.categoryText = categoryText;
        this.points = points;
        this.sections = sections;
        this.options = options;
        this.answers = answers;
        this.explain = explain;
        this.correct = correct;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public RealmList<AttachmentBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(RealmList<AttachmentBean> attachments) {
        this.attachments = attachments;
    }

    public Explain getExplainModule() {
        return explainModule;
    }

    public void setExplainModule(Explain explainModule) {
        this.explainModule = explainModule;
    }

    public void setPoints(List<PointBean> points) {
        this.points = points;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }
    /**
     * A RealmList argument binds to this overload rather than the List one because RealmList is
     * the more specific type. Both overloads store the same field.
     */
    public void setPoints(RealmList<PointBean> points) {
        this.points = points;
    }
    public void setSections(RealmList<SectionBean> sections) {
        this.sections = sections;
    }
    public RealmList<OptionBean> getOptions() {
        return options;
    }

    public void setOptions(RealmList<OptionBean> options) {
        this.options = options;
    }

    public RealmList<AnswerBean> getAnswers() {
        return answers;
    }

    public void setAnswers(RealmList<AnswerBean> answers) {
        this.answers = answers;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    @Override
    public String toString() {
        return "QuestionBean{" +
                "id=" + id +
                ", body='" + body + '\'' +
                ", attachments=" + attachments +
                ", type=" + type +
                ", typeText='" + typeText + '\'' +
                ", category=" + category +
                ", categoryText='" + categoryText + '\'' +
                ", options=" + options +
                ", answers=" + answers +
                ", explainModule=" + explainModule +
                ", correct='" + correct + '\'' +
                ", explain='" + explain + '\'' +
                ", points=" + points +
                ", sections=" + sections +
                '}';
    }

    public QuestionBean copy() {
        // The copy's explainModule stays null because the constructor has no slot for it. points
        // and sections are the same list objects as in this question, so a change made through one
        // object shows in the other.
        return new QuestionBean(id, body, copyAttachments(), type, typeText, category,
                categoryText, points, sections, copyOptions(), copyAnswers(),
                explain, correct);
    }

    /**
     * Returns an empty list rather than null when answers is null, so callers of copy can iterate
     * without a null check. Each element comes from AnswerBean's own copy.
     */
    private RealmList<AnswerBean> copyAnswers() {
        RealmList<AnswerBean> answerBeans = new RealmList<>();
        if(answers == null) return answerBeans;
        for(AnswerBean answer : answers) {
            answerBeans.add(answer.copy());
        }

        return answerBeans;
    }

    /**
     * Follows the same pattern as copyAnswers: null options give an empty list, and otherwise the
     * result holds one copy per option in the original order.
     */
    private RealmList<OptionBean> copyOptions() {
        RealmList<OptionBean> optionBeans = new RealmList<>();
        if(options == null) return optionBeans;
        for(OptionBean option : options) {
            optionBeans.add(option.copy());
        }

        return optionBeans;
    }

    private RealmList<AttachmentBean> copyAttachments() {
        RealmList<AttachmentBean> attachmentBeans = new RealmList<>();
        // Also returns early on an empty list, which gives the same result as looping over zero
        // items.
        if(attachments == null || attachments.isEmpty()) return attachmentBeans;
        for(AttachmentBean attachment : attachments) {
            attachmentBeans.add(attachment.copy());
        }

        return attachmentBeans;
    }
}
