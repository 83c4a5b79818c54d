package com.learn.module.major.detail.practice;

import android.graphics.Color;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.QuestionGroup;
import com.learn.module.major.R2;
import com.view.shadow.ShadowDrawable;

import io.realm.Realm;

import java.util.List;

/**
 * Binds each ExamBean to a practice_rv_item row. The adapter opens its own Realm instance when it
 * is constructed, and close() releases it.
 */
public class PracticeAdapter extends BaseQuickAdapter<ExamBean, BaseViewHolder> {


    /**
     * A grade of -1 means unfinished: the rating bar is hidden and the row shows 未完成. Any other
     * grade shows 已完成, and only grade 3 gets the first text colour.
     */
    protected void bindItem(BaseViewHolder helper, ExamBean item) {
        helper.setText(R2.id.practice_rv_item_name_tv, item.getName())
                .setText(R2.id.practice_rv_item_amount_tv, item.getExamCount() + "题");

        TextView state_tv = helper.getView(R2.id.practice_rv_item_state_tv);
        int grade = item.getGrade();
        // a locally stored group grade takes precedence over the one from the list
        QuestionGroup questionGroup = realm.where(QuestionGroup.class)
                .equalTo("groupId", item.getExamGroupId()).findFirst();
        if (questionGroup != null) {
            grade = questionGroup.getGrade();
        }
        if (grade == -1) {
            state_tv.setText("未完成");
        } else {
            state_tv.setText("已完成");
        }

        state_tv.setTextColor(Color.parseColor(grade == 3 ? "#FFA000" : "#D0021B"));

        AppCompatRatingBar studyState = helper.getView(R2.id.practice_rv_item_study_state_ratingBar);
        studyState.setVisibility(grade == -1 ? View.INVISIBLE : View.VISIBLE);
        studyState.setMax(3);
        // Grades below 0 show no stars; the bar holds at most 3.
        studyState.setProgress(grade < 0 ? 0 : grade);

        LinearLayout ll = helper.getView(R2.id.practice_rv_item_ll);

        int radius = (int) mContext.getResources().getDimension(R2.dimen.common_dp_5);

        ShadowDrawable.setShadowDrawable(ll, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#264569ff"), radius, 0, 0);
    }

    /**
     * This runs at construction, before any row is bound, so bindItem can query it. It stays open
     * until close() is called.
     */
    private final Realm realm = Realm.getDefaultInstance();

    @Override
    protected void convert(BaseViewHolder helper, ExamBean item) {
        bindItem(helper, item);
    }

    public PracticeAdapter(List<ExamBean> mExamList) {
        super(R2.layout.practice_rv_item, mExamList);
    }


    /**
     * Call this once, when the adapter is discarded. Binding a row afterwards would query a closed
     * Realm.
     */
    public void close() {
        if (realm != null) {
            realm.close();
        }
    }
}
