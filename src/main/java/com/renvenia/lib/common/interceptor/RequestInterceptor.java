/*
 * OkHttp interceptor that adds a token header to every outgoing request, taking the value from
 * SpUtils under user_token when that value is not empty.
 */
package com.renvenia.lib.common.interceptor;

import android.text.TextUtils;

import com.renvenia.lib.common.utils.SpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 已登录时给每个请求加上请求头 token: 登录时保存的user_token
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = SpUtils.getInstance().getString("user_token");
        // TextUtils.isEmpty treats null and the empty string alike, so without a saved token the
        // request passes unchanged.
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any token header already on the request.
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
