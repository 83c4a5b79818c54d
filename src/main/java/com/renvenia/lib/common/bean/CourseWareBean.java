/*
 * Gson model of a courseware file, with a name and a url and only getters.
 */
package com.renvenia.lib.common.bean;

/**
 * 课件: the url is also the key of its download task.
 */
public class CourseWareBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
