/*
 * Gson model of one calendar day. It is read through getters only and has no setters.
 */
package com.renvenia.lib.common.bean;

/**
 * 日历中的一天: status 0 means the day has no course, any other value marks it.
 */
public class CalendarBean {
    private int day;
    private int status;

    public int getDay() {
        return day;
    }

    public int getStatus() {
        return status;
    }
}
