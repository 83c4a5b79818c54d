/*
 * Binds the rows of a mistake-review list, choosing a layout and a binding from each entity's item
 * type. Type 0 rows are attachment images loaded with Glide. Types 1 to 3 share the choice-option
 * layout. Types 4 and 5 show fill-in and free answers in disabled text boxes, and type 6 shows the
 * answer and explanation block. Each branch casts the entity to the bean class it expects, so
 * whatever builds the list must pair each type with the matching class or the cast throws.
 */
package com.learn.module.question.mistakes;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvenia.lib.common.bean.AttachmentBean;
import com.renvenia.lib.common.bean.Explain;
import com.renvenia.lib.common.bean.OptionModule;
import com.renvenia.lib.common.glide.GlideApp;
import com.learn.module.question.R;

import java.util.List;

public class MistakeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public MistakeAdapter(List<MultiItemEntity> data) {
        super(data);
        // Types 1, 2 and 3 map to the same layout, so all choice-style questions render alike. A
        // type with no registered layout has no case in convert either.
        addItemType(0, R.layout.image_question_rv_item);
        addItemType(1, R.layout.choice_question_rv_item);
        addItemType(2, R.layout.choice_question_rv_item);
        addItemType(3, R.layout.choice_question_rv_item);
        addItemType(4, R.layout.fill_question_rv_item);
        addItemType(5, R.layout.free_question_rv_item);
        addItemType(6, R.layout.answer_question_rv_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                //绑定bean
                AttachmentBean bean = (AttachmentBean) item;

                //设置加载链接
                ImageView imageView = helper.getView(R.id.image_question_rv_item_pic_iv);
                // If loading fails, the error icon is shown in place of the attachment image.
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.question_body_error_icon);

                GlideApp.with(mContext)
                        .load(bean.getUrl())
                        .apply(options)
                        .into(imageView);

                //设置分割线
                ImageView dividerIv = helper.getView(R.id.image_question_rv_item_divider_iv);
                // The divider is hidden after the last row and between two consecutive images. For
                // the list [image, image, option], the first image hides its divider because the
                // next row is an image, and the second shows it because an option follows. An
                // index of -1 means indexOf found no equal entry, and the divider is hidden then
                // too.
                int index = mData.indexOf(bean);
                if (index == mData.size() - 1 || index < 0) dividerIv.setVisibility(View.GONE);
                else {
                    MultiItemEntity nextItem = mData.get(index + 1);
                    if (nextItem.getItemType() == 0) dividerIv.setVisibility(View.GONE);
                    else dividerIv.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            case 2:
            case 3:
                OptionModule optionModule = (OptionModule) item;
                helper.setText(R.id.choice_rv_item_head_tv, optionModule.getOptionHeadText())
                        .setText(R.id.choice_rv_item_content_tv, optionModule.getOptionText());
                ImageView rightIv = helper.getView(R.id.choice_rv_item_right_iv);
                // INVISIBLE rather than GONE keeps the mark's space, so option text lines up
                // whether or not the option is the right one.
                rightIv.setVisibility(optionModule.isRightOption() ? View.VISIBLE : View.INVISIBLE);
                ConstraintLayout constraintLayout = helper.getView(R.id.choice_rv_item_cl);
                boolean isOptionSelect = optionModule.isOptionSelect();
                // A selected option gets a tinted background, and every other option is reset to
                // white. The reset matters because recycled holders would otherwise keep an
                // earlier row's colour.
                constraintLayout.setBackgroundColor(Color.parseColor(isOptionSelect ? "#1A2E5AFF" : "#FFFFFFFF"));
                TextView numTv = helper.getView(R.id.choice_rv_item_head_tv);
                // The selected state lets the head label's state-based drawables show the
                // selection.
                numTv.setSelected(isOptionSelect);
                break;
            case 4:
                OptionModule module = (OptionModule) item;
                String content = module.getContentText();
                EditText fillContentEt = helper.getView(R.id.fill_question_rv_item_content_et);
                // Null text is shown as an empty string, so a recycled row cannot keep text from
                // another question.
                fillContentEt.setText(content == null ? "" : content);
                String head = module.getFillHeadText();
                helper.setText(R.id.fill_question_rv_item_head_tv, head == null ? "" : head);
                // Fill-in answers are read-only here, and the box only displays the stored
                // content.
                fillContentEt.setEnabled(false);
                break;
            case 5:
                OptionModule freeModule = (OptionModule) item;
                String freeContent = freeModule.getContentText();
                EditText freeContentEt = helper.getView(R.id.free_question_rv_item_content_et);
                freeContentEt.setText(freeContent == null ? "" : freeContent);
                freeContentEt.setEnabled(false);
                break;
            case 6:
                Explain explain = (Explain) item;
                String correctContent = explain.getCorrect();
                // The label is prefixed to the correct answer, and the colour span below covers
                // only that prefix. With "正确答案: " that is 6 characters, indexes 0 to 5, and the
                // answer text keeps its default colour.
                SpannableString explainAnswer = new SpannableString("正确答案: " + correctContent);
                explainAnswer.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_theme_color)), 0, "正确答案: ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.answer_question_rv_item_content_tv, explainAnswer)
                        .setText(R.id.answer_question_rv_item_explain_tv, explain.getExplain())
                        .setText(R.id.answer_question_rv_item_points_tv, explain.getPoints())
                        .setText(R.id.answer_question_rv_item_sections_tv, explain.getSections());
                LinearLayout llExplain = helper.getView(R.id.explain_rv_item_ll);
                // The explanation block is forced visible, so the review list always shows it.
                llExplain.setVisibility(View.VISIBLE);
                break;
        }
    }
}
