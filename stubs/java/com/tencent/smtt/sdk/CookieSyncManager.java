// Stand-in for Tencent X5's com.tencent.smtt.sdk.CookieSyncManager: hands on to Android's own android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

public class CookieSyncManager {

    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void stopSync() {
        // Android's getInstance throws IllegalStateException until createInstance has run, which
        // QbSdk.initX5Environment does.
        android.webkit.CookieSyncManager.getInstance().stopSync();
    }
}
