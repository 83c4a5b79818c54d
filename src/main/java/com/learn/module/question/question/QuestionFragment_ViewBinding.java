/*
 * Wires QuestionFragment's three Butter Knife fields to views found in the given root by id. Each
 * lookup is required and typed, so a missing or mismatched view fails in the constructor. unbind
 * nulls the fields and drops the target.
 */
package com.learn.module.question.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.question.R;

public class QuestionFragment_ViewBinding implements Unbinder {
  private QuestionFragment target;

  public QuestionFragment_ViewBinding(QuestionFragment target, View source) {
    this.target = target;

    target.mBodyTv = Utils.findRequiredViewAsType(source, R.id.question_body_tv, "field 'mBodyTv'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.question_rv, "field 'mRv'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.question_loadingView, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    QuestionFragment target = this.target;
    // A second unbind call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBodyTv = null;
    target.mRv = null;
    target.mLoadingView = null;
  }
}
