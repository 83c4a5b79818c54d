/*
 * Gson model for a banner entry. The image address arrives under the JSON key pic_url, and the
 * other two fields arrive under their own names.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 首页轮播图: name is the title, url the page it opens and picUrl the image it shows.
 */
public class BannerBean {
    private String name;
    private String url;
    @SerializedName("pic_url")
    private String picUrl;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
