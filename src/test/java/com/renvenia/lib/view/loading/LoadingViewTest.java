/*
 * Builds a LoadingView by hand in the order the inflater would, adding one content child before
 * onFinishInflate, and checks how it switches between its loading, empty and error overlays and
 * the content. The overlays are reached through their inner views: overlay takes a child id and
 * returns that child's parent, whose visibility the tests check. Hidden overlays read INVISIBLE,
 * not GONE, so the asserts compare against INVISIBLE.
 */
package com.renvenia.lib.view.loading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.lib.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingViewTest {

    private Activity activity;
    private LoadingView loadingView;
    private TextView content;

    /** As the layout inflater builds it: the view, its one XML child, then onFinishInflate. */
    @Before
    public void showLoadingView() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loadingView = new LoadingView(activity);
        content = new TextView(activity);
        loadingView.addView(content);
        // The child must be added before onFinishInflate, as in real inflation, where all XML
        // children exist by the time it runs.
        loadingView.onFinishInflate();
        activity.setContentView(loadingView);
        idle();
    }

    /**
     * Works only for ids placed directly inside an overlay; an id missing from the view gives null
     * and the getParent call throws.
     */
    private View overlay(int id) {
        View child = loadingView.findViewById(id);
        return (View) child.getParent();
    }

    @Test
    public void startsLoadingThenShowsEmptyThenContent() {
        ImageView loadingIv = loadingView.findViewById(R.id.loading_iv);
        // A fresh view starts in loading, with its frame animation already running after one idle.
        assertEquals(View.VISIBLE, overlay(R.id.loading_iv).getVisibility());
        assertTrue(((AnimationDrawable) loadingIv.getDrawable()).isRunning());

        // showEmpty swaps the loading overlay for the empty one with its default text.
        loadingView.showEmpty();
        TextView emptyTv = loadingView.findViewById(R.id.empty_tv);
        assertEquals(View.VISIBLE, overlay(R.id.empty_tv).getVisibility());
        assertEquals("暂无数据", emptyTv.getText().toString());
        assertEquals(View.INVISIBLE, overlay(R.id.loading_iv).getVisibility());

        // hideAll hides the overlays and leaves the content child visible.
        loadingView.hideAll();
        assertEquals(View.INVISIBLE, overlay(R.id.empty_tv).getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void retryShowsLoadingAndCallsTheListener() {
        int[] retries = {0};
        loadingView.setOnRetryClickListener(() -> retries[0]++);
        // showError alone shows the default network text and hides loading.
        loadingView.showError();
        TextView errorTv = loadingView.findViewById(R.id.error_tv);
        assertEquals("网络出错了，请检查网络后重试", errorTv.getText().toString());
        assertEquals(View.INVISIBLE, overlay(R.id.loading_iv).getVisibility());

        // A click on the retry button calls the listener once and goes back to loading, hiding the
        // error overlay, so a retry needs no separate call to show loading.
        click(loadingView.findViewById(R.id.error_btn));

        assertEquals(1, retries[0]);
        assertEquals(View.VISIBLE, overlay(R.id.loading_iv).getVisibility());
        assertEquals(View.INVISIBLE, overlay(R.id.error_tv).getVisibility());
    }

    @Test
    public void eachNewEmptyContentIsShown() {
        // Calling setEmptyContent twice shows that the later text and image replace the earlier
        // ones, and that setting empty content also shows the empty overlay.
        loadingView.setEmptyContent("暂时没有专业课程哦！", R.mipmap.error);
        loadingView.setEmptyContent("没有课件", R.mipmap.empty);

        TextView emptyTv = loadingView.findViewById(R.id.empty_tv);
        ImageView emptyIv = loadingView.findViewById(R.id.empty_iv);
        assertEquals("没有课件", emptyTv.getText().toString());
        // The shadow's resource id tells which mipmap the image was built from.
        assertEquals(R.mipmap.empty, shadowOf(emptyIv.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, overlay(R.id.empty_tv).getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }
}
