/*
 * Gson model of a question group: the items to show and, under exam_record, the records that go
 * with them.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 题目组的题目列表, with the user's submitted records of the group (empty before a submit).
 */
public class ServerQuestionIds {
    private List<GroupBean> items;
    @SerializedName("exam_record")
    private List<ExamRecord> examRecords;

    public List<GroupBean> getItems() {
        return items;
    }

    public List<ExamRecord> getExamRecords() {
        return examRecords;
    }
}
