/*
 * Exercises the Trend tab's calendar and lesson list after logging in and switching the main
 * screen's bottom bar to it. Every check reads the live views. rows() joins each attached list row
 * into one line, and marks() renders the month view into a bitmap and looks for the mark colour in
 * each day's cell. tapDay and swipe send touch events at computed cell positions. Only attached
 * RecyclerView children are read, so the tall screen qualifier lets the whole month's list lay
 * out, and native graphics mode gives the bitmap real pixels. Assertions sit in waitFor loops
 * because the lessons load from the test server.
 */
package com.learn.module.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learn.assistant.R;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.learn.assistant.testing.AppTestCase;
import com.learn.module.video.live.LiveActivity;
import com.learn.module.video.vod.ReplayActivity;
import com.renvenia.lib.common.bean.LiveCodeBean;
import com.renvenia.lib.common.bean.TokenBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The Trend tab, reached from the main screen, against the server's lessons of the current month. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h4000dp")
public class TrendFragmentTest extends AppTestCase {

    /**
     * Compared with each rendered pixel as an exact ARGB int, alpha included.
     */
    private static final int MARK = 0xFFFF9300;
    /**
     * The current month's list in display order. Only a day's first row carries its day prefix;
     * the rows after it continue that day.
     */
    private static final List<String> MONTH_ROWS = Arrays.asList(
            "3日 直播 09:00:00 会计的概念与目标 直播中", "直播 14:00:00 会计的职能 即将开始",
            "8日 课程 19:00:00 资产的确认 回放", "课程 20:30:00 负债的确认 回放",
            "15日 课程 10:00:00 所有者权益 点播", "课程 11:30:00 收入与费用 点播", "课程 14:00:00 会计要素面授答疑 线下课",
            "22日 直播 09:00:00 会计等式 未开始", "直播 15:00:00 法律关系概述 已结束",
            "25日 直播 10:00:00 经济法主体 已关闭", "直播 16:00:00 合同法要点 直播中",
            "28日 直播 09:00:00 借贷记账法 即将开始");
    /**
     * Text of the list's single row when the chosen day or month has no lessons.
     */
    private static final String EMPTY = "暂时没有任何动态哦！";

    /**
     * The launched main screen, set by openTrend and read by every helper.
     */
    private Activity main;

    @Test
    public void onOpenMarksTheDaysWithLessonsAndListsTheMonth() {
        openTrend();
        Calendar now = Calendar.getInstance();
        // The header shows the year and the month, adding 1 because Calendar counts months from 0.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(R.id.trend_date_tv));
        assertEquals((now.get(Calendar.MONTH) + 1) + "月", text(R.id.trend_month_tv));
        // Offset 0 is the current month; the days after it are those that carry a dot.
        assertMarks(0, 3, 8, 15, 22, 25, 28);
        assertRows(MONTH_ROWS);
    }

    @Test
    public void tappingADayListsThatDay() {
        openTrend();
        tapDay(15);
        assertRows(Arrays.asList("15日 课程 10:00:00 所有者权益 点播", "课程 11:30:00 收入与费用 点播",
                "课程 14:00:00 会计要素面授答疑 线下课"));
        // A day without lessons replaces the list with the empty row.
        tapDay(4);
        assertRows(Arrays.asList(EMPTY));
    }

    @Test
    public void arrowsAndSwipesChangeTheMonth() {
        openTrend();
        // Each month change reloads both the dots and the list for that month: the next month has
        // one lesson on the 5th, the previous one on the 12th.
        click(main.findViewById(R.id.trend_right_iv));
        assertEquals(title(1), text(R.id.trend_date_tv));
        assertMarks(1, 5);
        assertRows(Arrays.asList("5日 直播 19:00:00 现代汉语导论 未开始"));

        // A swipe toward the right goes back from next month to the current one.
        swipe(true);
        assertEquals(title(0), text(R.id.trend_date_tv));
        assertMarks(0, 3, 8, 15, 22, 25, 28);
        assertRows(MONTH_ROWS);

        click(main.findViewById(R.id.trend_left_iv));
        assertEquals(title(-1), text(R.id.trend_date_tv));
        assertMarks(-1, 12);
        assertRows(Arrays.asList("12日 课程 19:00:00 语音概说 回放"));
    }

    @Test
    public void todayReturnsToTodaysLessons() {
        openTrend();
        click(main.findViewById(R.id.trend_right_iv));
        assertRows(Arrays.asList("5日 直播 19:00:00 现代汉语导论 未开始"));

        click(main.findViewById(R.id.common_right_tv));
        assertEquals(title(0), text(R.id.trend_date_tv));
        // The expected list is today's run of MONTH_ROWS: the row starting with today's day, then
        // the following rows without a day prefix, stopping at the next day. On the 8th, for
        // example, it is the two 8日 rows; on a day with no row, it is the empty text.
        String today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日 ";
        List<String> expected = new ArrayList<>();
        for (String row : MONTH_ROWS) {
            if (row.startsWith(today) || !expected.isEmpty() && !Character.isDigit(row.charAt(0))) {
                expected.add(row);
            } else if (!expected.isEmpty()) {
                break;
            }
        }
        assertRows(expected.isEmpty() ? Arrays.asList(EMPTY) : expected);
    }

    @Test
    public void theExpandIconShrinksToAWeekAndExpandsAgain() {
        openTrend();
        View icon = main.findViewById(R.id.trend_expand_iv);
        // The first tap folds the calendar to a week and shows the open icon; the second unfolds
        // it and shows the close icon.
        click(icon);
        assertEquals(View.GONE, monthView().getVisibility());
        assertEquals(View.VISIBLE, weekView().getVisibility());
        assertEquals(R.drawable.trend_calendar_open, shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId());

        click(icon);
        assertEquals(View.VISIBLE, monthView().getVisibility());
        assertEquals(View.GONE, weekView().getVisibility());
        assertEquals(R.drawable.trend_calendar_close, shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void retryAfterAnErrorLoadsTheMonth() {
        // With the server down, the first load fails and the loading view's error button shows.
        // The finally block restarts the server even if the wait fails, so the later steps and
        // tests reach it.
        server.stop();
        View retry;
        try {
            openTrend(false);
            retry = waitFor(() -> visible(main.findViewById(R.id.trend_loadingView).findViewById(R.id.error_btn)));
        } finally {
            server.start();
        }
        // Logs in again with the server back; the retry then loads the full month with its dots.
        login("student01", "123456");
        click(retry);
        assertRows(MONTH_ROWS);
        assertMarks(0, 3, 8, 15, 22, 25, 28);
    }

    @Test
    public void tappingALiveLessonOpensItsRoom() {
        openTrend();
        tapLesson("会计的概念与目标");
        // The live lesson opens LiveActivity with the lesson name and a code bean in its extras.
        Intent live = startedScreen();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("会计的概念与目标", live.getStringExtra("videoName"));
        assertEquals("gs101", ((LiveCodeBean) live.getSerializableExtra("codeBean")).getCode());
    }

    @Test
    public void lessonsNotStartedEndedClosedOrOfflineOnlySayWhy() {
        openTrend();
        String[][] cases = {{"会计等式", "还未开课哦"}, {"法律关系概述", "课程已结束哦"}, {"经济法主体", "课程已关闭哦"},
                {"会计要素面授答疑", "线下课无法打开哦"}};
        for (String[] c : cases) {
            tapLesson(c[0]);
            // Each tap only toasts its reason, and waitFor polls until that toast is the latest
            // one.
            assertEquals(c[1], waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()) ? c[1] : null));
        }
        // None of the four taps started an activity, and the list is unchanged.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertRows(MONTH_ROWS);
    }

    @Test
    public void aDeletedLessonLeavesTheList() {
        openTrend();
        tapLesson("合同法要点");
        // The deleted lesson's row is dropped from the list, a toast says why, and nothing opens.
        List<String> left = new ArrayList<>(MONTH_ROWS);
        left.remove("直播 16:00:00 合同法要点 直播中");
        assertRows(left);
        assertEquals("课程已被删除哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void playbackAndOrderPayLessonsOpenTheReplayScreen() {
        openTrend();
        // Both a playback lesson and an order pay lesson open ReplayActivity with their own token.
        String[][] cases = {{"资产的确认", "vod103pwd"}, {"收入与费用", "vod112pwd"}};
        for (String[] c : cases) {
            tapLesson(c[0]);
            Intent replay = startedScreen();
            assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
            assertEquals(c[0], replay.getStringExtra("videoName"));
            assertEquals(c[1], ((TokenBean) replay.getSerializableExtra("tokenBean")).getToken());
        }
    }

    @Test
    public void platformOneLessonsOpenTheBaijiayunRooms() {
        openTrend();
        String[][] cases = {{"会计的职能", "直播间 bjy102code @e12345"}, {"负债的确认", "回放 20260104 @e12345"},
                {"所有者权益", "点播 30260105"}};
        for (String[] c : cases) {
            tapLesson(c[0]);
            // Each of these opens VideoPlayActivity, whose content's first child is a TextView
            // checked against the expected text.
            Activity room = start(startedScreen());
            assertEquals(VideoPlayActivity.class, room.getClass());
            ViewGroup content = room.findViewById(android.R.id.content);
            assertEquals(c[1], ((TextView) content.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void aLessonThatChangedIsShownAsItIsNowAndOpenedSo() {
        openTrend();
        tapLesson("借贷记账法");
        Intent replay = startedScreen();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("vod111pwd", ((TokenBean) replay.getSerializableExtra("tokenBean")).getToken());
        List<String> now = new ArrayList<>(MONTH_ROWS);
        // After the tap, the last row shows the lesson as it is now, a course replay at 09:00, and
        // the lesson opens as a replay.
        now.set(now.size() - 1, "28日 课程 09:00:00 借贷记账法 回放");
        assertRows(now);
    }

    // ---- helpers

    private void openTrend() {
        openTrend(true);
    }

    /**
     * Logs in before launching, so the tab loads as student01; child 1 of the bottom bar is the
     * Trend tab. Passing loaded as false skips the wait for the month's rows, for the error case.
     */
    private void openTrend(boolean loaded) {
        login("student01", "123456");
        main = launch();
        ViewGroup bar = main.findViewById(R.id.main_bottomBar);
        click(bar.getChildAt(1));
        if (loaded) {
            assertRows(MONTH_ROWS);
        }
    }

    private void tapLesson(String name) {
        RecyclerView rv = main.findViewById(R.id.trend_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView lesson = rv.getChildAt(i).findViewById(R.id.trend_rv_item_lesson_tv);
            // Rows without a lesson view, such as the empty row, are skipped; contentEquals
            // compares against the CharSequence directly.
            if (lesson != null && name.contentEquals(lesson.getText())) {
                click(rv.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no lesson " + name);
    }

    private Intent startedScreen() {
        // On failure the latest toast goes into the message, since taps that open nothing explain
        // themselves by toast.
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        if (next == null) {
            throw new AssertionError("nothing was opened; toast: " + ShadowToast.getTextOfLatestToast());
        }
        return next;
    }

    private static View visible(View view) {
        // Returns null until the view is shown, so waitFor keeps polling.
        return view != null && view.isShown() ? view : null;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Calendar month(int offset) {
        // The day is set to 1 before adding months, so the result is the 1st of the target month,
        // whose weekday cell() needs.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return c;
    }

    private static String title(int offset) {
        Calendar c = month(offset);
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    private View monthView() {
        return find(main.findViewById(R.id.trend_calendarView), TrendMonthView.class);
    }

    private View weekView() {
        return find(main.findViewById(R.id.trend_calendarView), TrendWeekView.class);
    }

    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Index of the day's cell in the month view (6 weeks from the Sunday before the 1st). */
    private static int cell(int offset, int day) {
        // Cells count from the Sunday that starts the first week. DAY_OF_WEEK is 1 for Sunday, so
        // a month beginning on Wednesday (4) puts day 1 at index 3 and day 15 at index 17, which
        // is row 2, column 3.
        return month(offset).get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
    }

    /** Days of the shown month whose cell has a dot in the mark colour. */
    private List<Integer> marks(int offset) {
        View view = monthView();
        // Draws the month view into an offscreen bitmap so its dots can be read pixel by pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The grid is seven columns by six rows; integer division leaves any remainder pixels on
        // the right and bottom unscanned.
        int w = view.getWidth() / 7;
        int h = view.getHeight() / 6;
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= month(offset).getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            int c = cell(offset, day);
            // The labelled break stops at the first matching pixel, so each day is listed at most
            // once.
            search:
            for (int x = c % 7 * w; x < (c % 7 + 1) * w; x++) {
                for (int y = c / 7 * h; y < (c / 7 + 1) * h; y++) {
                    if (bitmap.getPixel(x, y) == MARK) {
                        days.add(day);
                        break search;
                    }
                }
            }
        }
        return days;
    }

    private void assertMarks(int offset, Integer... days) {
        List<Integer> expected = Arrays.asList(days);
        // waitFor retries until the dots match, and the assertEquals after it gives a readable
        // failure.
        waitFor(() -> expected.equals(marks(offset)));
        assertEquals(expected, marks(offset));
    }

    /** What the list shows, a row a line: the day (when it starts a day), type, time, lesson, status. */
    private List<String> rows() {
        RecyclerView rv = main.findViewById(R.id.trend_rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A row without the item layout is the empty row, and its text is taken as it is.
            if (row.findViewById(R.id.trend_rv_item_ll) == null) {
                rows.add(((TextView) row.findViewById(R.id.common_empty_tv)).getText().toString());
                continue;
            }
            TextView day = row.findViewById(R.id.trend_rv_item_day_tv);
            // The day view is visible only on a day's first row, so the other rows get no prefix.
            rows.add((day.getVisibility() == View.VISIBLE ? day.getText() + "日 " : "")
                    + ((TextView) row.findViewById(R.id.trend_rv_item_type_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.trend_rv_item_time_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.trend_rv_item_lesson_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.trend_rv_item_status_tv)).getText());
        }
        return rows;
    }

    private void assertRows(List<String> expected) {
        waitFor(() -> {
            // Each poll first idles 20 ms, so pending loads and layout can land before the rows
            // are read.
            idleFor(20);
            return expected.equals(rows());
        });
        assertEquals(expected, rows());
    }

    private void tapDay(int day) {
        View view = monthView();
        int c = cell(0, day);
        // Aims at the cell's centre. For cell 17 the column is 3 and the row is 2, so x is 3.5
        // sevenths of the width and y is 2.5 sixths of the height.
        float x = (c % 7 + 0.5f) * view.getWidth() / 7;
        float y = (c / 7 + 0.5f) * view.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after the down, at the same point, makes a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A quick horizontal swipe across the month: towards the right shows the month before. */
    private void swipe(boolean toRight) {
        View view = monthView();
        // A right swipe starts at 20% of the width and moves 20% per step; a left one starts at
        // 80% and moves back by the same steps.
        float from = view.getWidth() * (toRight ? 0.2f : 0.8f);
        float step = view.getWidth() * (toRight ? 0.2f : -0.2f);
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 3; i++) {
            // Three moves 10 ms apart end at 80% (or 20%) before the up at 40 ms, which makes a
            // quick fling.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + step * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, from + step * 3, y, 0));
        idle();
    }
}
