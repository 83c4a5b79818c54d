/*
 * Binds each menu entry of the mine screen to a row, showing its title and icon and choosing the
 * trailing widgets from the entry's type. Type 0 shows the open image only. Any other type shows a
 * text label and a dot whose visibility follows the stored haveNewVersion flag. Type 1 fills that
 * label with the app's version name.
 */
package com.learn.module.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.utils.AppUtils;
import com.renvenia.lib.common.utils.SpUtils;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<MineMenuItem, BaseViewHolder> {
    public MineAdapter(List<MineMenuItem> data) {
        super(R.layout.mine_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineMenuItem item) {
        bindItem(helper, item);
    }

    /**
     * Runs on every bind and sets each view's visibility on both branches, because recycled rows
     * would otherwise keep the previous item's state.
     */
    protected void bindItem(BaseViewHolder holder, MineMenuItem item) {
        holder.setText(R.id.mine_rv_item_tv, item.getTitle());
        holder.setImageResource(R.id.mine_rv_item_iv, item.getIconRes());

        int type = item.getType();
        ImageView openIv = holder.getView(R.id.mine_rv_item_open_iv);
        openIv.setVisibility(type == 0 ? View.VISIBLE : View.GONE);

        TextView typeTv = holder.getView(R.id.mine_rv_item_type_tv);
        typeTv.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        if (type == 1) {
            String version = AppUtils.getVersionName();
            typeTv.setText("V " + version);
        }

        View circleView = holder.getView(R.id.mine_rv_item_circle_view);
        if (type == 0) {
            circleView.setVisibility(View.GONE);
        } else {
            boolean haveNewVersion = SpUtils.getInstance().getBoolean("haveNewVersion", false);
            circleView.setVisibility(haveNewVersion ? View.VISIBLE : View.GONE);
        }
    }
}
