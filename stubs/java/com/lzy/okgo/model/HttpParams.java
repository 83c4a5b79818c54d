// Stand-in for OkGo's com.lzy.okgo.model.HttpParams: ordered key/value request parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    /**
     * Holds one value per key, whereas OkGo's HttpParams keeps a list of values for each key.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(HttpParams params) {
        urlParamsMap.putAll(params.urlParamsMap);
    }
}
