package com.learn.module.major.major.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.MajorBean;
import com.renvenia.lib.common.utils.ScreenUtils;
import com.learn.module.major.R2;
import com.learn.module.major.major.listener.MajorSelectListener;
import com.view.shadow.ShadowDrawable;

import java.util.List;

/**
 * Horizontal major selector. At most one bean is selected at a time; onClick keeps that by
 * clearing the first selected bean before marking the new one.
 */
public class MajorAdapter extends BaseQuickAdapter<MajorBean, BaseViewHolder> implements View.OnClickListener {

    private MajorSelectListener selectListener;

    @Override
    protected void convert(BaseViewHolder helper, MajorBean item) {
        bindMajor(helper, item);
    }

    /**
     * Every bind goes through bindWithPayloads, so the payload from notifyItemChanged(pos, 1)
     * gives the light color-only update instead of a full rebind.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    public void setSelectListener(MajorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public MajorAdapter(List<MajorBean> data) {
        super(R2.layout.major_rv_item, data);
    }

    protected void bindMajor(BaseViewHolder helper, MajorBean major) {
        if (major == null) {
            return;
        }

        LinearLayout ll = helper.getView(R2.id.major_rv_item_ll);
        View view = helper.getView(R2.id.major_rv_item);

        TextView majorTV = helper.getView(R2.id.major_rv_item_major_tv);
        TextView schoolTV = helper.getView(R2.id.major_rv_item_school_tv);
        TextView classTV = helper.getView(R2.id.major_rv_item_class_tv);

        int color = ContextCompat.getColor(mContext, major.isSelect()
                ? R2.color.common_white_color
                : R2.color.common_content_text_color);
        majorTV.setTextColor(color);
        majorTV.setText(major.getMajorName() + "-" + major.getMajorType());

        classTV.setTextColor(color);
        classTV.setText(major.getServiceName());

        schoolTV.setTextColor(color);
        schoolTV.setText(major.getSchoolName());

        int width = ScreenUtils.getScreenWidth();
        int count = getItemCount();
        int margin = (int) mContext.getResources().getDimension(R2.dimen.common_dp_10);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Width depends on the item count. One item: screen width minus 10dp each side, e.g.
        // 1080px and a 30px margin gives 1020px. Two items: (1080 - 90) / 2 = 495px each, with a
        // left margin on the first only, so 30+495+30+495+30 fills the screen. Three or more: a
        // fixed 15 × margin width, scrolled horizontally.
        if (count == 1) {
            // A single item keeps the same background whether selected or not.
            ll.setBackgroundResource(R2.drawable.major_rv_bg);
            lp.width = width - margin * 2;
            lp.setMargins(margin, 0, margin, 0);
            view.setLayoutParams(lp);
        } else if (count == 2) {
            ll.setBackgroundResource(major.isSelect()
                    ? R2.drawable.major_rv_item_select
                    : R2.drawable.major_rv_item_normal);
            lp.width = (width - margin * 3) / 2;
            // indexOf returns the first equal element, so equal beans would all get the first
            // one's margin.
            int left = mData.indexOf(major) == 0 ? margin : 0;
            lp.setMargins(left, 0, margin, 0);
            view.setLayoutParams(lp);
        } else {
            ll.setBackgroundResource(major.isSelect()
                    ? R2.drawable.major_rv_item_select
                    : R2.drawable.major_rv_item_normal);
            lp.width = margin * 15;
            lp.setMargins(margin, 0, 0, 0);
            view.setLayoutParams(lp);
        }

        // onClick reads the bean back from this tag.
        view.setTag(major);
        view.setOnClickListener(this);

        int radius = margin / 2;
        ShadowDrawable.setShadowDrawable(view, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#264569ff"), radius, 0, 0);
    }

    @Override
    public void onClick(View v) {
        MajorBean major = (MajorBean) v.getTag();
        // Tapping the already selected item does nothing, so the listener fires only on a real
        // change.
        if (major == null || major.isSelect()) {
            return;
        }

        //取消原来选择的
        for (MajorBean temp : mData) {
            if (temp != null && temp.isSelect()) {
                int last = mData.indexOf(temp);
                temp.setSelect(false);
                notifyItemChanged(last, 1);
                break;
            }
        }

        //选择新位置
        major.setSelect(true);
        int position = mData.indexOf(major);
        notifyItemChanged(position, 1);

        // Runs after both rows are marked for rebind; position is the new bean's index in mData.
        if(selectListener != null){
            selectListener.onSelect(major.getServiceId(), position);
        }
    }

    public void bindWithPayloads(BaseViewHolder helper, int position, List<Object> payloads){
        MajorBean major = mData.get(position);

        // An empty payload list means a full bind. Any payload refreshes only the selection
        // background and text colors, leaving size and margins as they were.
        if(payloads.isEmpty()){
            bindMajor(helper, major);
        }else{
            LinearLayout ll = helper.getView(R2.id.major_rv_item_ll);
            ll.setBackgroundResource(major.isSelect()
                    ? R2.drawable.major_rv_item_select
                    : R2.drawable.major_rv_item_normal);

            TextView majorTV = helper.getView(R2.id.major_rv_item_major_tv);
            TextView schoolTV = helper.getView(R2.id.major_rv_item_school_tv);
            TextView classTV = helper.getView(R2.id.major_rv_item_class_tv);

            int color = ContextCompat.getColor(mContext, major.isSelect()
                    ? R2.color.common_white_color
                    : R2.color.common_content_text_color);
            majorTV.setTextColor(color);
            schoolTV.setTextColor(color);
            classTV.setTextColor(color);
        }
    }
}
