/*
 * Adds up the bytes of every file under the internal and external cache directories, the same two
 * that CacheCleaner empties, and turns the total into a short size text.
 */
package com.renvenia.lib.common.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小: 内部缓存目录与外部缓存目录之和
 */
public class CacheUtils {

    /**
     * @return 如"0B", "12.5KB", "3.2MB"
     */
    public static String getCacheSize() {
        Context context = AppUtils.getContext();
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return format(size);
    }

    /**
     * Recurses through directories; null, missing paths and unreadable directories count as 0, and
     * a file counts as its length.
     */
    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    static String format(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value drops below 1024 or GB is reached, e.g. 1536 gives 1.5
        // at unit 0, "1.5KB"; the entry check guarantees at least one division, so unit is never
        // -1 at the format.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
