/*
 * Wires ChangePhoneActivity to its layout. The constructor looks up seven views by id, stores them
 * in the activity's fields and routes four clickable views to onViewClicked, and unbind undoes
 * both steps. The four clicked views are also kept in this class's own fields so their listeners
 * can be cleared later, including the back and confirm views that have no activity field.
 */
package com.renvenia.module.login.change;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.module.login.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  private View codeTvView;

  private View newCodeTvView;

  private View backView;

  private View confirmView;

  /**
   * findRequiredView and its typed variants throw with a message naming the field or method when
   * an id is missing or a view has the wrong type, so a layout mismatch shows up as soon as
   * binding runs.
   */
  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.forget_phone_et, "field 'mPhoneEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.phone_code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phone_request_code_tv, "field 'mCodeTv' and method 'onViewClicked'");
    target.mCodeTv = Utils.castView(view, R.id.phone_request_code_tv, "field 'mCodeTv'", TextView.class);
    codeTvView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so one fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPhoneNewEt = Utils.findRequiredViewAsType(source, R.id.phone_new_et, "field 'mPhoneNewEt'", EditText.class);
    target.mCodeAgainEt = Utils.findRequiredViewAsType(source, R.id.phone_code_again_et, "field 'mCodeAgainEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phone_new_request_code_tv, "field 'mNewCodeTv' and method 'onViewClicked'");
    target.mNewCodeTv = Utils.castView(view, R.id.phone_new_request_code_tv, "field 'mNewCodeTv'", TextView.class);
    newCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back and confirm views are bound only for their clicks, so they get no activity field.
    view = Utils.findRequiredView(source, R.id.common_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_confirm_btn, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read and cleared first, so a second call finds null and throws instead of clearing
    // views twice.
    ChangePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPhoneEt = null;
    target.mCodeEt = null;
    target.mCodeTv = null;
    target.mPhoneNewEt = null;
    target.mCodeAgainEt = null;
    target.mNewCodeTv = null;

    // Removing each listener stops these views from calling onViewClicked on the activity after
    // unbinding.
    codeTvView.setOnClickListener(null);
    codeTvView = null;
    newCodeTvView.setOnClickListener(null);
    newCodeTvView = null;
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
