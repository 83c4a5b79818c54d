/*
 * Supplies the device id, OS version text and maker-plus-model name sent with requests.
 */
package com.renvenia.lib.common.utils;

import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息工具类, 用于请求的公共参数
 */
public class DeviceUtils {

    /**
     * 设备标识(ANDROID_ID); 取不到时为空串
     */
    public static String getClientId() {
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString returns null when the setting is absent, so callers always get
        // a non-null string.
        return id == null ? "" : id;
    }

    /**
     * 系统版本, 如"8.1.0"
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备名称, 如"Xiaomi MI 8"
     */
    public static String getClientName() {
        // Joined with one space, so an empty manufacturer leaves a leading space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
