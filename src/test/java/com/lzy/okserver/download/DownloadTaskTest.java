package com.lzy.okserver.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The courseware download job: a real transfer to the download folder, progress on the main thread, pause and a
 * start that continues where the pause left off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {
    private static final int HALF = 150 * 1024;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] data = new byte[2 * HALF];
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<String> ranges = java.util.Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    @Before
    public void serveFile() throws Exception {
        new Random(7).nextBytes(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        // /slow/ sends the first half, then waits for the test; a Range request gets the rest at once.
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null && exchange.getRequestURI().getPath().startsWith("/slow/")) {
                    out.write(data, 0, HALF);
                    out.flush();
                    release.await(10, TimeUnit.SECONDS);
                    from = HALF;
                }
                out.write(data, from, data.length - from);
            } catch (Exception ignored) {
                // the client went away (paused)
            }
        });
        server.start();
        OkDownload.getInstance().setFolder(folder.getRoot().getAbsolutePath());
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void downloadReportsProgressAndGivesTheFile() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/notes.pdf";
        DownloadTask task = OkDownload.request(url, OkGo.get(url)).save();
        List<String> events = new ArrayList<>();
        File[] finished = new File[1];
        task.register(new Recorder(url, events, finished));
        task.start();
        waitUntil(() -> finished[0] != null);

        assertEquals("start", events.get(0));
        assertTrue(events.stream().filter("progress"::equals).count() > 10);
        assertEquals("finish", events.get(events.size() - 1));
        assertEquals(new File(folder.getRoot(), "notes.pdf"), finished[0]);
        assertArrayEquals(data, Files.readAllBytes(finished[0].toPath()));
        Progress progress = DownloadManager.getInstance().get(url);
        assertEquals(Progress.FINISH, progress.status);
        assertEquals(1f, progress.fraction, 0f);
        assertEquals(finished[0].getAbsolutePath(), progress.filePath);
    }

    @Test
    public void pausedDownloadContinuesFromWhereItStopped() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow/book.pdf";
        DownloadTask task = OkDownload.request(url, OkGo.get(url)).save();
        List<String> events = new ArrayList<>();
        File[] finished = new File[1];
        task.register(new Recorder(url, events, finished));
        task.start();
        waitUntil(() -> task.progress.currentSize == HALF);

        task.pause();
        idle();
        assertEquals(Progress.PAUSE, task.progress.status);
        assertEquals("paused", events.get(events.size() - 1));
        release.countDown();

        task.start();
        waitUntil(() -> finished[0] != null);
        assertEquals("bytes=" + HALF + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(finished[0].toPath()));
        assertEquals(Progress.FINISH, task.progress.status);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static class Recorder extends DownloadListener {
        private final List<String> events;
        private final File[] finished;

        Recorder(Object tag, List<String> events, File[] finished) {
            super(tag);
            this.events = events;
            this.finished = finished;
        }

        @Override
        public void onStart(Progress progress) {
            events.add("start");
        }

        @Override
        public void onProgress(Progress progress) {
            events.add(progress.status == Progress.PAUSE ? "paused" : "progress");
        }

        @Override
        public void onError(Progress progress) {
            events.add("error");
        }

        @Override
        public void onFinish(File file, Progress progress) {
            events.add("finish");
            finished[0] = file;
        }
    }
}
