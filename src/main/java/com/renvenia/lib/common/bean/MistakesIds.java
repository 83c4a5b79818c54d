/*
 * Gson-mapped wrapper for a list of Long ids read from the JSON key mistakes_ids.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MistakesIds {

    @SerializedName("mistakes_ids")
    private List<Long> mistakesIds;

    public List<Long> getMistakesIds() {
        return mistakesIds;
    }

    public void setMistakesIds(List<Long> mistakesIds) {
        this.mistakesIds = mistakesIds;
    }

    /**
     * Prints the list through its own toString, or null if the key was absent when Gson parsed it.
     */
    @Override
    public String toString() {
        return "MistakesIds{" +
                "mistakesIds=" + mistakesIds +
                '}';
    }
}
