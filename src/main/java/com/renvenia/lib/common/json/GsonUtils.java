/*
 * Parses JSON through one shared Gson instance, created on first use through a holder class that
 * the JVM initializes once, on first access.
 */
package com.renvenia.lib.common.json;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * GSON convert utils
 */

public class GsonUtils {
    private static Gson getGson() {
        return GsonHolder.gson;
    }

    private static class GsonHolder {
        /**
         * Uses default Gson settings, with no custom adapters or naming policy registered.
         */
        private static Gson gson = new Gson();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader reader, Type type) {
        return getGson().fromJson(reader, type);
    }
}
