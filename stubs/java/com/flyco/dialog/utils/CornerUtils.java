// Stand-in for FlycoDialog's CornerUtils: rounded-corner backgrounds.
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CornerUtils {

    /** 纯色圆角背景, radius为像素 */
    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
