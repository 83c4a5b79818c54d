/*
 * Wraps one private SharedPreferences file for the whole app behind a stateless singleton; every
 * call looks the file up again through the app context, and writes go through apply, so they reach
 * memory at once and disk later.
 */
package com.renvenia.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类, 全应用共用一个文件
 */
public class SpUtils {
    private static final String FILE_NAME = "app_sp";
    private static final SpUtils INSTANCE = new SpUtils();

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Android caches SharedPreferences per name, so repeated lookups return the same object.
     */
    private SharedPreferences sp() {
        return AppUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有该键时返回""
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    /**
     * 没有该键时返回0
     */
    public long getLong(String key) {
        // A key stored through put as an Integer throws ClassCastException here, since
        // SharedPreferences keeps int and long apart.
        return sp().getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * 按值的类型保存: String, Long, Integer, Boolean, Float; 其他类型存为字符串, null删除该键
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // null is checked first because instanceof never matches null and toString would throw.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings and every other type, such as Double, are stored as text, so read them back
            // with getString.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in the file, the stored login included.
     */
    public void clear() {
        sp().edit().clear().apply();
    }
}
