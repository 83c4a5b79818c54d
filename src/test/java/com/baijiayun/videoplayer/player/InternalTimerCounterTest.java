/*
 * Checks that the counter calls its listener at once and then every interval after a start event,
 * ignores a repeated start, and goes quiet after a cancel event.
 */
package com.baijiayun.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InternalTimerCounterTest {

    /**
     * An instance field so that the lambda can increment it.
     */
    private int ticks;

    @Test
    public void countsAtItsIntervalFromAStartEventUntilACancelEvent() {
        InternalTimerCounter counter = new InternalTimerCounter(1000);
        counter.setCounterListener(() -> ticks++);

        counter.proxyPlayEvent(-99004, null);
        counter.proxyPlayEvent(-99001, null); // a second start does not restart the loop
        // Advances the main looper's clock by three seconds, running the delayed ticks that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, ticks); // at once, then at 1 s, 2 s and 3 s

        counter.proxyPlayEvent(-99007, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Five more seconds add nothing once the cancel event has stopped the loop.
        assertEquals(4, ticks);
    }
}
