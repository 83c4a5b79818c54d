/*
 * Drives the replay screen under Robolectric with a token bean built from JSON, then reads back
 * the controller's time labels, seek bar, play icon, loading spinner and chat rows to check
 * playback of a recording whose duration label reads five minutes. Every test must call open
 * first, because it stores the screen in the shared field that the text, icon, chat and seekTo
 * helpers all read. Each time assertion pairs an idleFor span with the position expected after it,
 * so the numbers in one test build on the ones before.
 */
package com.learn.module.video.vod;

import static com.learn.module.video.live.LiveActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.learn.assistant.testing.AppTestCase;
import com.learn.module.video.R;
import com.learn.module.video.live.VideoController;
import com.renvenia.lib.common.bean.TokenBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReplayActivityTest extends AppTestCase {

    /**
     * Set by open and read by every helper; each test replaces it, so a helper used before open
     * would find it null.
     */
    private ReplayActivity screen;

    @Test
    public void playsTheRecordingWithItsChatAndPausesAndResumes() {
        open("vod-token-1");
        // Right after opening, the duration label already shows the full length and the spinner is
        // hidden, while the button shows player_stop, so the stop icon marks the playing state.
        assertEquals("00:05:00", text(R.id.controller_duration_tv));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.vod_loading_pb).getVisibility());
        assertEquals(R.drawable.player_stop, icon(R.id.controller_play_iv));

        // After three seconds at normal speed the label reads 00:00:03 and the seek bar, whose
        // progress counts milliseconds, reads 3000; by then only the first chat row, with sender
        // and role, is due.
        idleFor(3000);
        assertEquals("00:00:03", text(R.id.controller_progress_tv));
        assertEquals(3000, ((SeekBar) screen.findViewById(R.id.controller_progress)).getProgress());
        assertEquals("[主讲老师: 同学们好，开始上课 (teacher)]", chat().toString());

        click(screen.findViewById(R.id.controller_play_iv)); // pause, a second after the last position
        idleFor(3000);
        // Although three more seconds pass, the label stops at 00:00:04, one second past the last
        // check, so pausing freezes the position; the icon flips to player_start to offer play.
        assertEquals("00:00:04", text(R.id.controller_progress_tv));
        assertEquals(R.drawable.player_start, icon(R.id.controller_play_iv));
        click(screen.findViewById(R.id.controller_play_iv)); // resume
        // One second after resuming, the label moves from 04 to 05, so playback continues from the
        // paused position rather than restarting.
        idleFor(1000);
        assertEquals("00:00:05", text(R.id.controller_progress_tv));
    }

    @Test
    public void seeksWithTheSpinnerShownWhileBufferingAndPlaysFaster() {
        open("vod-token-1");
        // The seek goes through the controller's stop-tracking callback, after which the spinner
        // shows; 300 ms later it is hidden again and the label sits exactly at the target.
        seekTo(60000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vod_loading_pb).getVisibility());
        idleFor(300);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.vod_loading_pb).getVisibility());
        assertEquals("00:01:00", text(R.id.controller_progress_tv));
        assertEquals(3, chat().size()); // the chat up to the new position

        // Opening the speed menu and picking controller_speed_normal_2_tv moves the label from
        // 00:01:00 to 00:01:02 at once, and two more seconds then add four, so playback runs at
        // double rate.
        click(screen.findViewById(R.id.controller_speed_tv));
        click(screen.findViewById(R.id.controller_speed_normal_2_tv));
        assertEquals("00:01:02", text(R.id.controller_progress_tv));
        idleFor(2000);
        assertEquals("00:01:06", text(R.id.controller_progress_tv));
    }

    @Test
    public void theEndIsToldAndPlayStartsAgainFromTheBeginning() {
        open("vod-token-1");
        // Seeking to 299000 ms leaves one second of the five-minute recording; after it the end
        // toast appears, the icon returns to player_start and the label pins at the full duration.
        seekTo(299000);
        idleFor(1000);
        assertEquals("播放结束", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.player_start, icon(R.id.controller_play_iv));
        assertEquals("00:05:00", text(R.id.controller_progress_tv));

        // Pressing play after the end restarts from zero: the chat list is emptied before any time
        // passes, and one second later the label reads 00:00:01 with the playing icon back.
        click(screen.findViewById(R.id.controller_play_iv));
        assertEquals(0, chat().size());
        idleFor(1000);
        assertEquals("00:00:01", text(R.id.controller_progress_tv));
        assertEquals(R.drawable.player_stop, icon(R.id.controller_play_iv));
    }

    @Test
    public void aReplayWithoutTokenIsRefused() {
        // An empty token is refused with a toast, and the spinner is left visible rather than
        // hidden.
        open("");
        assertEquals("重播密码错误，请联系班主任", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vod_loading_pb).getVisibility());
    }

    /** Opens the replay screen the way ARouter does for /replay/activity: the token bean and the title as extras. */
    private void open(String token) {
        // The JSON is built by concatenation, so the token lands verbatim inside the quotes; the
        // bean goes in under the tokenBean extra and the title under videoName.
        TokenBean bean = new Gson().fromJson("{\"domain\":\"vod.example.com\",\"room_number\":\"vod-7\",\"token\":\"" + token + "\"}", TokenBean.class);
        Intent intent = new Intent(app, ReplayActivity.class).putExtra("tokenBean", bean).putExtra("videoName", "线代回放");
        screen = (ReplayActivity) start(intent);
    }

    /** Drags the seek bar's thumb to ms and lets go. */
    private void seekTo(int ms) {
        // Progress is in milliseconds, matching the 3000 read after three seconds of play.
        SeekBar bar = screen.findViewById(R.id.controller_progress);
        bar.setProgress(ms);
        ((VideoController) screen.findViewById(R.id.vod_controller)).onStopTrackingTouch(bar);
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Compares the resource id the shadow recorded when the drawable was created, so
        // player_stop and player_start can be told apart without comparing images.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private java.util.List<String> chat() {
        // Reuses the row reader from the live screen's test, giving one string per chat row.
        return rows((RecyclerView) screen.findViewById(R.id.vod_chat_rcv));
    }
}
