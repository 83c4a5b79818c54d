/*
 * Request body for submitting scores: one user record id plus a list of Grade entries. Each entry
 * gives a group id, a major module id, an int grade and that group's exam records. The field names
 * are in snake case, so a serializer that takes its keys from field names sends them as written.
 */
package com.renvenia.lib.common.bean;

import java.util.List;

/**
 * 分数提交数据体
 */

public class ScoreBody {
    private String user_record_id;
    private List<Grade> grade;

    public String getUser_record_id() {
        return user_record_id;
    }

    public void setUser_record_id(String user_record_id) {
        this.user_record_id = user_record_id;
    }

    public List<Grade> getGrade() {
        return grade;
    }

    public void setGrade(List<Grade> grade) {
        this.grade = grade;
    }

    /**
     * Grade is a static nested class, so Grade objects can be built without a ScoreBody instance
     * and then added to its grade list.
     */
    public static class Grade {
        private List<ExamRecord> exam_record;
        private int group_id;
        private int major_module_id;
        private int grade;

        public List<ExamRecord> getExam_record() {
            return exam_record;
        }

        public void setExam_record(List<ExamRecord> exam_record) {
            this.exam_record = exam_record;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public int getMajor_module_id() {
            return major_module_id;
        }

        public void setMajor_module_id(int major_module_id) {
            this.major_module_id = major_module_id;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
}
