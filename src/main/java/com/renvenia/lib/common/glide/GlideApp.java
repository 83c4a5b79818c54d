/*
 * Thin wrapper that forwards with(Context) to Glide.with and returns its RequestManager.
 */
package com.renvenia.lib.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide入口
 */
public class GlideApp {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
