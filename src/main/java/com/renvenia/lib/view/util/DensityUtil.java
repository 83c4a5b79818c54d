/*
 * Converts dp to whole pixels and pixels to sp using the context's display metrics.
 */
package com.renvenia.lib.view.util;

import android.content.Context;

/**
 * dp/sp与px换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative input: 10 dp at density
        // 2.75 is 27.5, which gives 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static float px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale, and the float result is not rounded.
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
