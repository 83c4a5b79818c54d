// Stand-in for okserver's com.lzy.okserver.download.DownloadTask: downloads one url to a file in the folder, pausable, resumed by a Range request.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    public final Progress progress = new Progress();
    private final Request<File, ? extends Request> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** Held by the running job while it writes the file, so a resumed job starts after the paused one stopped. */
    private final ReentrantLock fileLock = new ReentrantLock();
    /** Bumped by start and pause: a job whose number is no longer current stops without reporting. */
    private volatile int generation;
    private Call call;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
    }

    /**
     * Only this call writes the progress to the DownloadManager, whereas okserver's task also
     * writes it on each status and progress change.
     */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** One listener per tag: a listener replaces the one registered before with the same tag. */
    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(DownloadListener listener) {
        synchronized (listeners) {
            if (listeners.get(listener.tag) == listener) {
                listeners.remove(listener.tag);
            }
        }
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Starts a new, paused or failed download (a paused one continues where it stopped); a finished one reports its file again. */
    public synchronized void start() {
        // Starting does not require an earlier save here, whereas okserver's DownloadTask throws
        // IllegalStateException when start comes before save.
        int status = progress.status;
        if (status == Progress.NONE || status == Progress.PAUSE || status == Progress.ERROR) {
            final int job = ++generation;
            progress.status = Progress.WAITING;
            post(listener -> listener.onStart(progress));
            OkDownload.getInstance().getThreadPool().submit(() -> download(job));
        } else if (status == Progress.FINISH) {
            File file = progress.filePath == null ? null : new File(progress.filePath);
            if (file != null && file.isFile()) {
                post(listener -> listener.onFinish(file, progress));
            } else {
                // A finished task whose file is gone downloads again from the first byte here,
                // whereas okserver's task reports an error and leaves the restart to the caller.
                restart();
            }
        }
    }

    /** Stops a waiting or running download; what was written stays for the next start. */
    public synchronized void pause() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            generation++;
            progress.status = Progress.PAUSE;
            if (call != null) {
                call.cancel();
                call = null;
            }
            post(listener -> listener.onProgress(progress));
        }
    }

    /** Drops what was downloaded and starts again from the first byte. */
    public synchronized void restart() {
        pause();
        if (progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        progress.status = Progress.NONE;
        start();
    }

    private void download(int job) {
        fileLock.lock();
        try {
            transfer(job);
        } catch (Exception e) {
            synchronized (this) {
                if (job != generation) {
                    return;
                }
                progress.status = Progress.ERROR;
                call = null;
            }
            Log.e("DownloadTask", "download failed: " + progress.url, e);
            post(listener -> {
                listener.onProgress(progress);
                listener.onError(progress);
            });
        } finally {
            fileLock.unlock();
        }
    }

    private void transfer(int job) throws IOException {
        if (progress.folder == null) {
            progress.folder = OkDownload.getInstance().getFolder();
        }
        if (progress.folder == null) {
            throw new IllegalStateException("OkDownload.setFolder was not called");
        }
        File file = progress.filePath == null ? null : new File(progress.filePath);
        long done = file != null && file.isFile() ? file.length() : 0;
        okhttp3.Request httpRequest = request.generateRequest();
        if (done > 0) {
            httpRequest = httpRequest.newBuilder().header("Range", "bytes=" + done + "-").build();
        }
        Call newCall = OkGo.getInstance().getOkHttpClient().newCall(httpRequest);
        synchronized (this) {
            if (job != generation) {
                return;
            }
            call = newCall;
            progress.status = Progress.LOADING;
        }
        try (Response response = newCall.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // 206: the server sent the rest; 200: it sent the whole file, which is written again.
            boolean append = done > 0 && response.code() == 206;
            if (!append) {
                done = 0;
            }
            if (progress.fileName == null) {
                progress.fileName = fileName(response);
            }
            if (file == null) {
                File folder = new File(progress.folder);
                folder.mkdirs();
                file = new File(folder, progress.fileName);
                progress.filePath = file.getAbsolutePath();
            }
            long length = body.contentLength();
            progress.totalSize = length < 0 ? -1 : done + length;
            progress.currentSize = done;
            int reported = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (job != generation) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    if (progress.totalSize > 0) {
                        progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    }
                    // One report per percent (per 64 KB when the size is unknown).
                    int step = progress.totalSize > 0 ? (int) (progress.fraction * 100) : (int) (progress.currentSize >> 16);
                    if (step != reported) {
                        reported = step;
                        post(listener -> listener.onProgress(progress));
                    }
                }
            }
        }
        final File finished = file;
        synchronized (this) {
            if (job != generation) {
                return;
            }
            progress.status = Progress.FINISH;
            progress.fraction = 1f;
            progress.totalSize = progress.currentSize;
            call = null;
        }
        post(listener -> {
            listener.onProgress(progress);
            listener.onFinish(finished, progress);
        });
    }

    /** From Content-Disposition, else the url's last path segment. */
    private static String fileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher matcher = FILE_NAME.matcher(disposition);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "download" : last;
    }

    private interface Callback {
        void call(DownloadListener listener);
    }

    /** Runs the callback for each listener on the main thread. */
    private void post(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<DownloadListener> current;
            synchronized (listeners) {
                current = new ArrayList<>(listeners.values());
            }
            for (DownloadListener listener : current) {
                callback.call(listener);
            }
        });
    }
}
