/*
 * Binds ForgetPwActivity's view fields and click handling to an inflated layout. The constructor
 * looks up each required view by id, assigns it into the activity's fields, and attaches a
 * debouncing click listener to the three clickable views, each of which calls onViewClicked.
 * unbind reverses this by nulling the activity fields and detaching the listeners, and it may be
 * called only once.
 */
package com.renvenia.module.login.forget;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.module.login.R;

public class ForgetPwActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it to detect a second call.
     */
    private ForgetPwActivity target;

    /**
     * These three views are kept only so unbind can detach their listeners; the back view has no
     * activity field.
     */
    private View requestCodeView;
    private View backView;
    private View confirmView;

    public ForgetPwActivity_ViewBinding(final ForgetPwActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
        target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.forget_phone_et, "field 'mPhoneEt'", EditText.class);
        target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.forget_code_et, "field 'mCodeEt'", EditText.class);
        // A single lookup serves both the mCodeTv field and the click listener, so the view is
        // cast separately afterwards.
        view = Utils.findRequiredView(source, R.id.forget_request_code_tv, "field 'mCodeTv' and method 'onViewClicked'");
        target.mCodeTv = Utils.castView(view, R.id.forget_request_code_tv, "field 'mCodeTv'", TextView.class);
        requestCodeView = view;
        // Routes clicks to onViewClicked; DebouncingOnClickListener filters repeat clicks before
        // the activity's own ClickUtils check runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.forget_password_et, "field 'mPasswordEt'", EditText.class);
        target.mPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.forget_password_again_et, "field 'mPasswordAgainEt'", EditText.class);
        // The back icon is looked up only to attach the listener; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.common_back_iv, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_confirm_btn, "method 'onViewClicked'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ForgetPwActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mPhoneEt = null;
        target.mCodeEt = null;
        target.mCodeTv = null;
        target.mPasswordEt = null;
        target.mPasswordAgainEt = null;

        // Detaching the listeners drops the anonymous classes that reference the activity.
        requestCodeView.setOnClickListener(null);
        requestCodeView = null;
        backView.setOnClickListener(null);
        backView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
