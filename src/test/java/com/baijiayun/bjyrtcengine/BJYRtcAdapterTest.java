/*
 * Drives the RTC adapter under Robolectric through engine start, room join, publishing,
 * subscribing, camera muting, media server switching and resolution levels. Each observer callback
 * is recorded as a string, so one equality check shows both which callbacks came and in what
 * order. Every test first starts the engine, which sets the observer and flushes the main looper.
 * JUnit builds a fresh instance for each test, so the adapter and the heard list start empty every
 * time.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYStateCode;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BJYRtcAdapterTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * Built at field initialisation with the Robolectric Application; the resolution test reads
     * its videoResolution field directly.
     */
    private final BJYRtcAdapter adapter = new BJYRtcAdapter(RuntimeEnvironment.getApplication());

    @Test
    public void joinsPublishesSubscribesAndMutesReportingToItsObserver() {
        startEngine();
        // A room with a token joins with 0.
        assertEquals(0, adapter.joinRoom(room("t-1")));

        adapter.publish(true, true);
        adapter.subscribe("2002", true, true, 0);
        // Runs what the calls posted to the main looper before the state checks.
        idle();
        assertTrue(adapter.isPublished());
        assertTrue(adapter.isVideoAttached());
        assertTrue(adapter.getRemoteStreamStatus("2002", 0));

        adapter.muteLocalCamera(true);
        assertFalse(adapter.isVideoAttached());
        // Muting the camera detaches the video without any callback, so only the ready and
        // remote-video reports are expected.
        assertEquals("[ready, remote video 2002/0]", heard.toString());
    }

    @Test
    public void aRoomWithoutTokenIsRefusedAndReported() {
        startEngine();
        // An empty token is refused with -1 and reported as NOT_FOUND_TOKEN.
        assertEquals(-1, adapter.joinRoom(room("")));

        adapter.publish(true, true); // not in a room
        assertFalse(adapter.isPublished());
        // Publishing outside a room reports NULL_OBJECTS after the join error, in that order.
        assertEquals("[ready, error NOT_FOUND_TOKEN, error NULL_OBJECTS]", heard.toString());
    }

    @Test
    public void switchingTheMediaServerRejoinsOnIt() {
        startEngine();
        adapter.joinRoom(room("t-1"));

        adapter.switchMediaServer("ms-2");
        // Gives the adapter half a second of main-looper time so any delayed work from the switch
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The media server list is also the failure message, so a failing run shows what the list
        // held.
        assertTrue(adapter.getMediaServers(), adapter.getMediaServers().contains("ms-2"));
    }

    @Test
    public void aResolutionOutsideThePresetsLeavesTheNextOnesSet() {
        startEngine();
        Map<String, Object> ext = new HashMap<>();
        // The first level keeps a preset key but carries a name, tiny, that is not one of the
        // presets; the second is a regular mobileHD entry.
        ext.put("resolution", "{\"mobileQVGA\":" + level("tiny") + ",\"mobileHD\":" + level("mobileHD") + "}");
        Map<String, Object> info = new HashMap<>();
        info.put("token", "t-1");
        info.put("webrtc_ext", ext);
        Map<String, Object> room = room("t-1");
        room.put("webrtc_info", info);
        adapter.joinRoom(room);

        adapter.changeVideoResolutionByLevel(2);
        // Both levels carry width 1000, so the check shows that a level from this JSON was applied
        // at level 2, not which one.
        assertEquals(1000, adapter.videoResolution.width);
    }

    private static String level(String name) {
        // Builds one level entry with the given name, a 1000 by 600 size and zero rates.
        return "{\"name\":\"" + name + "\",\"width\":1000,\"height\":600,\"max_framerate\":0,\"min_bitrate\":0,"
                + "\"max_bitrate\":0,\"audio_max_bitrate\":0}";
    }

    private void startEngine() {
        // The ready callback comes only after the idle, which is why the observer can be set after
        // initEngine and still hear it.
        adapter.initEngine(new HashMap<>());
        adapter.setRtcEngineObserver(new Observer());
        idle();
    }

    private static Map<String, Object> room(String token) {
        // The minimal room map the tests join with: token, room id, user id 1001 and a signal
        // server.
        Map<String, Object> room = new HashMap<>();
        room.put("token", token);
        room.put("roomid", "r-9");
        room.put("uid", "1001");
        room.put("bjy_signal_server", "wss://signal.example");
        return room;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns each callback into a short string in heard; the two preview overloads differ only in
     * the type of their last parameter.
     */
    private class Observer implements BJYRtcEventObserver {
        @Override
        public void onEngineReady() {
            heard.add("ready");
        }

        @Override
        public void onOccurError(BJYRtcErrors error) {
            heard.add("error " + error);
        }

        @Override
        public void onRemoteVideoAvailable(String uid, int sessionType) {
            heard.add("remote video " + uid + "/" + sessionType);
        }

        @Override
        public void onScreenshotReady(String uid, String path) {
            heard.add("screenshot " + path);
        }

        @Override
        public void onVideoPreviewStateChanged_BJY(BJYStateCode state, boolean frontCamera) {
            heard.add(state + " " + frontCamera);
        }

        @Override
        public void onVideoPreviewStateChanged_BJY(BJYStateCode state, int value) {
            heard.add(state + " " + value);
        }
    }
}
