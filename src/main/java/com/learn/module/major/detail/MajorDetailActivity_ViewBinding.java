/*
 * Binds MajorDetailActivity's view fields and its back-button click to views found in a source
 * view, and later clears them. The constructor looks up each id and writes the view straight into
 * the activity's package-private fields, so ids and types must match the layout. unbind reverses
 * this once: it drops the activity reference first, nulls every bound field and detaches the click
 * listener. A second call to unbind throws.
 */
package com.learn.module.major.detail;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.major.R;
import com.lzy.widget.HeaderViewPager;

public class MajorDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind uses null here to tell that the bindings are
     * already cleared.
     */
    private MajorDetailActivity target;

    /**
     * Kept only so that unbind can remove the listener set in the constructor.
     */
    private View backView;

    public MajorDetailActivity_ViewBinding(final MajorDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, with the description naming the field, when the id is
        // absent or the view has another type. A missing view therefore stops binding instead of
        // leaving a null field.
        target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
        target.scrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'scrollableLayout'", HeaderViewPager.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
        target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.detail_cover_iv, "field 'mCoverIv'", ImageView.class);
        target.mCodeTv = Utils.findRequiredViewAsType(source, R.id.detail_code_tv, "field 'mCodeTv'", TextView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.detail_name_tv, "field 'mNameTv'", TextView.class);
        target.mGradeStateTv = Utils.findRequiredViewAsType(source, R.id.detail_grade_state_tv, "field 'mGradeStateTv'", TextView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.detail_study_state_ratingBar, "field 'mRatingBar'", AppCompatRatingBar.class);
        target.mExamTypeTv = Utils.findRequiredViewAsType(source, R.id.detail_exam_type_tv, "field 'mExamTypeTv'", TextView.class);
        target.mlExamDateTv = Utils.findRequiredViewAsType(source, R.id.detail_exam_date_tv, "field 'mlExamDateTv'", TextView.class);
        target.mExamTv = Utils.findRequiredViewAsType(source, R.id.detail_exam_tv, "field 'mExamTv'", TextView.class);
        target.mExamScoreTv = Utils.findRequiredViewAsType(source, R.id.detail_exam_score_tv, "field 'mExamScoreTv'", TextView.class);
        target.mStudyStateTv = Utils.findRequiredViewAsType(source, R.id.detail_study_state_tv, "field 'mStudyStateTv'", TextView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.detail_loadingView, "field 'mLoadingView'", LoadingView.class);
        view = Utils.findRequiredView(source, R.id.common_back_iv, "method 'onViewClicked'");
        backView = view;
        // DebouncingOnClickListener forwards the tap to onViewClicked through doClick, and the
        // activity then applies its own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MajorDetailActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVp = null;
        target.scrollableLayout = null;
        target.mTitleTv = null;
        target.mCoverIv = null;
        target.mCodeTv = null;
        target.mNameTv = null;
        target.mGradeStateTv = null;
        target.mRatingBar = null;
        target.mExamTypeTv = null;
        target.mlExamDateTv = null;
        target.mExamTv = null;
        target.mExamScoreTv = null;
        target.mStudyStateTv = null;
        target.mTabLayout = null;
        target.mLoadingView = null;

        // backView was set in the constructor, so it is non-null here.
        backView.setOnClickListener(null);
        backView = null;
    }
}
