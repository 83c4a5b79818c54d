// Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk: the web core is Android's own WebView, so it is ready at once.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    /** Prepares the system WebView's cookie sync (CookieSyncManager needs it) and reports the core ready. */
    @SuppressWarnings("deprecation")
    public static void initX5Environment(Context context, PreInitCallback callback) {
        android.webkit.CookieSyncManager.createInstance(context);
        // Here both callbacks run at once and loaded is always true; X5 calls them later, after
        // loading its core asynchronously.
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean loaded);
    }
}
