/*
 * The constructor and unbind must pair: the constructor writes four activity fields and sets three
 * click listeners, and unbind undoes exactly those. A second unbind throws, because target is
 * already null. The views that carry listeners are kept in fields so unbind can detach them.
 */
package com.renvenia.module.login.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.module.login.R;

/**
 * Finds the views by their R ids, fills in the activity's fields, and routes the
 * three clicks to onViewClicked.
 */
public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private BindPhoneActivity target;

  private View mNewCodeView;
  private View backView;
  private View confirmView;

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    // The required lookups throw when an id is missing or the view has the wrong type, naming the
    // field in the message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    target.mPhoneNewEt = Utils.findRequiredViewAsType(source, R.id.phone_new_et, "field 'mPhoneNewEt'", EditText.class);
    target.mCodeAgainEt = Utils.findRequiredViewAsType(source, R.id.phone_code_again_et, "field 'mCodeAgainEt'", EditText.class);
    // One lookup serves both the field and the click binding, so the code button is cast
    // separately with castView.
    View view = Utils.findRequiredView(source, R.id.phone_new_request_code_tv, "field 'mNewCodeTv' and method 'onViewClicked'");
    target.mNewCodeTv = Utils.castView(view, R.id.phone_new_request_code_tv, "field 'mNewCodeTv'", TextView.class);
    mNewCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_confirm_btn, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPhoneNewEt = null;
    target.mCodeAgainEt = null;
    target.mNewCodeTv = null;

    // Listeners are removed before the references are dropped, so clicks after unbind no longer
    // reach the activity.
    mNewCodeView.setOnClickListener(null);
    mNewCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
