/*
 * Asks the bundled relinker to load a native library that does not exist, and checks that the
 * listener reports a failure with a cause and never a success.
 */
package com.getkeepsafe.relinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadLibraryTest {

    @Test
    public void failingLoadIsReportedToListener() throws Exception {
        // The listener may be called on another thread, so a latch marks completion and atomics
        // carry the results back.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger successes = new AtomicInteger();
        final AtomicReference<Throwable> failure = new AtomicReference<>();

        BundledReLinker.loadLibrary(RuntimeEnvironment.getApplication(), "no_such_native_lib", "1.0",
                new BundledReLinker.LoadListener() {
            @Override
            public void success() {
                successes.incrementAndGet();
                done.countDown();
            }

            @Override
            public void failure(Throwable cause) {
                failure.set(cause);
                done.countDown();
            }
        });

        // Waits at most ten seconds; false here means neither callback came.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Zero successes shows that failure was the only callback.
        assertEquals(0, successes.get());
        assertNotNull(failure.get());
    }
}
