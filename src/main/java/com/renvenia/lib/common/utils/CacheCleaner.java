/*
 * Empties the app's internal and external cache directories by recursive deletion, while keeping
 * the two directories themselves.
 */
package com.renvenia.lib.common.utils;

import java.io.File;

/**
 * 清理缓存(CacheUtils统计的两个目录). 登录信息等SharedPreferences与下载的文件不在其中, 不受影响.
 */
public class CacheCleaner {

    /**
     * 清空内部缓存目录(含图片缓存)
     */
    public static void clearCache() {
        deleteChildren(AppUtils.getContext().getCacheDir());
    }

    /**
     * 清空外部缓存目录
     */
    public static void clearData() {
        deleteChildren(AppUtils.getContext().getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // getExternalCacheDir can be null when external storage is unavailable, and listFiles
        // gives null for an unreadable or non-directory path; both end here.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory; a failed
                // delete is ignored and the loop moves on.
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
