/*
 * Shows short or long toasts through the application context and hands calls from background
 * threads to the main looper.
 */
package com.renvenia.lib.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类: 任意线程可调用, 在主线程显示; 文字为null或空时不显示
 */
public class ToastUtils {
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Comparing loopers tells whether this is the main thread; there the toast is shown at
        // once, in order with other main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getContext(), text, duration).show();
        } else {
            // Each call makes a new Handler bound to the main looper, and the Runnable captures
            // text and duration as finals.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getContext(), text, duration).show();
                }
            });
        }
    }
}
