// Stand-in for okserver's download thread pool: runs the download jobs, at most core-size at once.
package com.lzy.okserver.download;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    public void setCorePoolSize(int corePoolSize) {
        executor.setCorePoolSize(corePoolSize);
    }

    Future<?> submit(Runnable job) {
        return executor.submit(job);
    }
}
