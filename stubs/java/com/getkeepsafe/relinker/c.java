// Stand-in for ReLinker's loader instance (scrambled as com.getkeepsafe.relinker.c): hands the load on to the served relinker 1.4.5.
package com.getkeepsafe.relinker;

import android.content.Context;

/**
 * 加载动态链接库, 结果报给b.c监听器(为null时在当前线程加载, 失败时抛出).
 */
public class c extends ReLinkerInstance {

    public void a(Context context, String libName, String libVersion, final b.c listener) {
        if (listener == null) {
            loadLibrary(context, libName, libVersion);
            return;
        }
        loadLibrary(context, libName, libVersion, new ReLinker.LoadListener() {
            @Override
            public void success() {
                listener.a();
            }

            @Override
            public void failure(Throwable t) {
                listener.a(t);
            }
        });
    }
}
