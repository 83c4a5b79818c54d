/*
 * Returns the versionName that AppUtils reports, for sending to the server.
 */
package com.renvenia.lib.common.utils;

/**
 * 版本工具类
 */
public class VersionUtils {

    /**
     * 上报给服务器的应用版本, 即versionName
     */
    public static String getAppVersion() {
        return AppUtils.getVersionName();
    }
}
