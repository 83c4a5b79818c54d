// Stand-in for OkGo's com.lzy.okgo.OkGo: the shared OkHttp client, the common params, and the request factories.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private final HttpParams commonParams = new HttpParams();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    /** NO_CACHE is the only mode: every request goes to the network. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /**
     * With no client set, this builds a bare OkHttpClient with OkHttp's defaults, while OkGo
     * builds its own client with 60-second timeouts in its constructor.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
