// Stand-in for OkGo's com.lzy.okgo.db.DownloadManager: the saved download records by tag (kept in memory for the app's run).
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final ConcurrentHashMap<String, Progress> records = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Progress get(String tag) {
        return tag == null ? null : records.get(tag);
    }

    public void replace(Progress progress) {
        // Records are kept only in memory here, while OkGo stores them in SQLite.
        records.put(progress.tag, progress);
    }
}
