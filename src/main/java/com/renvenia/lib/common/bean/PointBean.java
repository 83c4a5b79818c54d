/*
 * Gson model of a knowledge point that holds only its name.
 */
package com.renvenia.lib.common.bean;

/**
 * 知识点
 */
public class PointBean {
    private String name;

    public String getName() {
        return name;
    }
}
