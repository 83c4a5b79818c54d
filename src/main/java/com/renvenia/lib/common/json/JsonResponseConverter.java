/*
 * Converts an OkHttp response into the target type for OkGo. The target comes from resultClass if
 * that is set; otherwise it comes from the type argument of the subclass declaration, cached in
 * resultType. The converter then dispatches on the kind of type. For HttpResult types it reads the
 * body once and checks ret through SimpleResult. It then returns the parsed result or throws, and
 * for one code it also clears a stored user token and routes to login.
 */
package com.renvenia.lib.common.json;

import android.content.Intent;
import android.text.TextUtils;

import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.common.result.SimpleResult;
import com.renvenia.lib.common.utils.SpUtils;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON convert
 */

public class JsonResponseConverter<T> implements com.lzy.okgo.convert.Converter<T> {
    private Type resultType;
    private Class<T> resultClass;

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        if (resultType == null) {
            if (resultClass != null) {
                return parseClass(response, resultClass);
            } else {
                // Needs an anonymous or named subclass such as new
                // JsonResponseConverter<HttpResult<Foo>>() {}. A plain instance has Object as its
                // superclass, which is not a ParameterizedType, so the cast fails.
                Type genType = getClass().getGenericSuperclass();
                ParameterizedType type = (ParameterizedType) genType;
                resultType = type.getActualTypeArguments()[0];
            }
        }
        if (resultType instanceof ParameterizedType) {
            return parseParameterized(response, (ParameterizedType) resultType);
        } else if (resultType instanceof Class) {
            return parseClass(response, (Class) resultType);
        } else {
            // Reached for other Type kinds, such as generic arrays, which Gson still parses.
            return parseType(response, resultType);
        }
    }

    private T parseClass(Response response, Class<?> rawType) throws IOException, JSONException {
        if (rawType == null) return null;
        T tempResult;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray read the whole body as text; any other class is
        // streamed through Gson.
        if (rawType == String.class) {
            tempResult = (T) body.string();
        } else if (rawType == JSONObject.class) {
            tempResult = (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            tempResult = (T) new JSONArray(body.string());
        } else {
            try {
                tempResult = GsonUtils.fromJson(jsonReader, rawType);
            } finally {
                response.close();
            }
        }
        return tempResult;
    }

    private T parseType(Response response, Type type) {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T tempResult;
        try {
            tempResult = GsonUtils.fromJson(jsonReader, type);
        } finally {
            response.close();
        }
        return tempResult;
    }

    private T parseParameterized(Response response, ParameterizedType type) throws IOException {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        // The body is read into a string once because it is parsed twice: first as SimpleResult to
        // get ret, then as the full type.
        String bodyStr = body.string();
        Type rawType = type.getRawType();
        Type typeArgument = type.getActualTypeArguments()[0];

        if (rawType == HttpResult.class) {
            // An HttpResult<Void> takes its result from SimpleResult whatever ret is, and never
            // throws for a nonzero ret.
            if (typeArgument == Void.class) {//无data结果解析
                SimpleResult simpleResult = GsonUtils.fromJson(bodyStr, SimpleResult.class);
                response.close();
                return (T) simpleResult.toHttpResult();
            } else {//有data的解析
                SimpleResult simpleResult = GsonUtils.fromJson(bodyStr, SimpleResult.class);
                response.close();
                int ret = simpleResult.ret;
                if (ret == 0) {
                    return GsonUtils.fromJson(bodyStr, type);
                } else if (ret == -3) {
                    SpUtils sp = SpUtils.getInstance();
                    String userToken = sp.getString("user_token");
                    // Only a call that still finds a token navigates. For example, if three
                    // requests fail in turn, the first clears the token and opens login, and the
                    // other two just throw.
                    if (!TextUtils.isEmpty(userToken)) {
                        sp.putString("user_token", "");
                        // FLAG_ACTIVITY_NEW_TASK is needed because navigation here starts from a
                        // non-activity context, and CLEAR_TASK drops the existing back stack.
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/activity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .navigation();
                    }
                    throw new IllegalStateException(simpleResult.resInfo);
                } else {
                    throw new IllegalStateException(simpleResult.resInfo);
                }
            }
        } else {
            // Parameterized types other than HttpResult, such as List<Foo>, are parsed without any
            // ret check.
            Object obj = GsonUtils.fromJson(bodyStr, type);
            response.close();
            return (T) obj;
        }
    }
}
