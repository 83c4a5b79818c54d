/*
 * Exercises the Home tab against the test server: the first page of ten articles and three
 * banners, paging to fifteen and the end-of-list toast, pull-to-refresh back to ten, which screen
 * a banner or article tap opens, and the error view with its retry button. Helpers find the home
 * fragment's view after launch and read rows by adapter position, offset by one because position 0
 * of the list is a header.
 */
package com.learn.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.assistant.testing.AppTestCase;
import com.lzy.okgo.OkGo;
import com.renvenia.lib.view.loading.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTestCase {

    /**
     * Set by openHome; every other helper reads from it, so openHome must run first in each test.
     */
    private View home;

    /** Logs in, starts the app and keeps the Home tab's view. */
    private void openHome() {
        login("student01", "123456");
        FragmentActivity main = (FragmentActivity) launch();
        // If no HomeFragment is among the fragments, home stays null and the first list() call
        // fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
    }

    private RecyclerView list() {
        return home.findViewById(R.id.home_rv);
    }

    /** The article rows shown (the header is row 0). */
    private int rows() {
        return list().getAdapter().getItemCount() - 1;
    }

    private String title(int row) {
        RecyclerView rv = list();
        // Scrolling and idling first lets the list bind the row, since
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        rv.scrollToPosition(row + 1);
        idleFor(100);
        View item = rv.findViewHolderForAdapterPosition(row + 1).itemView;
        return ((TextView) item.findViewById(R.id.home_rv_item_title_tv)).getText().toString();
    }

    private void tapRow(int row) {
        // Reading the title scrolls the row into view, so its holder exists before the click.
        title(row);
        click(list().findViewHolderForAdapterPosition(row + 1).itemView);
    }

    private Intent started() {
        // Each call takes the next recorded start request off Robolectric's queue, so successive
        // calls see different intents.
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pagesRefreshesAndOpensBannersAndArticles() {
        openHome();
        Banner banner = home.findViewById(R.id.home_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertNotNull(waitFor(() -> rows() == 10 && pages.getAdapter().getCount() == 3));
        assertEquals("新学期开学寄语", title(0));
        assertEquals("经济法概论复习要点", title(9));

        SmartRefreshLayout refresh = home.findViewById(R.id.home_refreshLayout);
        refresh.autoLoadMore();
        assertNotNull(waitFor(() -> rows() == 15));
        assertEquals("2025年自考报名指南", title(14));
        // The pause lets the load-more finish settling, so the layout is back at rest before the
        // next load.
        idleFor(1000);
        assertEquals(RefreshState.None, refresh.getState());
        refresh.autoLoadMore();
        // The second load-more brings no new rows, and the app reports that with a toast while the
        // count stays at 15.
        assertNotNull(waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(15, rows());

        idleFor(1000);
        refresh.autoRefresh();
        assertNotNull(waitFor(() -> rows() == 10));
        idleFor(1000);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("新学期开学寄语", title(0));

        // The banner keeps the list it was given: a tap opens that banner's page.
        assertEquals(0, pages.getCurrentItem());
        click(pages.getChildAt(0));
        Intent page = started();
        assertEquals(server.url() + "/articles/1.html", page.getStringExtra("url"));
        assertEquals("2025年自考报名指南", page.getStringExtra("title"));
        assertEquals("com.learn.assistant.web.WebViewActivity", page.getComponent().getClassName());

        // A type-1 article opens its page; a type-2 one (a notice) opens nothing.
        tapRow(1);
        Intent article = started();
        assertEquals(server.url() + "/articles/14.html", article.getStringExtra("url"));
        assertEquals("成绩查询方法", article.getStringExtra("title"));
        tapRow(2);
        assertEquals("学院通知：系统维护", title(2));
        // The half-second wait gives any start request time to be recorded before asserting that
        // none was made.
        idleFor(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anErrorShowsRetryWhichLoadsTheListAgain() {
        OkHttpClient online = OkGo.getInstance().getOkHttpClient();
        // Every request through OkGo fails with an IOException until the original client is put
        // back, so the first list load ends in the error state.
        OkGo.getInstance().setOkHttpClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        openHome();
        LoadingView loading = home.findViewById(R.id.home_loadingView);
        View retry = waitFor(() -> loading.findViewById(R.id.error_btn));
        // The retry button's parent is the error layout, so its visibility tells whether the error
        // view is shown.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals(0, rows());

        // Restoring the client before the tap lets the retry reach the server.
        OkGo.getInstance().setOkHttpClient(online);
        click(retry);
        assertNotNull(waitFor(() -> rows() == 10));
        assertEquals(View.INVISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals("新学期开学寄语", title(0));
    }
}
