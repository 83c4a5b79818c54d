/*
 * Keeps one app-wide timestamp of the last accepted click and reports any click within a second of
 * it as too fast.
 */
package com.renvenia.lib.common.utils;

import android.os.SystemClock;

/**
 * 防止重复点击: 距上一次放行的点击不到1秒的点击返回true, 由调用方丢弃
 */
public class ClickUtils {
    private static final long MIN_DELAY_TIME = 1000;
    private static final long NONE = Long.MIN_VALUE;
    /**
     * Shared by every caller; AppTestCase resets it through reflection by this field name, so
     * renaming it breaks the tests.
     */
    private static long lastClickTime = NONE;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        // 时钟回退(elapsed < 0)时不当作快速点击
        if (lastClickTime != NONE && elapsed >= 0 && elapsed < MIN_DELAY_TIME) {
            return true;
        }
        // Only accepted clicks move the window: accepted at 0 ms, rejected at 500, accepted again
        // at 1000.
        lastClickTime = now;
        return false;
    }
}
