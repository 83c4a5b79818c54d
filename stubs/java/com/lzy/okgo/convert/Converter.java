// Stand-in for OkGo's com.lzy.okgo.convert.Converter: turns the OkHttp response into the request's result.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
