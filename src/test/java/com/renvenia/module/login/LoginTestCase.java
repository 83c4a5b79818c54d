/*
 * Base for the login module's screen tests. Before each test the RxJava computation scheduler is
 * replaced by LOOPER_CLOCK, whose workers post to the Android main thread and whose clock reads
 * SystemClock.uptimeMillis; after each test the default is put back. The helpers open an ARouter
 * route and return the next screen, fill an EditText found by id under a view or under an
 * activity's decor view, and assert on the next toast or on a view's text once it appears.
 */
package com.renvenia.module.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.learn.assistant.testing.AppTestCase;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screens' tests: the code countdowns (Flowable.intervalRange on the computation scheduler) run on the
 * main looper and its clock, so idleFor lets their seconds pass.
 */
public abstract class LoginTestCase extends AppTestCase {

    /**
     * Both now() overrides read uptimeMillis, so the delays posted through the main-thread worker
     * and the time the Rx operators read come from one clock. TimeUnit.convert truncates: 2500 ms
     * asked for in SECONDS gives 2.
     */
    private static final Scheduler LOOPER_CLOCK = new Scheduler() {
        @Override
        public long now(TimeUnit unit) {
            return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public Worker createWorker() {
            // Each worker wraps its own main-thread worker, and dispose and isDisposed pass
            // straight through to it, so disposing one countdown cancels only what that worker
            // scheduled.
            Worker main = AndroidSchedulers.mainThread().createWorker();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return main.schedule(run, delay, unit);
                }

                @Override
                public long now(TimeUnit unit) {
                    return LOOPER_CLOCK.now(unit);
                }

                @Override
                public void dispose() {
                    main.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return main.isDisposed();
                }
            };
        }
    };

    @Before
    public void countdownsOnTheLooperClock() {
        // The handler ignores the default scheduler it is given and always returns LOOPER_CLOCK.
        // RxJavaPlugins consults it whenever Schedulers.computation() is called, so it must be
        // installed before a screen starts a countdown.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> LOOPER_CLOCK);
    }

    @After
    public void computationSchedulerBack() {
        // A null handler makes RxJavaPlugins return the real computation scheduler again, so other
        // test classes do not inherit the looper clock.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** Opens a route as the app's menus do. */
    protected Activity open(String path) {
        ARouter.getInstance().build(path).navigation();
        return nextScreen();
    }

    protected static EditText type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.setText(text);
        return field;
    }

    protected static EditText type(Activity screen, int id, String text) {
        return type(screen.getWindow().getDecorView(), id, text);
    }

    /** The next toast shown (waiting for one that comes back from the server). */
    protected static void assertToast(String expected) {
        String shown = waitFor(ShadowToast::getTextOfLatestToast);
        // The toasts are cleared after reading, so the next assertToast waits for a new toast
        // instead of seeing this one again.
        ShadowToast.reset();
        assertEquals(expected, shown);
    }

    /** Waits until the view shows the text (a request's answer, a countdown's tick). */
    protected static void assertShows(String expected, TextView view) {
        // contentEquals compares characters with any CharSequence, not only a String. The
        // assertEquals after it gives a readable failure if the wait ends without a match.
        waitFor(() -> expected.contentEquals(view.getText()));
        assertEquals(expected, view.getText().toString());
    }
}
