/*
 * Tests the major tab: a list of the user's majors with one child CoursesFragment for each chosen
 * major. A child is kept and hidden, not rebuilt, when another major is chosen, and the chosen
 * major's name is drawn white. Load errors are forced by storing an expired user_token, and
 * logging in again before pressing the error button makes the retry succeed. A user with no major
 * sees the empty view and gets no child fragments.
 */
package com.learn.module.major.major.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.module.major.MajorTestCase;
import com.learn.module.major.R;
import com.renvenia.lib.common.utils.SpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class MajorFragmentTest extends MajorTestCase {

    /**
     * A course row's texts joined by '|', as rows returns them.
     */
    private static final String ACCOUNTING = "基础会计|00041|习题综合：|学习中|统考|2025年4月|笔试|4学分";
    private static final String LAW = "经济法概论|00043|习题综合：|已通过|统考|2024年10月|笔试|4学分";

    @Test
    public void showsTheMajorsAndTheCoursesOfTheChosenOne() {
        MajorFragment tab = openMajorTab();
        RecyclerView majors = tab.getView().findViewById(R.id.majorRv);
        assertEquals(Arrays.asList("会计学-专升本|华南师范大学|2024级会计学专升本辅导班",
                "汉语言文学-高起专|中山大学|2022级汉语言文学辅导班"), rows(majors));
        assertEquals(white(), majorText(majors, 0).getCurrentTextColor());
        CoursesFragment first = shownCourses(tab);
        assertEquals(Arrays.asList(ACCOUNTING, LAW), rows(first.getView().findViewById(R.id.coursesRv)));

        click(majors.getChildAt(1));
        CoursesFragment second = shownCourses(tab);
        assertEquals(Collections.singletonList("现代汉语|00535|习题综合：|未开始|统考|2025年10月|笔试|6学分"),
                rows(second.getView().findViewById(R.id.coursesRv)));
        // Lays the list out again so the colour change after the click reaches the drawn rows.
        layout(majors);
        assertEquals(white(), majorText(majors, 1).getCurrentTextColor());
        assertTrue(majorText(majors, 0).getCurrentTextColor() != white());

        click(majors.getChildAt(0));
        // Going back to the first major shows that very same fragment, and the second is hidden,
        // not removed.
        assertSame(first, shownCourses(tab));
        assertTrue(second.isHidden());
    }

    @Test
    public void pullingTheCourseListDownShowsItAfresh() {
        CoursesFragment courses = shownCourses(openMajorTab());
        SmartRefreshLayout refresh = courses.getView().findViewById(R.id.coursesRefresh);

        refresh.autoRefresh();
        // The refresh is over once the layout is back to None.
        waitFor(() -> refresh.getState() == RefreshState.None);

        assertEquals(Arrays.asList(ACCOUNTING, LAW), rows(courses.getView().findViewById(R.id.coursesRv)));
    }

    @Test
    public void aListThatFailedToLoadIsLoadedAgainFromItsRetryButton() {
        login("student01", "123456");
        // With an expired token the majors request fails, so the error view's parent is visible.
        SpUtils.getInstance().put("user_token", "expired");
        MajorFragment tab = enterMajorTab();
        View majorsError = tab.getView().findViewById(com.renvenia.lib.view.R.id.error_btn);
        assertEquals(View.VISIBLE, ((View) majorsError.getParent()).getVisibility());

        // Logging in again stores a working token before the retry tap.
        login("student01", "123456");
        click(majorsError);
        waitFor(() -> !loading(tab.getView().findViewById(R.id.major_loadingView)));
        RecyclerView majors = tab.getView().findViewById(R.id.majorRv);
        assertEquals(2, rows(majors).size());
        shownCourses(tab);

        // The second major's courses fail the same way, and come back the same way.
        SpUtils.getInstance().put("user_token", "expired");
        click(majors.getChildAt(1));
        CoursesFragment second = shownCourses(tab);
        View coursesError = second.getView().findViewById(com.renvenia.lib.view.R.id.error_btn);
        login("student01", "123456");
        click(coursesError);
        waitFor(() -> !loading(second.getView().findViewById(R.id.coursesLoadingView)));
        assertEquals(1, rows(second.getView().findViewById(R.id.coursesRv)).size());
    }

    @Test
    public void aUserWithNoMajorIsToldSo() {
        MajorFragment tab = openMajorTab("student03", "888888");

        TextView empty = tab.getView().findViewById(com.renvenia.lib.view.R.id.empty_tv);
        assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());
        assertEquals(tab.getString(com.renvenia.lib.view.R.string.view_default_empty_text), empty.getText().toString());
        // Without a major, no courses fragment is ever added.
        assertEquals(0, tab.getChildFragmentManager().getFragments().size());
    }

    private int white() {
        return app.getResources().getColor(R.color.common_white_color);
    }

    private static TextView majorText(RecyclerView majors, int row) {
        return majors.getChildAt(row).findViewById(R.id.major_rv_item_major_tv);
    }
}
