// Stand-in for OkGo's com.lzy.okgo.request.PostRequest: a POST of the params as a form, or of a given body (params then go in the query).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public okhttp3.Request generateRequest() {
        if (requestBody != null) {
            return new okhttp3.Request.Builder().url(urlWithParams()).post(requestBody).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return new okhttp3.Request.Builder().url(HttpUrl.get(url)).post(form.build()).build();
    }
}
