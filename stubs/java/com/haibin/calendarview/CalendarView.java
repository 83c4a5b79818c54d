// Stand-in for com.haibin.calendarview.CalendarView (CalendarView library): week bar plus month or week of day cells; marks, selection, paging, today, listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called here, because this view has no date range; the library calls it for days
         * outside its min/max range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final MonthView monthView;
    private final WeekView weekView;
    /** 正在显示的月份的 1 号 */
    private final java.util.Calendar shownMonth = java.util.Calendar.getInstance();
    /** 周视图显示的那一周的周日 */
    private final java.util.Calendar shownWeek = java.util.Calendar.getInstance();
    private final Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected;
    private boolean monthMode = true;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnWeekChangeListener weekChangeListener;
    private OnYearChangeListener yearChangeListener;
    private OnViewChangeListener viewChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        LinearLayout weekBar = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(a.getColor(R.styleable.CalendarView_other_month_text_color, Color.GRAY));
            weekBar.addView(tv, new LayoutParams(0, (int) dp(32), 1));
        }
        addView(weekBar);
        // Both month_view and week_view must name a class here, or construction throws, while the
        // library falls back to its default month and week views.
        monthView = (MonthView) newCellView(a.getString(R.styleable.CalendarView_month_view));
        weekView = (WeekView) newCellView(a.getString(R.styleable.CalendarView_week_view));
        int itemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, (int) dp(46));
        for (BaseView view : new BaseView[]{monthView, weekView}) {
            view.calendarView = this;
            view.mItemHeight = itemHeight;
            view.mCurMonthTextPaint.setColor(a.getColor(R.styleable.CalendarView_current_month_text_color, Color.BLACK));
            view.mOtherMonthTextPaint.setColor(a.getColor(R.styleable.CalendarView_other_month_text_color, Color.GRAY));
            view.mSelectedPaint.setColor(a.getColor(R.styleable.CalendarView_selected_theme_color, Color.BLUE));
            view.mSelectTextPaint.setColor(a.getColor(R.styleable.CalendarView_selected_text_color, Color.BLUE));
            view.mCurDayTextPaint.setColor(a.getColor(R.styleable.CalendarView_current_day_text_color, Color.WHITE));
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        a.recycle();
        shownMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
        showWeekOf(shownMonth);
        layoutCells();
    }

    private BaseView newCellView(String className) {
        try {
            return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("month_view/week_view: " + className, e);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 月视图 6 周、周视图 7 天，从周日排起 */
    private void layoutCells() {
        int year = getShownYear();
        int month = getShownMonth();
        java.util.Calendar day = (java.util.Calendar) shownMonth.clone();
        day.add(java.util.Calendar.DAY_OF_MONTH, 1 - day.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 42; i++, day.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            days.add(Calendar.of(day, year, month));
        }
        monthView.setCells(days);
        weekView.setCells(week(year, month));
        monthView.setVisibility(monthMode ? VISIBLE : GONE);
        weekView.setVisibility(monthMode ? GONE : VISIBLE);
    }

    private List<Calendar> week(int year, int month) {
        java.util.Calendar day = (java.util.Calendar) shownWeek.clone();
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 7; i++, day.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            days.add(Calendar.of(day, year, month));
        }
        return days;
    }

    private void showWeekOf(java.util.Calendar date) {
        shownWeek.setTimeInMillis(date.getTimeInMillis());
        shownWeek.add(java.util.Calendar.DAY_OF_MONTH, 1 - shownWeek.get(java.util.Calendar.DAY_OF_WEEK));
    }

    private static java.util.Calendar toDate(Calendar calendar) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return date;
    }

    /** 换到 date 所在的月份并通知；月份没变时只重排 */
    private void showMonthOf(java.util.Calendar date) {
        int oldYear = getShownYear();
        int oldMonth = getShownMonth();
        shownMonth.setTimeInMillis(date.getTimeInMillis());
        shownMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
        layoutCells();
        if (oldYear == getShownYear() && oldMonth == getShownMonth()) {
            return;
        }
        if (yearChangeListener != null && oldYear != getShownYear()) {
            yearChangeListener.onYearChange(getShownYear());
        }
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(getShownYear(), getShownMonth());
        }
    }

    private int getShownYear() {
        return shownMonth.get(java.util.Calendar.YEAR);
    }

    private int getShownMonth() {
        return shownMonth.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    /** 标记的日期，键为 Calendar.toString() */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        monthView.invalidate();
        weekView.invalidate();
    }

    Calendar getScheme(Calendar day) {
        return schemes.get(day.toString());
    }

    /**
     * This is package-private here, while the library makes the choice public through
     * getSelectedCalendar().
     */
    Calendar getSelected() {
        return selected;
    }

    void onCellClick(Calendar day) {
        select(day, true);
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        java.util.Calendar date = toDate(day);
        showWeekOf(date);
        showMonthOf(date);
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, isClick);
        }
    }

    /** 回到今天并选中 */
    public void scrollToCurrent() {
        select(Calendar.of(java.util.Calendar.getInstance(), getCurYear(), getCurMonth()), false);
    }

    /**
     * smoothScroll is ignored, and the page changes at once with no animation.
     */
    public void scrollToNext(boolean smoothScroll) {
        move(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        move(-1);
    }

    /** 月视图翻一个月，周视图翻一周（周日所在月份不同时也换月） */
    private void move(int step) {
        if (monthMode) {
            java.util.Calendar date = (java.util.Calendar) shownMonth.clone();
            date.add(java.util.Calendar.MONTH, step);
            showWeekOf(date);
            showMonthOf(date);
            return;
        }
        shownWeek.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
        showMonthOf(shownWeek);
        if (weekChangeListener != null) {
            weekChangeListener.onWeekChange(week(getShownYear(), getShownMonth()));
        }
    }

    boolean isMonthMode() {
        return monthMode;
    }

    /** 收起时显示选中日（不在本月时为本月 1 号或今天）所在的周 */
    boolean setMonthMode(boolean month) {
        if (monthMode == month) {
            return false;
        }
        monthMode = month;
        if (!month) {
            Calendar today = Calendar.of(java.util.Calendar.getInstance(), getShownYear(), getShownMonth());
            Calendar anchor = selected != null && selected.getYear() == getShownYear()
                    && selected.getMonth() == getShownMonth() ? selected : today.isCurrentMonth() ? today : null;
            showWeekOf(anchor != null ? toDate(anchor) : shownMonth);
        }
        layoutCells();
        if (viewChangeListener != null) {
            viewChangeListener.onViewChange(month);
        }
        return true;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }
}
