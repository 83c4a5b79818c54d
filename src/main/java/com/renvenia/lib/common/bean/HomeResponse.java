/*
 * One page of home articles. lastId is read from last_id, and if the key is absent it stays 0.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页文章的一页: lastId is sent back as last_id to get the next page.
 */
public class HomeResponse {
    private List<HomeBean> list;
    @SerializedName("last_id")
    private int lastId;

    public List<HomeBean> getList() {
        return list;
    }

    public int getLastId() {
        return lastId;
    }
}
