package com.learn.module.major;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.assistant.testing.AppTestCase;
import com.learn.module.major.detail.MajorDetailActivity;
import com.learn.module.major.major.view.CoursesFragment;
import com.learn.module.major.major.view.MajorFragment;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.view.bottombar.BottomBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

/**
 * The major tab's tests start as a user does: logged in through the server, the app started from its launcher, the
 * main screen's 专业 tab tapped; then a course is opened from its list.
 */
public abstract class MajorTestCase extends AppTestCase {

    protected Activity main;

    /**
     * The clock starts again with each test while ClickUtils keeps the last tap it let through: a tap of this
     * test could fall in the previous test's one-second window. A check now leaves that tap at or before this
     * test's start, so click()'s second of waiting clears it.
     */
    @Before
    public void forgetThePreviousTestsTap() {
        ClickUtils.isFastClick();
    }

    /** Logs in as student01, starts the app and taps 专业; returns the tab once its majors have loaded. */
    protected MajorFragment openMajorTab() {
        return openMajorTab("student01", "123456");
    }

    protected MajorFragment openMajorTab(String account, String password) {
        login(account, password);
        return enterMajorTab();
    }

    /** Starts the app with the login stored now and taps 专业; returns the tab once its majors have loaded or failed. */
    protected MajorFragment enterMajorTab() {
        main = launch();
        BottomBar bar = main.findViewById(R.id.main_bottomBar);
        click(bar.getChildAt(2));
        MajorFragment tab = waitFor(() -> find(main, MajorFragment.class));
        waitFor(() -> !loading(tab.getView().findViewById(R.id.major_loadingView)));
        return tab;
    }

    /** The course list that the tab shows now, once it has loaded. */
    protected CoursesFragment shownCourses(MajorFragment tab) {
        CoursesFragment page = waitFor(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof CoursesFragment && !f.isHidden() && f.getView() != null) {
                    return (CoursesFragment) f;
                }
            }
            return null;
        });
        waitFor(() -> !loading(page.getView().findViewById(R.id.coursesLoadingView)));
        return page;
    }

    /** Opens the course of that name from the first major's list and returns its detail screen, loaded. */
    protected MajorDetailActivity openCourse(String name) {
        CoursesFragment courses = shownCourses(openMajorTab());
        click(rowWithText(courses.getView().findViewById(R.id.coursesRv), name));
        MajorDetailActivity detail = (MajorDetailActivity) nextScreen();
        waitFor(() -> !loading(detail.findViewById(R.id.detail_loadingView)));
        return detail;
    }

    /** How the server dates a seed video of this month: its day and time. */
    protected static String startOf(int day, String time) {
        return java.time.YearMonth.now().atDay(day) + " " + time;
    }

    protected static <T extends Fragment> T find(Activity activity, Class<T> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** True while a loading view shows its spinner. */
    protected static boolean loading(View loadingView) {
        View spinner = loadingView.findViewById(com.renvenia.lib.view.R.id.loading_iv);
        return spinner != null && ((View) spinner.getParent()).getVisibility() == View.VISIBLE;
    }

    /** The texts of a list's rows (each row's text views, joined by "|"), as laid out now. */
    protected static List<String> rows(RecyclerView rv) {
        layout(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(texts(rv.getChildAt(i)));
        }
        return rows;
    }

    protected static View rowWithText(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows(rv));
    }

    /** Visible texts of a view and its children, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Lays a list out at a phone's size, so its rows exist as views. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
