// Stand-in for com.haibin.calendarview.MonthView (CalendarView library): the shown month as 6 weeks of day cells, drawn by the subclass's hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** 选中的日期；返回 false 时不再画标记 */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    final void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean keepScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, hasScheme);
        if (hasScheme && keepScheme) {
            onDrawScheme(canvas, calendar, x, y);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
