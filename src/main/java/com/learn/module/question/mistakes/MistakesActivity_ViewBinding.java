/*
 * Binds MistakesActivity's title text, correction text and ViewPager from its layout and sends
 * taps on the correction text and the back icon to onViewClicked(View), which tells them apart by
 * id. unbind clears the three fields and both listeners and may run only once.
 */
package com.learn.module.question.mistakes;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.learn.module.question.R;

public class MistakesActivity_ViewBinding implements Unbinder {
  private MistakesActivity target;

  private View rightView;
  private View backView;

  public MistakesActivity_ViewBinding(final MistakesActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    // The correction text is both a field and a click target, so it is found once as a plain View,
    // cast for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.common_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.common_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view;
    // The debouncing listener drops rapid repeat taps before passing the tapped view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVp = Utils.findRequiredViewAsType(source, R.id.mistake_vp, "field 'mVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.common_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MistakesActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mVp = null;

    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
