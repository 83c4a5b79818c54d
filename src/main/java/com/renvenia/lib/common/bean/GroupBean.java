/*
 * Gson model of one question in a group, holding a long id and an int type, read-only.
 */
package com.renvenia.lib.common.bean;

/**
 * 题目组中的一题: the question id and its type (1 single, 2 multiple, 3 true/false, 4 fill-in,
 * 5 free answer).
 */
public class GroupBean {
    private long id;
    private int type;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
