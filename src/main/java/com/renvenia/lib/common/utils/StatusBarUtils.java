/*
 * Sets the status bar colour, whether content is laid out beneath the bar, and the icon tone,
 * through window flags and the decor view's system UI flags; both public methods only choose the
 * colour and icon tone that apply uses.
 */
package com.renvenia.lib.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvenia.lib.common.R;

/**
 * 状态栏样式. translucent为true时状态栏透明、内容延伸到状态栏下面, 为false时状态栏为不透明的底色.
 * 5.0以下不处理.
 */
public class StatusBarUtils {

    /**
     * 主题色状态栏, 浅色图标
     */
    public static void setStyle(Activity activity, boolean translucent) {
        apply(activity, translucent, ContextCompat.getColor(activity, R.color.common_theme_color), false);
    }

    /**
     * 亮色(白色)状态栏, 深色图标(6.0起)
     */
    public static void setDark(Activity activity, boolean translucent) {
        apply(activity, translucent, Color.WHITE, true);
    }

    private static void apply(Activity activity, boolean translucent, int color, boolean darkIcons) {
        // setStatusBarColor and the window flags used below exist only from 5.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The platform ignores setStatusBarColor while FLAG_TRANSLUCENT_STATUS is set, and needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the window to paint the bar itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Starts from the current flags so other system UI flags survive.
        int flags = decorView.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Only LAYOUT_FULLSCREEN is cleared; LAYOUT_STABLE stays as it was.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(color);
        }
        // LIGHT_STATUS_BAR exists from 6.0; on earlier versions the icon tone is left to the
        // system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        // One write applies every flag change together.
        decorView.setSystemUiVisibility(flags);
    }
}
