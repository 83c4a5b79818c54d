/*
 * Reads the status bar and navigation bar heights in pixels from the platform's own android
 * dimension resources, so no context is needed.
 */
package com.renvenia.lib.common.utils;

import android.content.res.Resources;

/**
 * 系统栏高度工具类(像素); 系统没有该栏时为0
 */
public class BarUtils {

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    private static int getSystemDimension(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimen, which is how a missing
        // bar becomes 0.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
