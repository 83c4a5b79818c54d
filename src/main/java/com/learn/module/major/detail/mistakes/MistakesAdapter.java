/*
 * Binds each SectionBean to a mistakes list row, showing its name and how many question ids it
 * holds. The item whose id is 0 is the aggregate row: its left icon is hidden and its title is
 * fixed text. Each row's delete icon stores the item's index in the data list as its tag. The
 * adapter itself handles delete-icon clicks and passes that index to the registered
 * OnDeleteListener. A Realm instance is opened when the adapter is created and is closed only by
 * release().
 */
package com.learn.module.major.detail.mistakes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.SectionBean;
import com.renvenia.lib.common.listener.OnDeleteListener;
import com.renvenia.lib.common.utils.ClickUtils;
import com.learn.module.major.R;

import io.realm.Realm;

import java.util.List;

public class MistakesAdapter extends BaseQuickAdapter<SectionBean, BaseViewHolder> implements View.OnClickListener {

    /**
     * May stay null, in which case delete clicks are dropped.
     */
    private OnDeleteListener listener;

    /**
     * Opened as soon as the adapter is constructed, so the owner must call release() to close it.
     */
    private final Realm realm = Realm.getDefaultInstance();

    public void setDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public MistakesAdapter(List<SectionBean> data) {
        super(R.layout.mistakes_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionBean item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, SectionBean item) {
        // This is the index in the data list, not the adapter position, so a header view the owner
        // adds does not shift it; both the delete tag and the last-row check rely on this.
        int position = mData.indexOf(item);
        //id为0的是"全部错题"项
        boolean isAll = item.getId() == 0;
        ImageView leftImageView = helper.getView(R.id.mistakes_rv_item_iv);
        leftImageView.setVisibility(isAll ? View.GONE : View.VISIBLE);

        ImageView deleteIv = helper.getView(R.id.mistakes_rv_item_delete_iv);
        // onClick reads this tag back, so the listener gets a data index, for example 0 for the
        // aggregate row.
        deleteIv.setTag(position);
        deleteIv.setOnClickListener(this);

        // Only the last data row hides its divider, for example position 2 when the list holds 3
        // items; INVISIBLE keeps the row height unchanged.
        helper.getView(R.id.mistakes_rv_item_divider_iv).setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        TextView title = helper.getView(R.id.mistakes_rv_item_title_tv);
        TextView amount = helper.getView(R.id.mistakes_rv_item_amount_tv);
        if (isAll) {
            title.setText("全部错题");
            List questionIds = item.getQuestionIds();
            // A null id list counts as 0, so an empty row shows "0题" rather than failing.
            amount.setText((questionIds == null ? 0 : questionIds.size()) + "题");
        } else {
            title.setText(item.getName());
            List questionIds = item.getQuestionIds();
            amount.setText((questionIds == null ? 0 : questionIds.size()) + "题");
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within ClickUtils' fast-click window are ignored, so one tap cannot open
        // the delete flow twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Unboxes the Integer tag set in convertItem; this works only on views whose tag was set
        // there.
        int position = (int) view.getTag();
        if (listener != null) {
            listener.onDelete(position);
        }
    }

    /**
     * The owner calls this when the adapter is no longer needed; MistakesFragment does so in
     * onDestroy.
     */
    public void release() {
        if (realm != null)
            realm.close();
    }
}
