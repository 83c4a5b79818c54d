/*
 * Binds CorrectionActivity's views by id and sends clicks on the submit text and the back icon to
 * onViewClicked through debouncing listeners. unbind clears those fields and listeners, and it may
 * run only once.
 */
package com.learn.module.question.correction;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.learn.module.question.R;
import com.learn.module.question.question.CustomEditText;

public class CorrectionActivity_ViewBinding implements Unbinder {
  private CorrectionActivity target;

  /**
   * These keep the two clickable views so that unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View view1;

  private View view2;

  public CorrectionActivity_ViewBinding(final CorrectionActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    // The view is looked up once and then cast, because it serves both as the mRightTv field and
    // as a click source.
    view = Utils.findRequiredView(source, R.id.common_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.common_right_tv, "field 'mRightTv'", TextView.class);
    view1 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, before
    // onViewClicked's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEt = Utils.findRequiredViewAsType(source, R.id.correction_et, "field 'mEt'", CustomEditText.class);
    target.mLl = Utils.findRequiredViewAsType(source, R.id.correction_ll, "field 'mLl'", LinearLayout.class);
    // The back icon gets only a click listener and no field on the activity.
    view = Utils.findRequiredView(source, R.id.common_back_iv, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CorrectionActivity target = this.target;
    // A second unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mEt = null;
    target.mLl = null;

    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
