/*
 * Holds the Application passed to init in a static field. Context, the debuggable flag and the
 * version info are all derived from it.
 */
package com.renvenia.lib.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类. init在Application.onCreate里最先调用, 其余不带Context的工具类都从这里取应用上下文.
 */
public class AppUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * 应用上下文, init之前为null
     */
    public static Context getContext() {
        return application;
    }

    /**
     * 是否为可调试的包(debuggable)
     */
    public static boolean isDebug() {
        // Reads FLAG_DEBUGGABLE from ApplicationInfo; a call before init throws
        // NullPointerException.
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 requests only the basic PackageInfo, and each version getter makes a new
            // lookup on every call.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 自己的包总能查到
            throw new IllegalStateException(e);
        }
    }
}
