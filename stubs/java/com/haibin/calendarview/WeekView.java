// Stand-in for com.haibin.calendarview.WeekView (CalendarView library): one week of day cells, drawn by the subclass's hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** 选中的日期；返回 false 时不再画标记 */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    final void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean keepScheme = !isSelected || onDrawSelected(canvas, calendar, x, hasScheme);
        if (hasScheme && keepScheme) {
            onDrawScheme(canvas, calendar, x);
        }
        onDrawText(canvas, calendar, x, hasScheme, isSelected);
    }
}
