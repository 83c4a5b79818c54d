/*
 * Gson model of a home-page article. imageUrl is read from image_url, and date stays a plain
 * string that is never parsed.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 首页文章: only type 1 opens its url in the web view.
 */
public class HomeBean {
    private String title;
    private String date;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * A missing type key leaves this at 0.
     */
    private int type;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
