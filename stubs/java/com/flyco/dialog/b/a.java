// Stand-in for FlycoDialog's CornerUtils (scrambled as com.flyco.dialog.b.a): rounded-corner backgrounds.
package com.flyco.dialog.b;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class a {

    /** 纯色圆角背景, radius为像素 */
    public static Drawable a(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
