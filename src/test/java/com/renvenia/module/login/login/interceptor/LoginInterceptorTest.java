/*
 * Tests the route gate. Without a token, every activity route of the app lands on LoginActivity
 * with FLAG_ACTIVITY_CLEAR_TASK; only the login, forgot-password and splash routes open their own
 * activity. After login, every route opens its own destination. The routes are read from the
 * tables ARouter's annotation processor wrote, so routes added later are covered without editing
 * the test.
 */
package com.renvenia.module.login.login.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.learn.assistant.testing.AppTestCase;
import com.renvenia.module.login.login.view.LoginActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class LoginInterceptorTest extends AppTestCase {

    /**
     * Routes that must open without a token; every other activity route is expected to be
     * redirected.
     */
    private static final List<String> OPEN = Arrays.asList("/login/activity", "/forgetPw/activity", "/splash/activity");

    @Test
    public void withoutATokenOnlyLoginForgetAndTheLauncherPassTheGate() throws Exception {
        launch();
        Map<String, RouteMeta> routes = activityRoutes();
        // Guards against a route table that is empty or holds only open routes, either of which
        // would let the loops pass without testing a redirect.
        assertTrue(routes.size() > OPEN.size());
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            Intent started = navigate(route.getKey());
            boolean open = OPEN.contains(route.getKey());
            // The route path is the assertion message, so a failure names the route.
            assertEquals(route.getKey(), (open ? route.getValue().getDestination() : LoginActivity.class).getName(),
                    started.getComponent().getClassName());
            if (!open) {
                // The mask keeps only the CLEAR_TASK bit, so other flags on the redirect do not
                // matter. For example, CLEAR_TASK|NEW_TASK masked gives CLEAR_TASK.
                assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }

        login("student01", "123456");
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            assertEquals(route.getKey(), route.getValue().getDestination().getName(),
                    navigate(route.getKey()).getComponent().getClassName());
        }
    }

    private Intent navigate(String path) {
        ARouter.getInstance().build(path).navigation();
        // ARouter runs interceptors off the calling thread, so the start is waited for. Each call
        // takes one recorded start.
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    /** Every activity route of the app, from the route tables ARouter's processor wrote. */
    private static Map<String, RouteMeta> activityRoutes() throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new TreeMap<>();
        // The root table maps each group name to its group class; loading every group gives all
        // routes. The TreeMap keeps them in path order, so runs visit routes in the same order.
        new ARouter$$Root$$app().loadInto(groups);
        Map<String, RouteMeta> routes = new TreeMap<>();
        for (Class<? extends IRouteGroup> group : groups.values()) {
            group.newInstance().loadInto(routes);
        }
        // Providers, fragments and other route types are dropped, because only activity routes
        // start an Intent the test can read.
        routes.values().removeIf(meta -> meta.getType() != RouteType.ACTIVITY);
        return routes;
    }
}
