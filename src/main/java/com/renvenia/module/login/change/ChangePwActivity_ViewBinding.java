/*
 * Connects ChangePwActivity to its layout. The constructor fills the four view fields and sends
 * back and confirm clicks to onViewClicked through debouncing listeners, and unbind clears both
 * the fields and the listeners.
 */
package com.renvenia.module.login.change;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.module.login.R;

public class ChangePwActivity_ViewBinding implements Unbinder {
  private ChangePwActivity target;

  /**
   * The two clicked views are kept here so unbind can remove their listeners, since the activity
   * has no fields for them.
   */
  private View backView;

  private View confirmView;

  public ChangePwActivity_ViewBinding(final ChangePwActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so a layout without
    // these ids fails at bind time.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    target.mOldEt = Utils.findRequiredViewAsType(source, R.id.pw_old_et, "field 'mOldEt'", EditText.class);
    target.mNewEt = Utils.findRequiredViewAsType(source, R.id.pw_new_et, "field 'mNewEt'", EditText.class);
    target.mAgainEt = Utils.findRequiredViewAsType(source, R.id.pw_new_again_et, "field 'mAgainEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.common_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pw_confirm_btn, "method 'onViewClicked'");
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
    // Reading and then clearing target first means a second unbind throws "Bindings already
    // cleared." instead of running again.
    ChangePwActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mOldEt = null;
    target.mNewEt = null;
    target.mAgainEt = null;

    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
