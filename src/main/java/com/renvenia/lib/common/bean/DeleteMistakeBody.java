/*
 * Groups a user id, a major module id and a list of mistake ids into one request body. The field
 * names are written in snake_case and carry no @SerializedName, so reflection-based JSON mapping
 * uses them as the keys.
 */
package com.renvenia.lib.common.bean;

import java.util.List;

public class DeleteMistakeBody {
    private long user_id;
    private long major_module_id;
    private List<Long> mistakes_ids;

    public DeleteMistakeBody() {
    }

    /**
     * The list is stored by reference, so later changes made by the caller show up in this body.
     */
    public DeleteMistakeBody(long user_id, long major_module_id, List<Long> mistakes_ids) {
        this.user_id = user_id;
        this.major_module_id = major_module_id;
        this.mistakes_ids = mistakes_ids;
    }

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
}
