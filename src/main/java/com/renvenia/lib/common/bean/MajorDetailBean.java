/*
 * Gson model that groups a major's detail lists. Only the series list is renamed, from
 * course_series, and a list absent from the JSON stays null.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程详情: the lesson plan, the courseware, the exercises and the sections of the mistake book.
 */
public class MajorDetailBean {
    /**
     * Each series is a CourseSeriesBean, which is also a list row.
     */
    @SerializedName("course_series")
    private List<CourseSeriesBean> courseSeries;
    private List<CourseWareBean> attachment;
    private List<ExamBean> exam;
    private List<SectionBean> sections;

    public List<CourseSeriesBean> getCourseSeries() {
        return courseSeries;
    }

    public List<CourseWareBean> getAttachment() {
        return attachment;
    }

    public List<ExamBean> getExam() {
        return exam;
    }

    public List<SectionBean> getSections() {
        return sections;
    }
}
