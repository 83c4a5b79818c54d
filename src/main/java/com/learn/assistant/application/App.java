/*
 * Application entry point that, after the base class's own setup, starts the VodSite SDK and then
 * the QbSdk X5 web kernel, logging whether the kernel loaded.
 */
package com.learn.assistant.application;

import android.util.Log;

import com.renvenia.lib.common.base.BaseApplication;
import com.gensee.vod.VodSite;
import com.tencent.smtt.sdk.QbSdk;

/**
 * <pre>
 *     desc   : app入口
 * </pre>
 */
public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initDownloader();
        initX5();
    }

    private void initDownloader() {
        VodSite.init(this, null);
    }


    private void initX5() {
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean loaded) {
                // The load result is only logged; nothing here reacts to a failed load, so startup
                // carries on either way.
                Log.e("@@", "加载内核是否成功:" + loaded);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

}
