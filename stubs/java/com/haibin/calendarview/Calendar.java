// Stand-in for com.haibin.calendarview.Calendar (CalendarView library): one day cell with its mark.
package com.haibin.calendarview;

import java.util.Locale;

public class Calendar {

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    private boolean currentDay;
    private boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** 今天 */
    public boolean isCurrentDay() {
        return currentDay;
    }

    /** 属于正在显示的月份 */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /**
     * Sets only the date and the today and shown-month flags, while the library's Calendar also
     * has lunar date, festival and weekend fields.
     */
    static Calendar of(java.util.Calendar date, int shownYear, int shownMonth) {
        Calendar c = new Calendar();
        c.year = date.get(java.util.Calendar.YEAR);
        c.month = date.get(java.util.Calendar.MONTH) + 1;
        c.day = date.get(java.util.Calendar.DAY_OF_MONTH);
        c.currentMonth = c.year == shownYear && c.month == shownMonth;
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.currentDay = c.year == now.get(java.util.Calendar.YEAR) && c.month == now.get(java.util.Calendar.MONTH) + 1
                && c.day == now.get(java.util.Calendar.DAY_OF_MONTH);
        return c;
    }

    /** 标记表的键：yyyyMMdd */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
