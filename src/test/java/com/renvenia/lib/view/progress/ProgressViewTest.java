/*
 * Hosts a ProgressView in a bare activity with a listener that writes each callback name to calls,
 * then checks the download state machine that clicks and setProgress drive. States are plain ints
 * read through getCurrentState: 0 before any click, 1 after start, 2 once progress is set, 3 after
 * pausing, and 5 as a state where a click only opens. The calls string shows which callbacks fired
 * and in what order.
 */
package com.renvenia.lib.view.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.renvenia.lib.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressViewTest {

    private ProgressView progressView;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void showProgressView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        progressView = new ProgressView(activity);
        activity.setContentView(progressView);
        progressView.setOnProgressListener(new ProgressListener() {
            @Override public void onStart(ProgressView v) { calls.append("start "); }
            @Override public void onPause(ProgressView v) { calls.append("pause "); }
            @Override public void onOpen(ProgressView v) { calls.append("open "); }
            @Override public void onResume(ProgressView v) { calls.append("resume "); }
        });
        idle();
    }

    @Test
    public void clicksMoveThroughTheDownloadStates() {
        // Click from 0 starts (1); setProgress(40) moves to 2; a click from 2 pauses (3); a click
        // from 3 resumes back to 1, not 2; a click in 5 calls onOpen and stays at 5. The calls
        // string records exactly start, pause, resume, open, so setProgress fires no callback.
        click(progressView);
        assertEquals(1, progressView.getCurrentState());
        progressView.setProgress(40);
        assertEquals(2, progressView.getCurrentState());
        click(progressView);
        assertEquals(3, progressView.getCurrentState());
        click(progressView);
        assertEquals(1, progressView.getCurrentState());
        progressView.setCurrentState(5);
        click(progressView);
        assertEquals(5, progressView.getCurrentState());
        assertEquals("start pause resume open ", calls.toString());
    }

    @Test
    public void anImageThatIsNotClickableIgnoresTaps() {
        // setImageResource with false makes the view ignore taps: the state stays 0 and no
        // callback fires.
        progressView.setImageResource(R.mipmap.download_icon, false);
        click(progressView);
        assertEquals(0, progressView.getCurrentState());
        assertEquals("", calls.toString());
    }

    @Test
    public void wrapContentIsThirtyDp() {
        // AT_MOST 1000 with no fixed size acts as wrap_content; at Robolectric's default density
        // of 1, 30 dp equals 30 px.
        int atMost = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        progressView.measure(atMost, atMost);
        assertEquals(30, progressView.getMeasuredWidth());
        assertEquals(30, progressView.getMeasuredHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }
}
