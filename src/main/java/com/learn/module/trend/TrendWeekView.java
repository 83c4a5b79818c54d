/*
 * Draws the cells of a single-row week strip with the same shapes as the month view: a ring for
 * the selected day, a filled theme-colored circle for today and a small scheme dot at the ring's
 * top-right. Draw calls receive only x, so every vertical center is half the item height.
 * circleRadius is set in onPreviewHook, and the draw methods rely on it.
 */
package com.learn.module.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.renvenia.lib.view.util.DensityUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * 周视图：选中日期画圆环，当天画实心圆，标记画在右上角的小圆点
 */

public class TrendWeekView extends WeekView {

    private int circleRadius;
    private final Paint todayPaint = new Paint();
    private Paint schemePaint = new Paint();
    private final float dotRadius;

    public TrendWeekView(Context context) {
        super(context);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);

        dotRadius = DensityUtil.dip2px(context, 3.0F);

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(ContextCompat.getColor(context, R.color.common_theme_color));
    }


    @Override
    protected void onPreviewHook() {
        // For a 100 by 90 cell this gives 90 / 5 * 2 = 36 pixels.
        this.circleRadius = Math.min(this.mItemWidth, this.mItemHeight) / 5 * 2;
        this.mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int center_x = x + mItemWidth / 2;
        // There is no y parameter in the week callbacks, so the vertical center is measured from
        // the top of the single row.
        int center_y = mItemHeight / 2;

        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2.0F));
        canvas.drawCircle(center_x, center_y, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        schemePaint.setColor(calendar.getSchemeColor());

        // The dot is offset from the cell center by circleRadius minus dotRadius on each axis,
        // which keeps it inside the ring's top-right corner.
        canvas.drawCircle(
                x + mItemWidth / 2 + circleRadius - dotRadius,
                mItemHeight / 2 - circleRadius + dotRadius,
                dotRadius, schemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float cur_y = mTextBaseLine;

        int center_x = x + mItemWidth / 2;
        int center_y = mItemHeight / 2;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), center_x, cur_y, mSelectTextPaint);
        } else {
            if (calendar.isCurrentDay()) {
                // Drawn before the number so the text renders on top of the filled circle.
                canvas.drawCircle(center_x, center_y, circleRadius, todayPaint);
            }
            // Unlike the month view, this has no other-month paint: any day that is not today uses
            // the current-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    center_x,
                    cur_y,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }
}
