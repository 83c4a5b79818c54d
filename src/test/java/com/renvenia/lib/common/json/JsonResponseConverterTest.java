/*
 * Checks the app's request rules end to end against a real HTTP server on a local port: each test
 * sets the JSON reply, posts a form through OkGo with the JsonResponseConverter and the RxJava
 * adapter, then checks the result, the posted body or the side effects. The server's handler
 * stores the request body in received and answers with reply; both are volatile because the
 * handler runs on the server's threads while the test reads them on its own. reply must be set
 * before post is subscribed, since the handler reads it on each request.
 */
package com.renvenia.lib.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.renvenia.lib.common.base.BaseApplication;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.module.login.login.view.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules every request goes by: the app's OkGo set-up posts the form with the common params, and the
 * converter turns the ret/res_info/data envelope into data or an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JsonResponseConverterTest {
    private HttpServer server;
    private volatile String reply;
    private volatile String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which post reads back through getAddress, so
        // no fixed port has to be free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = read(exchange.getRequestBody());
            // The content length is the UTF-8 byte count, not the character count, because the
            // replies carry Chinese text at three bytes per character.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Stops the server with no delay and tears down the ARouter instance, which the -3 case
        // uses to open the login screen.
        server.stop(0);
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }

    @Test
    public void retZeroGivesTheData() {
        reply = "{\"ret\":0,\"res_info\":\"ok\",\"data\":[\"a\",\"b\"]}";

        // blockingFirst waits for the single emission, so by the asserts the handler has already
        // stored received.
        HttpResult<List<String>> result = post().blockingFirst();

        assertEquals(Arrays.asList("a", "b"), result.data);
        // The body holds phone, passed in post, and client_version, which post never sets, so it
        // shows the common params added to every request; received is the assertion message so a
        // failure prints the whole body.
        assertTrue(received, received.contains("phone=13800000000"));
        assertTrue(received, received.contains("client_version=android"));
    }

    @Test
    public void otherRetFailsWithTheServerText() {
        reply = "{\"ret\":1,\"res_info\":\"验证码错误\",\"data\":null}";

        // ret 1 comes out as an IllegalStateException whose message is res_info verbatim, so
        // callers can show the server's own text.
        post().test().assertError(e -> e instanceof IllegalStateException && "验证码错误".equals(e.getMessage()));
    }

    @Test
    public void retMinusThreeClearsTheStoredTokenAndOpensLogin() throws InterruptedException {
        // A token is stored first so the test can see it cleared to the empty string.
        SpUtils.getInstance().putString("user_token", "t-1");
        reply = "{\"ret\":-3,\"res_info\":\"请重新登录\",\"data\":null}";

        post().test().assertError(e -> "请重新登录".equals(e.getMessage()));

        assertEquals("", SpUtils.getInstance().getString("user_token"));
        // Polls up to 200 times at 10 ms, about two seconds, because the login screen is started
        // from another thread and only later posted to the main looper.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            // The router runs its interceptors on its own thread, then starts the screen from the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private Observable<HttpResult<List<String>>> post() {
        // The braces make an anonymous subclass, so the full type argument
        // HttpResult<List<String>> is kept in its generic superclass rather than erased.
        return OkGo.<HttpResult<List<String>>>post("http://127.0.0.1:" + server.getAddress().getPort() + "/api")
                .params("phone", "13800000000")
                .converter(new JsonResponseConverter<HttpResult<List<String>>>() {
                })
                .adapt(new ObservableBody<>());
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes once at the end, so a multi-byte
     * character split across two chunks is not broken.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
