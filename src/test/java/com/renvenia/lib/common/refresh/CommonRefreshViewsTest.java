/*
 * Inflates the home screen's layout inside a bare Robolectric activity and drives its
 * SmartRefreshLayout directly, checking that the header and footer labels follow the refresh
 * states. The setup idles the main looper so work posted during inflation has run before a test
 * starts. The listeners append the layout's state to calls, which proves the listener fired while
 * the layout was already refreshing or loading.
 */
package com.renvenia.lib.common.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.renvenia.lib.common.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The header and footer as the home screen's layout places them in its refresh layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRefreshViewsTest {

    private SmartRefreshLayout refresh;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void showHomeLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_home);
        refresh = activity.findViewById(R.id.home_refreshLayout);
        idle();
    }

    /**
     * Index 0 reaches the header and index 2 the footer in the order this layout places them; both
     * carry a common_refresh_tv label.
     */
    private TextView label(int child) {
        return refresh.getChildAt(child).findViewById(R.id.common_refresh_tv);
    }

    @Test
    public void headerFollowsARefreshToItsFailure() {
        refresh.setOnRefreshListener(layout -> calls.append(layout.getState()));

        refresh.autoRefresh();
        assertEquals("Refreshing", calls.toString());
        assertEquals("正在刷新", label(0).getText().toString());

        // finishRefresh(false) marks a failure: the header shows its failure text at once, and
        // after 500 ms of looper time the layout is back to None and the header back to its pull
        // prompt.
        refresh.finishRefresh(false);
        assertEquals("刷新失败", label(0).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals("下拉开始刷新", label(0).getText().toString());
    }

    @Test
    public void footerFollowsALoadMore() {
        refresh.setOnLoadMoreListener(layout -> calls.append(layout.getState()));

        refresh.autoLoadMore();
        assertEquals("Loading", calls.toString());
        assertEquals("正在加载", label(2).getText().toString());

        // finishLoadMore with no argument counts as success, so the footer shows its done text.
        refresh.finishLoadMore();
        assertEquals("加载完成", label(2).getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
