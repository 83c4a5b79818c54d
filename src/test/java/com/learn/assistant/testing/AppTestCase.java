/*
 * Gives each app test the run's shared server, reset before the test, points the app at it, and
 * clears static state that would otherwise leak from one Robolectric Application into the next.
 * Helpers then let a test store a login, launch from the launcher, follow each activity the app
 * starts, click as a user would, and wait on background work by polling the main looper.
 * FileActivityTest shows the usual order: login, launch, then navigation followed by nextScreen.
 * Every helper that starts or clicks also idles, so posted work has run before assertions.
 */
package com.learn.assistant.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.learn.stub.server.StubServer;
import com.renvenia.lib.common.bean.LoginBean;
import com.renvenia.lib.common.config.ServerConfig;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the app runs under Robolectric against the one stand-in server of the test run,
 * started from its launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * One server for the whole run, reset before each test.
     */
    protected StubServer server;
    protected Application app;

    @Before
    public void pointAppAtServer() throws ReflectiveOperationException {
        server = StubServer.shared();
        server.reset();
        // The setting: ApiUrls reads the host once, when it is first loaded.
        ServerConfig.host = server.url();
        app = RuntimeEnvironment.getApplication();
        // Each test's clock starts again from the same time, so a tap the last test made could seem less than a
        // second old and ClickUtils would drop this test's first tap.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Long.MIN_VALUE is the value ClickUtils uses for no click yet, so the test's first tap is
        // always accepted; this depends on the field keeping its name.
        last.setLong(null, Long.MIN_VALUE);
        // FileProvider keeps each authority's folders from the first Application it saw; every test's
        // Application has folders of its own.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void resetRouter() {
        // Runs pending main-looper work first, so anything the test posted runs while the router
        // is still intact.
        idle();
        // ARouter's statics outlive the test's Application; destroy() only works in debug mode.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }

    /** Stores a login the server issued, as the login screen does after a good login. */
    protected void login(String account, String password) {
        // Parses the server's login response as the app's LoginBean; put stores each value by its
        // runtime type, so a getter that returns null removes that key.
        LoginBean bean = new Gson().fromJson(server.login(account, password), LoginBean.class);
        SpUtils sp = SpUtils.getInstance();
        sp.put("user_account", account);
        sp.put("user_id", bean.getUserId());
        sp.put("user_token", bean.getToken());
        sp.put("user_nickName", bean.getRealName());
        sp.put("phone", bean.getPhone());
        sp.put("cardNumber", bean.getCardNumber());
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (timers, countdowns, the fast-click window). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks as a user would: a second after the last tap, then runs what the click posted. */
    protected static void click(View view) {
        // Moving the looper clock a full second advances SystemClock.elapsedRealtime by 1000 ms,
        // so ClickUtils sees elapsed >= 1000 and lets the tap through.
        idleFor(1000);
        view.performClick();
        // Runs what the click posted before returning.
        idle();
    }

    /** Idles the main looper until the probe gives a non-null, non-false value (background work included). */
    protected static <T> T waitFor(Callable<T> probe) {
        try {
            // Up to 300 rounds with a 20 ms real sleep, about six seconds, give background threads
            // time to finish, and idle delivers anything they posted to the main thread.
            for (int i = 0; i < 300; i++) {
                idle();
                T value = probe.call();
                // A Boolean probe counts only when true; any other non-null value is returned as
                // it is.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the probe or the sleep becomes a test failure.
            throw new AssertionError(e);
        }
        // Timing out gives null rather than failing, so callers must check, as nextScreen does.
        return null;
    }

    /** Starts the app from the manifest's launcher and returns the screen it leads to. */
    protected Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Asks the package manager which of the app's own activities handle MAIN with LAUNCHER;
        // the first is taken, and the list must not be empty.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        Intent intent = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);
        start(intent);
        return nextScreen();
    }

    /** Builds the next activity that the app started (through ARouter or an intent). */
    protected Activity nextScreen() {
        // Consumes the next queued intent, so each started activity is returned only once.
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return start(next);
    }

    /** Builds and shows the activity that an intent names. */
    protected static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume and makes it visible; idle
            // then runs what those steps posted.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
