/*
 * Fills each course row from a course entry: name, code, a practice-status label, study state, a
 * Glide-loaded image, four optional exam fields and a star rating, then draws the row as a white
 * rounded card with a shadow. The star value drives both the label suffix and the rating bar. The
 * pin icon is hidden on every bind but still gets this adapter as its click listener, and the
 * click plays a short vertical stretch on the tapped view.
 */
package com.learn.module.major.major.adapter;

import android.graphics.Color;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.CourseBean;
import com.renvenia.lib.common.glide.GlideApp;
import com.learn.module.major.R;
import com.view.shadow.ShadowDrawable;

import java.util.List;

public class CoursesAdapter extends BaseItemDraggableAdapter<CourseBean, BaseViewHolder> implements View.OnClickListener {

    public CoursesAdapter(List<CourseBean> data) {
        super(R.layout.course_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseBean item) {
        bindCourse(helper, item);
    }

    protected void bindCourse(BaseViewHolder helper, CourseBean course) {
        View view = helper.getView(R.id.lesson_rv_item_view);
        // Star doubles as status: -1 adds the not-started suffix to the label and hides the rating
        // bar, while any other value becomes the bar's progress.
        int state = course.getStar();
        helper.setText(R.id.lesson_rv_item_name_tv, course.getName())
                .setText(R.id.lesson_rv_item_code_tv, course.getMajorCode())
                .setText(R.id.lesson_rv_item_grade_state_tv, "习题综合：" + (state == -1 ? "未开始" : ""))
                .setText(R.id.lesson_rv_item_study_state_tv, course.getStudyState());

        ImageView iv = helper.getView(R.id.lesson_rv_item_iv);
        // If the image fails to load, the common error icon is shown in its place.
        RequestOptions options = new RequestOptions().error(R.drawable.common_error_icon);
        GlideApp.with(mContext)
                .load(course.getPicUrl())
                .apply(options)
                .into(iv);

        TextView tv = helper.getView(R.id.lesson_rv_item_exam_type_tv);
        String text = course.getExamType();
        // Empty text sets GONE so the row collapses, and VISIBLE is set again on the else path
        // because a recycled holder may still be hidden from an earlier item; the next three
        // fields follow the same pattern.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
        tv = helper.getView(R.id.lesson_rv_item_exam_date_tv);
        text = course.getExamDate();
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
        tv = helper.getView(R.id.lesson_rv_item_exam_tv);
        text = course.getExamMode();
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
        tv = helper.getView(R.id.lesson_rv_item_exam_score_tv);
        text = course.getScore();
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }

        AppCompatRatingBar ratingBar = helper.getView(R.id.lesson_rv_item_study_state_ratingBar);
        // INVISIBLE rather than GONE keeps the bar's space, so rows with and without a rating line
        // up.
        ratingBar.setVisibility(state == -1 ? View.INVISIBLE : View.VISIBLE);
        if (state != -1) {
            // The bar's max is 3, so a star of 2 fills two thirds of it.
            ratingBar.setMax(3);
            ratingBar.setProgress(state);
        }

        ImageView stickIV = helper.getView(R.id.lesson_rv_item_stick_iv);
        stickIV.setVisibility(View.INVISIBLE);
        stickIV.setOnClickListener(this);

        // The 5dp dimension is converted to pixels and used as both the corner radius and the
        // shadow radius, with zero offsets.
        int radius = (int) mContext.getResources().getDimension(R.dimen.common_dp_5);
        ShadowDrawable.setShadowDrawable(view, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#264569ff"), radius, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The view keeps its width and grows from 1 to 1.5 times its height, pivoting at the
        // bottom center, so it stretches upward over 250 ms and then returns to its normal size.
        ScaleAnimation anim = new ScaleAnimation(1, 1, 1, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(250);
        v.startAnimation(anim);
    }
}
