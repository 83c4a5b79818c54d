// Stand-in for OkGo's com.lzy.okgo.request.base.Request: url, params and converter of one call, and its okhttp3 call.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    /** The common params first, then the request's own (an own param replaces a common one of the same key). */
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
        params.putAll(OkGo.getInstance().getCommonParams().urlParamsMap);
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(Map<String, String> map) {
        params.putAll(map);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public String getUrl() {
        return url;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /** The OkHttp request this call sends. */
    public abstract okhttp3.Request generateRequest();

    public Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** The url with the params added to its query. */
    protected HttpUrl urlWithParams() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
