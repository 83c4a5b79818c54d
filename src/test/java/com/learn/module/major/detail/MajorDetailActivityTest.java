/*
 * Tests the course detail screen opened from the 专业 tab: the header fields and star rating of a
 * course, the four tabs and how taps switch the pager, the back button, a header that a drag
 * scrolls away and brings back, a retry after a failed load, and the empty text each tab shows for
 * a course with no content. Drags are made from raw touch events sent to the scrolling layout, and
 * lists are compared through the base class's joined row texts.
 */
package com.learn.module.major.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learn.module.major.MajorTestCase;
import com.learn.module.major.R;
import com.learn.module.major.detail.courseware.CourseWareFragment;
import com.learn.module.major.detail.lessons.LessonsFragment;
import com.learn.module.major.detail.practice.PracticeFragment;
import com.learn.module.major.major.view.CoursesFragment;
import com.lzy.widget.HeaderViewPager;
import com.renvenia.lib.common.utils.SpUtils;

import org.junit.Test;

public class MajorDetailActivityTest extends MajorTestCase {

    @Test
    public void showsTheCourseAboveFourTabsThatSwitchAndGoesBack() {
        MajorDetailActivity detail = openCourse("基础会计");

        assertEquals("基础会计", text(detail, R.id.common_title_tv));
        assertEquals("基础会计", text(detail, R.id.detail_name_tv));
        assertEquals("00041", text(detail, R.id.detail_code_tv));
        assertEquals("习题综合：", text(detail, R.id.detail_grade_state_tv));
        assertEquals("学习中", text(detail, R.id.detail_study_state_tv));
        // Joined into one string, so a failure shows all four values at once.
        assertEquals("统考|2025年4月|笔试|4学分", text(detail, R.id.detail_exam_type_tv) + "|" + text(detail, R.id.detail_exam_date_tv)
                + "|" + text(detail, R.id.detail_exam_tv) + "|" + text(detail, R.id.detail_exam_score_tv));
        AppCompatRatingBar stars = detail.findViewById(R.id.detail_study_state_ratingBar);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(3, stars.getProgress());

        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        assertEquals("课程列表 题库习题 学科资料 错题记录 ", titles.toString());
        ViewPager pages = detail.findViewById(R.id.vp);
        // Tapping a tab view selects the pager page at the same index.
        click(tabView(tabs, 2));
        assertEquals(2, pages.getCurrentItem());
        click(tabView(tabs, 1));
        assertEquals(1, pages.getCurrentItem());

        click(detail.findViewById(R.id.common_back_iv));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theHeaderScrollsAwayAndComesBackWhenTheShownListIsAtItsTop() {
        MajorDetailActivity detail = openCourse("基础会计");
        HeaderViewPager scroll = detail.findViewById(R.id.scrollableLayout);
        layout(scroll);
        // The header is the scroll layout's first child, and its laid-out height is the furthest
        // the layout should scroll.
        int header = scroll.getChildAt(0).getHeight();

        // An upward drag of 600 pixels should scroll exactly the header's height and no further.
        drag(scroll, 900, 300);
        assertEquals(header, scroll.getScrollY());

        // The courseware tab's list is at its top after the switch, so a downward drag brings the
        // header all the way back to 0.
        click(tabView(detail.findViewById(R.id.tabLayout), 2));
        layout(scroll);
        drag(scroll, 300, 900);
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void aDetailThatFailedToLoadIsLoadedAgainFromItsRetryButton() {
        CoursesFragment courses = shownCourses(openMajorTab());
        // The bad token makes the detail request fail, so the screen shows its error view.
        SpUtils.getInstance().put("user_token", "expired");
        click(rowWithText(courses.getView().findViewById(R.id.coursesRv), "经济法概论"));
        MajorDetailActivity detail = (MajorDetailActivity) nextScreen();
        View retry = waitFor(() -> detail.findViewById(com.renvenia.lib.view.R.id.error_btn));

        // Logging in again stores a valid token before the retry is tapped.
        login("student01", "123456");
        click(retry);
        waitFor(() -> !loading(detail.findViewById(R.id.detail_loadingView)));

        LessonsFragment lessons = find(detail, LessonsFragment.class);
        // Rows are compared as their joined texts: the chapter row, a lesson row whose date comes
        // from startOf, and a practice row.
        assertEquals("[第一章 经济法基础, 法律关系概述|直播  " + startOf(22, "15:00:00") + "  周老师|已结束, 经济法 第一章练习|2题|未完成]",
                rows(lessons.getView().findViewById(R.id.rv)).toString());
    }

    @Test
    public void aCourseWithNothingYetShowsEachTabEmpty() {
        CoursesFragment first = shownCourses(openMajorTab());
        // Child 1 of the major list is the second major; tapping it shows that major's courses.
        click(((android.support.v7.widget.RecyclerView) first.getParentFragment().getView().findViewById(R.id.majorRv)).getChildAt(1));
        CoursesFragment courses = shownCourses((com.learn.module.major.major.view.MajorFragment) first.getParentFragment());
        click(rowWithText(courses.getView().findViewById(R.id.coursesRv), "现代汉语"));
        MajorDetailActivity detail = (MajorDetailActivity) nextScreen();
        waitFor(() -> !loading(detail.findViewById(R.id.detail_loadingView)));

        // For a course with no content, each tab's list holds a single row with its empty message.
        assertEquals("[暂时没有开课哦!]", rows(find(detail, LessonsFragment.class).getView().findViewById(R.id.rv)).toString());
        assertEquals("[暂时没有习题哦！]", rows(find(detail, PracticeFragment.class).getView().findViewById(R.id.rv)).toString());
        assertEquals("[暂时没有学科资料哦！]", rows(find(detail, CourseWareFragment.class).getView().findViewById(R.id.rv)).toString());
    }

    private static String text(MajorDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static View tabView(TabLayout tabs, int index) {
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    /** A finger moving from one height to another over the view. */
    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        // Ten moves 10 ms apart step evenly from fromY to toY; for 900 to 300 each step moves 60
        // pixels.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, fromY + (toY - fromY) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, toY, 0));
        // Idling lets any scroll started on release finish before the scroll position is read.
        idle();
    }
}
