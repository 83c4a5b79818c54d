/*
 * Binds QuestionActivity's title, right title text, ViewPager, show-answer text and icon, next
 * text and loading view from its layout, and sends taps on five views to onViewClicked(View),
 * which tells them apart by id. unbind nulls the seven fields and detaches all five listeners, and
 * may run only once.
 */
package com.learn.module.question.question;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.question.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  private View rightView;
  private View nextView;
  private View backView;
  private View showAnswerView;
  private View answerSheetView;

  public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    // common_right_tv and question_next_tv are both fields and click targets, so each is found
    // once as a View, cast for its field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.common_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.common_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view;
    // Each debouncing listener drops rapid repeat taps before passing the tapped view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVp = Utils.findRequiredViewAsType(source, R.id.question_vp, "field 'mVp'", ViewPager.class);
    target.mShowTv = Utils.findRequiredViewAsType(source, R.id.question_show_answer_tv, "field 'mShowTv'", TextView.class);
    target.mShowIv = Utils.findRequiredViewAsType(source, R.id.question_show_answer_iv, "field 'mShowIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.question_next_tv, "field 'mNextTv' and method 'onViewClicked'");
    target.mNextTv = Utils.castView(view, R.id.question_next_tv, "field 'mNextTv'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.question_loadingView, "field 'mLoadingView'", LoadingView.class);
    // The back icon, show-answer row and answer-sheet text have no fields; their Views are kept
    // only so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.common_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_show_answer_ll, "method 'onViewClicked'");
    showAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_answer_sheet_tv, "method 'onViewClicked'");
    answerSheetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionActivity target = this.target;
    // Nulling target before clearing makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mVp = null;
    target.mShowTv = null;
    target.mShowIv = null;
    target.mNextTv = null;
    target.mLoadingView = null;

    // Detaching the listeners stops these views from calling back into the released activity.
    rightView.setOnClickListener(null);
    rightView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    backView.setOnClickListener(null);
    backView = null;
    showAnswerView.setOnClickListener(null);
    showAnswerView = null;
    answerSheetView.setOnClickListener(null);
    answerSheetView = null;
  }
}
