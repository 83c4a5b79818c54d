/*
 * Gson model of one answer record. Unlike most of these beans it has setters, so it can be built
 * in code as well as parsed.
 */
package com.renvenia.lib.common.bean;

import java.util.List;

/**
 * 答题记录: status 1 right, 2 wrong, 3 answer shown, 4 not answered. The snake_case field names
 * are the JSON keys both ways.
 */
public class ExamRecord {
    /**
     * Declared long, so ids beyond the int range are kept intact.
     */
    private long item_id;
    private int status;
    private List<AnswerBean> answers;

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<AnswerBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerBean> answers) {
        this.answers = answers;
    }
}
