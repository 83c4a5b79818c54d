// Stand-in for com.haibin.calendarview.BaseView (CalendarView library): day-cell grid shared by MonthView and WeekView (paints, cell size, taps, swipes).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Only these six paints exist here, while the library's BaseView also has lunar and scheme-text
 * paints.
 */
public abstract class BaseView extends View {

    /** 当月日期文字 */
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 其它月份日期文字 */
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 标记 */
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 选中背景 */
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 选中日期文字 */
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 今天的文字 */
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    CalendarView calendarView;
    private final List<Calendar> cells = new ArrayList<>();
    private final GestureDetector gestures;

    public BaseView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextSize(textSize);
            p.setTextAlign(Paint.Align.CENTER);
        }
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setStyle(Paint.Style.FILL);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int col = (int) (e.getX() * 7 / getWidth());
                int index = (int) (e.getY() / mItemHeight) * 7 + col;
                if (col < 7 && index < cells.size()) {
                    calendarView.onCellClick(cells.get(index));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A horizontal fling changes the month or week at once, with no animation, while
                // the library pages them with a ViewPager.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    calendarView.scrollToNext(true);
                } else {
                    calendarView.scrollToPre(true);
                }
                return true;
            }
        });
    }

    void setCells(List<Calendar> days) {
        cells.clear();
        cells.addAll(days);
        requestLayout();
        invalidate();
    }

    /** 绘制前的准备，格子大小已知 */
    protected void onPreviewHook() {
    }

    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cells.size() / 7 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2;
        onPreviewHook();
        for (int i = 0; i < cells.size(); i++) {
            Calendar day = cells.get(i);
            Calendar mark = calendarView.getScheme(day);
            if (mark != null) {
                day.setScheme(mark.getScheme());
                day.setSchemeColor(mark.getSchemeColor());
                mSchemePaint.setColor(mark.getSchemeColor());
            }
            drawCell(canvas, day, i % 7 * mItemWidth, i / 7 * mItemHeight, mark != null, day.equals(calendarView.getSelected()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
