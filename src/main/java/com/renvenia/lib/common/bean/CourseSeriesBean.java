/*
 * Gson model of a course series that also serves as an expandable row of type 0 and level 0 in a
 * multi-type list, with its lessons as LessonBean children.
 */
package com.renvenia.lib.common.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 课程系列: a group row (view type 0, level 0) of the lesson plan; its lessons are in list and
 * become its sub-items through setSubItems.
 */
public class CourseSeriesBean extends AbstractExpandableItem<LessonBean> implements MultiItemEntity {
    private String name;
    /**
     * Gson fills list, and it stays separate from the sub-items that the expandable base class
     * keeps.
     */
    private List<LessonBean> list;

    public String getName() {
        return name;
    }

    public List<LessonBean> getList() {
        return list;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
