/*
 * Taps a lesson in the Trend tab after a fresh launch and checks the screen that opens. The live
 * room joins and stops its spinner. A replay shows its duration, advances its progress with the
 * clock and lists its chat, read with LiveActivityTest.rows.
 */
package com.learn.module.video;

import static com.learn.module.video.live.LiveActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learn.assistant.testing.AppTestCase;
import com.learn.module.video.live.LiveActivity;
import com.learn.module.video.vod.ReplayActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** From the app's start: a lesson tapped in the Trend tab opens the live room or the replay, through ARouter. */
@Config(qualifiers = "w360dp-h4000dp")
public class LessonTapTest extends AppTestCase {

    @Test
    public void aLiveLessonJoinsItsRoom() {
        tapLessonInTrend("会计的概念与目标");
        LiveActivity live = (LiveActivity) nextScreen();

        // The join toast and the hidden spinner show that the room was entered.
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("会计的概念与目标", text(live, R.id.controller_subject_tv));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.live_video_loading_pb).getVisibility());
    }

    @Test
    public void aPlaybackLessonPlaysWithItsChat() {
        tapLessonInTrend("资产的确认");
        ReplayActivity replay = (ReplayActivity) nextScreen();

        assertEquals("资产的确认", text(replay, R.id.controller_subject_tv));
        assertEquals("00:05:00", text(replay, R.id.controller_duration_tv));
        idleFor(3000);
        // Three seconds of idling move the progress to 00:00:03.
        assertEquals("00:00:03", text(replay, R.id.controller_progress_tv));
        assertEquals("[主讲老师: 同学们好，开始上课 (teacher)]", rows(replay.findViewById(R.id.vod_chat_rcv)).toString());
    }

    private void tapLessonInTrend(String lesson) {
        login("student01", "123456");
        Activity main = launch();
        click(((ViewGroup) main.findViewById(R.id.main_bottomBar)).getChildAt(1));
        // Polls, idling 20 ms each time, until the named lesson's row is attached, and returns
        // that row.
        View row = waitFor(() -> {
            idleFor(20);
            RecyclerView list = main.findViewById(R.id.trend_rv);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.trend_rv_item_lesson_tv);
                // Rows without a lesson view are skipped.
                if (name != null && lesson.contentEquals(name.getText())) return list.getChildAt(i);
            }
            return null;
        });
        click(row);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
