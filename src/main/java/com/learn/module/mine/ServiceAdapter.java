/*
 * Binds each service record to a row showing its name and status text. The label background
 * depends on whether status is 1, and the row gets a white shadowed card background.
 */
package com.learn.module.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.ServiceBean;
import com.view.shadow.ShadowDrawable;

import java.util.List;

public class ServiceAdapter extends BaseQuickAdapter<ServiceBean, BaseViewHolder> {
    public ServiceAdapter(List<ServiceBean> data) {
        super(R.layout.mine_service_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, ServiceBean item) {
        holder.setText(R.id.service_item_tv, item.getName());
        final int status = item.getStatus();
        TextView typeTv = holder.getView(R.id.service_item_type_tv);
        typeTv.setBackgroundResource(status == 1 ?
                R.drawable.mine_in_service : R.drawable.mine_service_complete);
        typeTv.setText(item.getStatusText());

        View itemView = holder.getView(R.id.service_item_ll);
        // getDimension returns pixels as a float and the cast drops the fraction. The same value
        // is passed in both radius positions of the call below, with the last two arguments zero.
        int radius = (int) mContext.getResources().getDimension(R.dimen.common_dp_5);
        ShadowDrawable.setShadowDrawable(itemView, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#264569ff")
                , radius, 0, 0);
    }
}
