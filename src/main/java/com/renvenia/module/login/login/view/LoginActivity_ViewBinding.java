/*
 * Binds LoginActivity's four input fields and two click targets to an inflated layout. The
 * constructor assigns the required views into the activity's fields and attaches debouncing
 * listeners that call onViewClicked. unbind nulls those fields and detaches the listeners, and may
 * run only once.
 */
package com.renvenia.module.login.login.view;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.module.login.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * These two views have no activity field; they are kept only so unbind can remove their
     * listeners.
     */
    private View forgetPasswordView;
    private View commitView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // A required view that is missing or has the wrong type makes the lookup fail, and the
        // message names the field.
        target.mAccountEt = Utils.findRequiredViewAsType(source, R.id.login_account_et, "field 'mAccountEt'", TextInputEditText.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'mPasswordEt'", TextInputEditText.class);
        target.mAccountLayout = Utils.findRequiredViewAsType(source, R.id.login_account_inputLayout, "field 'mAccountLayout'", TextInputLayout.class);
        target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.login_password_inputLayout, "field 'mPasswordLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.login_forget_password_tv, "method 'onViewClicked'");
        forgetPasswordView = view;
        // Repeat clicks are filtered here before LoginActivity's ClickUtils check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_commit_btn, "method 'onViewClicked'");
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountEt = null;
        target.mPasswordEt = null;
        target.mAccountLayout = null;
        target.mPasswordLayout = null;

        // Detaching drops the anonymous listeners that hold the activity.
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
