/*
 * Draws the day cells of a month grid: a selected day gets a ring, today gets a filled
 * theme-colored circle under its number, and a scheme mark becomes a small dot at the ring's
 * top-right. All three shapes share circleRadius, which onPreviewHook sets from the cell size, so
 * the radius is zero until that hook has run.
 */
package com.learn.module.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.renvenia.lib.view.util.DensityUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 月视图：选中日期画圆环，当天画实心圆，标记画在右上角的小圆点
 */

public class TrendMonthView extends MonthView {

    private int circleRadius;
    private final Paint todayPaint = new Paint();
    private Paint schemePaint = new Paint();
    private final float dotRadius;

    public TrendMonthView(Context context) {
        super(context);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);

        // Dot radius in pixels, 3 dp converted for the screen density; onDrawScheme subtracts it
        // from circleRadius to keep the dot inside the ring's corner.
        dotRadius = DensityUtil.dip2px(context, 3.0F);

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(ContextCompat.getColor(context, R.color.common_theme_color));
    }


    @Override
    protected void onPreviewHook() {
        // Integer math: a 100 by 90 cell gives 90 / 5 = 18, times 2 = 36, so the ring spans 72 of
        // the 90 pixels.
        this.circleRadius = Math.min(this.mItemWidth, this.mItemHeight) / 5 * 2;
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int center_x = x + mItemWidth / 2;
        int center_y = y + mItemHeight / 2;

        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2.0F));
        canvas.drawCircle(center_x, center_y, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        schemePaint.setColor(calendar.getSchemeColor());

        // The center lies circleRadius right of and above the cell center, pulled back by
        // dotRadius, so the dot sits in the top-right corner of the ring's bounding square.
        canvas.drawCircle(
                x + mItemWidth / 2 + circleRadius - dotRadius,
                y + mItemHeight / 2 - circleRadius + dotRadius,
                dotRadius, schemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cur_y = mTextBaseLine + y;

        int center_x = x + mItemWidth / 2;
        int center_y = y + mItemHeight / 2;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), center_x, cur_y, mSelectTextPaint);
        } else {
            // The filled circle is drawn before the number so the text stays on top of it.
            if (calendar.isCurrentDay()) {
                canvas.drawCircle(center_x, center_y, circleRadius, todayPaint);
            }

            // Today takes priority, then days of the shown month, and leftover days from
            // neighbouring months get their own paint.
            Paint textPaint = calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), center_x, cur_y, textPaint);
        }
    }
}
