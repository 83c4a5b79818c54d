/*
 * Checks that a bare BaseMediaPlayer forwards status changes, buffering updates, player events and
 * error events to the listeners set on it, and stops forwarding once a listener is set to null.
 */
package com.baijiayun.videoplayer.player;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseMediaPlayerTest {

    @Test
    public void handsItsEventsToTheListenersSetOnIt() {
        List<String> heard = new ArrayList<>();
        // An empty anonymous subclass is enough to construct the player.
        BaseMediaPlayer player = new BaseMediaPlayer() {
        };
        // Reading getPlayerState inside the listener shows that the state is updated before
        // listeners are called.
        player.setOnPlayerStatusChangeListener(status -> heard.add(status + " seen as " + player.getPlayerState()));
        player.setOnBufferingUpdateListener(percent -> heard.add("buffered " + percent));
        player.setOnPlayerEventListener((event, bundle) -> heard.add("event " + event + " " + bundle.getString("k")));
        player.setOnErrorEventListener((event, bundle) -> heard.add("error " + event));
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");

        player.updateStatus(PlayerStatus.STATE_STARTED);
        player.submitBufferingUpdate(40);
        player.submitPlayerEvent(-99006, bundle);
        player.submitErrorEvent(-88011, null);
        player.setOnErrorEventListener(null);
        // Sent after the error listener was cleared, so -88012 must not appear.
        player.submitErrorEvent(-88012, null);

        assertEquals("[STATE_STARTED seen as STATE_STARTED, buffered 40, event -99006 v, error -88011]", heard.toString());
        // The last buffering update is also kept as the buffered percentage.
        assertEquals(40, player.getBufferedPercentage());
    }
}
