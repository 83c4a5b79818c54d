/*
 * Renders the answer-card grid of section header rows and numbered question cells, each built from
 * a CardEntity. Header rows go through bindHead, question cells through bindItem, and a cell's
 * look comes from its QuestionRecord state.
 */
package com.learn.module.question.question;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.learn.module.question.R;

import java.util.List;

public class CardAdapter extends BaseSectionQuickAdapter<CardEntity, BaseViewHolder> {

  /**
   * popup_rv_item is the question cell layout and popup_rv_head the section header layout.
   */
  public CardAdapter(List data) {
    super(R.layout.popup_rv_item, R.layout.popup_rv_head, data);
  }

  @Override
  protected void convertHead(BaseViewHolder helper, CardEntity item) {
    bindHead(helper, item);
  }

  @Override
  protected void convert(BaseViewHolder helper, CardEntity item) {
    bindItem(helper, item);
  }

  /**
   * 填充section区域
   */
  protected void bindHead(BaseViewHolder helper, CardEntity item) {
    helper.setText(R.id.pop_rv_head_tv, item.header);
    View headLayout = helper.getView(R.id.pop_rv_head_ll);
    ImageView dividerView = helper.getView(R.id.pop_rv_head_divider_iv);

    // indexOf scans the data list, so only the header at index 0 shows the head layout without a
    // divider; every later header hides the head layout, keeping its space, and shows only the
    // divider.
    int position = mData.indexOf(item);
    headLayout.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
    dividerView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * 填充题目item区域
   */
  protected void bindItem(BaseViewHolder helper, CardEntity item) {
    QuestionRecord questionRecord = item.t;

    TextView mTv = helper.getView(R.id.pop_rv_item_tv);
    // Cells show 1-based numbers: a stored position of 4 displays "5".
    mTv.setText(String.valueOf(item.getPosition() + 1));

    ImageView mIv = helper.getView(R.id.pop_rv_item_iv);
    // A cell with no record is drawn as unanswered.
    int state = questionRecord == null ? 0 : questionRecord.getState();

    // 0 is unanswered (grey number), 1 shows popup_right, 2 shows popup_wrong, 3 is answered
    // (theme-colored number); any other value sets nothing, so a recycled holder keeps its
    // previous look.
    switch (state) {
      case 0:
        mTv.setVisibility(View.VISIBLE);
        mIv.setVisibility(View.INVISIBLE);

        mTv.setTextColor(Color.parseColor("#BDC6CF"));
        mTv.setBackgroundResource(R.drawable.pop_no_answer_tv_bg);
        break;

      case 1:
        mTv.setVisibility(View.INVISIBLE);
        mIv.setVisibility(View.VISIBLE);

        mIv.setImageResource(R.drawable.popup_right);
        break;

      case 2:
        mTv.setVisibility(View.INVISIBLE);
        mIv.setVisibility(View.VISIBLE);
        mIv.setImageResource(R.drawable.popup_wrong);
        break;

      case 3:
        mTv.setVisibility(View.VISIBLE);
        mIv.setVisibility(View.INVISIBLE);

        mTv.setTextColor(ContextCompat.getColor(mContext, R.color.common_theme_color));
        mTv.setBackgroundResource(R.drawable.pop_answered_tv_bg);
        break;
    }
  }
}
