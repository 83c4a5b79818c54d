/*
 * Binds each HomeBean to a list row: title and date text, an image loaded through Glide with an
 * error drawable, and a press-state shadow on the image's parent view, with its corner radius
 * taken from a dimension resource.
 */
package com.learn.module.home;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.HomeBean;
import com.renvenia.lib.common.glide.GlideApp;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<HomeBean, BaseViewHolder> {

    public HomeAdapter(List<HomeBean> data) {
        super(R.layout.home_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeBean item) {
        bindItem(holder, item);
    }

    /**
     * Runs from convert on each bind, so the image request and the shadow drawable are set up
     * again whenever a row is recycled.
     */
    protected void bindItem(BaseViewHolder holder, HomeBean item) {
        holder.setText(R.id.home_rv_item_title_tv, item.getTitle())
                .setText(R.id.home_rv_item_date_tv, item.getDate());

        ImageView iv = holder.getView(R.id.home_rv_item_iv);

        RequestOptions options = new RequestOptions()
                .error(R.drawable.common_error_icon);
        GlideApp.with(mContext)
                .load(item.getImageUrl())
                .apply(options)
                .into(iv);

        // getDimension returns pixels as a float, and the cast truncates it toward zero.
        int radius = (int) (mContext.getResources().getDimension(R.dimen.common_dp_5));
        int shadowColorNormal = Color.parseColor("#FFFFFF");
        int shadowColorPress = Color.parseColor("#264569ff");
        com.view.shadow.ShadowDrawable.setShadowDrawable((View) iv.getParent(), shadowColorNormal, radius,
                shadowColorPress, radius, 0, 0);
    }
}
