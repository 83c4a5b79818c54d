/*
 * Banner image loader that uses Glide to load each item's picture into the given ImageView.
 */
package com.renvenia.lib.common.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvenia.lib.common.bean.BannerBean;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图图片加载: the banner's items are BannerBeans, each shown by its image URL.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Casts path to BannerBean, so an item of any other type throws ClassCastException.
        Glide.with(context).load(((BannerBean) path).getPicUrl()).into(imageView);
    }
}
