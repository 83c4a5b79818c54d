// Stand-in for com.haibin.calendarview.CalendarLayout (CalendarView library): the calendar above its content; expands to the month, shrinks to one week.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                return (CalendarView) getChildAt(i);
            }
        }
        throw new IllegalStateException("CalendarLayout needs a CalendarView child");
    }

    /** 是否展开（月视图） */
    public boolean isExpand() {
        return calendarView().isMonthMode();
    }

    /**
     * The switch happens at once here, while the library animates it and also lets a drag on the
     * content expand or shrink it.
     */
    public boolean expand() {
        return calendarView().setMonthMode(true);
    }

    public boolean shrink() {
        return calendarView().setMonthMode(false);
    }
}
