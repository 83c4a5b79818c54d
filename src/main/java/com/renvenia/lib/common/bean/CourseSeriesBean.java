package com.renvenia.lib.common.bean;

import java.util.List;

/**
 * 课程系列: a group row of the lesson plan; its lessons are in list.
 */
public class CourseSeriesBean {
    private String name;
    private List<LessonBean> list;

    public String getName() {
        return name;
    }

    public List<LessonBean> getList() {
        return list;
    }
}
