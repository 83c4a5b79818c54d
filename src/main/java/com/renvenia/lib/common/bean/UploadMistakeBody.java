/*
 * Request body for uploading mistakes: a user id, a major module id, an exam item group id, the
 * list of mistaken question ids and an int flag named is_removing_mistakes. It is a plain holder
 * with no defaults beyond Java's, so unset ids are 0 and an unset list stays null.
 */
package com.renvenia.lib.common.bean;

import java.util.List;

/**
 * 上传错题数据
 */
public class UploadMistakeBody {
    private long user_id;
    private long major_module_id;
    private List<Long> mistakes_ids;
    private int exam_item_group_id;
    private int is_removing_mistakes;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getMajor_module_id() {
        return major_module_id;
    }

    public void setMajor_module_id(long major_module_id) {
        this.major_module_id = major_module_id;
    }

    public List<Long> getMistakes_ids() {
        return mistakes_ids;
    }

    public void setMistakes_ids(List<Long> mistakes_ids) {
        this.mistakes_ids = mistakes_ids;
    }

    public int getExam_item_group_id() {
        return exam_item_group_id;
    }

    public void setExam_item_group_id(int exam_item_group_id) {
        this.exam_item_group_id = exam_item_group_id;
    }

    public int getIs_removing_mistakes() {
        return is_removing_mistakes;
    }

    public void setIs_removing_mistakes(int is_removing_mistakes) {
        this.is_removing_mistakes = is_removing_mistakes;
    }
}
