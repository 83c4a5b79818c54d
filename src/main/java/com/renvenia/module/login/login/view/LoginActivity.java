/*
 * Runs the login screen. The account field is prefilled from "user_account" and limited to ASCII
 * letters and digits. Empty fields are flagged through TextInputLayout errors, which the text
 * watchers clear on the next edit. A login posts username and password, stores the returned user
 * fields, then opens the main route, or for type 2 first shows PhonePopup and navigates when it
 * reports a bound user. Forgot-password is opened with request code 1, and a result of 2 re-reads
 * the saved account.
 */
package com.renvenia.module.login.login.view;

import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.bean.LoginBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.module.login.R;
import com.flyco.sample.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/*
 * 功能：登陆页面
 *
 */
@Route(path = "/login/activity")
public class LoginActivity extends BaseActivity {

    /**
     * Assigned by LoginActivity_ViewBinding, and set back to null by its unbind.
     */
    @BindView(R.id.login_account_et)
    TextInputEditText mAccountEt;
    @BindView(R.id.login_account_inputLayout)
    TextInputLayout mAccountLayout;
    @BindView(R.id.login_password_et)
    TextInputEditText mPasswordEt;
    @BindView(R.id.login_password_inputLayout)
    TextInputLayout mPasswordLayout;
    private LoadingDialog loadingDialog;
    /**
     * Created on the first type-2 login and reused afterwards; only its user id is updated each
     * time.
     */
    private PhonePopup phonePopup;

    /**
     * 获取当前xml
     */
    @Override
    public int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    public void initView() {
        // Injection runs first in initView, before any other setup step.
        injectRouter();
        setStatusBarDark();
        //初始化加载框框
        initLoadingDialog();
        //设置账号栏显示内容
        initAccount();
        initListeners();
    }

    private void injectRouter() {
        //注入arouter
        ARouter.getInstance().inject(this);
    }

    private void initListeners() {
        //设置账号输入框事件监听
        mAccountEt.addTextChangedListener(accountTextWatcher);
        //设置账号输入框当获得焦点的时候获取提示语修改
        mAccountEt.setOnFocusChangeListener((v, hasFocus) -> onAccountFocusChanged(v, hasFocus));
        //设置密码
        mPasswordEt.addTextChangedListener(passwordTextWatcher);
    }

    /**
     * Clears the account error once the user edits the field, while isErrorEnabled() reports true.
     */
    private TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // setErrorEnabled(false) hides the message set by onViewClicked; it comes back only on
            // the next failed submit.
            if (mAccountLayout.isErrorEnabled()) {
                mAccountLayout.setErrorEnabled(false);
            }
        }
    };

    /**
     * 当账号输入框焦点变化的时候更新提示内容
     */
    private void onAccountFocusChanged(View v, boolean hasFocus) {
        // Focus always shows the short hint; losing focus shows the long prompt only when the
        // trimmed text is empty, so spaces alone count as empty.
        if (hasFocus) {
            //赋值
            mAccountLayout.setHint("账户名");
        } else {
            if (TextUtils.isEmpty(mAccountEt.getText().toString().trim())) {
                mAccountLayout.setHint("请输入您的证件号或者手机号");
            } else {

                mAccountLayout.setHint("账户名");
            }
        }
    }

    /**
     * Does the same job as accountTextWatcher, but for the password layout.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as the account field: the error is cleared as soon as the password text
            // changes.
            if (mPasswordLayout.isErrorEnabled()) {
                mPasswordLayout.setErrorEnabled(false);
            }
        }
    };

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * 设置账号栏显示内容-设置默认的账号栏显示内容
     */
    private void initAccount() {
        // Only the 62 ASCII letters and digits can be typed into the account field.
        mAccountEt.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        // Reads the account saved by the last login or password reset, so the field is prefilled
        // after either.
        String account = SpUtils.getInstance().getString("user_account");
        if (!TextUtils.isEmpty(account)) {
            mAccountEt.setText(account);
            // The short hint is set because the field now has text, matching
            // onAccountFocusChanged.
            mAccountLayout.setHint("账户名");
        }
    }

    @OnClick({R.id.login_forget_password_tv, R.id.login_commit_btn})
    public void onViewClicked(View view) {
        //过滤连点结果
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // Request code 1 pairs with onActivityResult, which reloads the account when the reset
        // screen returns result code 2.
        if (id == R.id.login_forget_password_tv) {
            //忘记密码
            ARouter.getInstance().build("/forgetPw/activity").navigation(this,1);
        } else if (id == R.id.login_commit_btn) {
            //登录
            String account = mAccountEt.getText().toString().trim();
            // The error is shown on the layout and cleared by accountTextWatcher on the next edit.
            if (TextUtils.isEmpty(account)) {
                mAccountLayout.setError("账号不能为空哦");
                return;
            }
            // Trimmed, so leading and trailing spaces are never sent as part of the password.
            String password = mPasswordEt.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                mPasswordLayout.setError("密码不能为空哦");
                return;
            }
            login(account, password);
        }
    }

    /**
     * 登陆逻辑处理
     */
    public void login(String account, String password) {
        //观测对象-登录
        Observable<HttpResult<LoginBean>> loginObservable = OkGo.<HttpResult<LoginBean>>post(ApiUrls.login)
                .params("username", account)
                .params("password", password)
                .converter(new JsonResponseConverter<HttpResult<LoginBean>>() {
                }).adapt(new ObservableBody<>());
        //开始登录
        loginObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoadingDialog(disposable))
                .map(result -> LoginActivity.extractLoginBean(result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Receives result.data as extracted by extractLoginBean; the rest of the
                        // HttpResult is dropped before this point.
                        handleLogin(loginBean);
                    }

                    /**
                     * 处理登录逻辑
                     */
                    public void handleLogin(LoginBean loginBean) {
                        //保存用户名
                        SpUtils.getInstance().put("user_account", account);
                        //保存数据
                        saveUserInfo(loginBean);
                        // saveUserInfo has already stored the token, so LoginInterceptor treats
                        // the user as logged in even while the type-2 popup is open.
                        if (loginBean.getType() == 2) {
                            //弹出设置手机号密码框
                            if (phonePopup == null) {
                                phonePopup = new PhonePopup(LoginActivity.this);
                                // Attached only when the popup is first created; the listener
                                // saves the bean the popup returns and then navigates.
                                phonePopup.setLoginListener(boundBean -> navigateToMain(boundBean));
                            }
                            phonePopup.setUserId(loginBean.getUserId());
                            // The parent of the account layout is the anchor for showing the popup
                            // at the bottom.
                            View root = (View) mAccountLayout.getParent();
                            phonePopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                        } else {
                            //进入应用主页
                            ARouter.getInstance().build("/main/activity").navigation();
                            // Finishing removes the login screen, so going back does not return to
                            // it.
                            finish();
                        }
                    }

                    // Saves the bean the popup returns, which overwrites the fields stored after
                    // the first login.
                    private void navigateToMain(LoginBean loginBean) {
                        //保存数据
                        saveUserInfo(loginBean);
                        //进入应用主页
                        ARouter.getInstance().build("/main/activity").navigation();
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // onComplete does not run after an error, so the dialog is dismissed here,
                        // and the throwable's message is shown.
                        loadingDialog.dismiss();
                        //弹出提示内容
                        ToastUtils.show(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Called after onNext on success, so the dialog closes even after finish
                        // has been requested.
                        loadingDialog.dismiss();
                    }
                });
    }

    private void showLoadingDialog(Disposable disposable) {
        // The disposable argument is not read.
        loadingDialog.show();
    }

    /**
     * In RxJava 2, if this returns null, map emits a NullPointerException instead, which reaches
     * onError and shows its message as a toast.
     */
    private static LoginBean extractLoginBean(HttpResult<LoginBean> result) {
        return result.data;
    }

    /**
     * 设置数据的持久化
     */
    private void saveUserInfo(LoginBean loginBean) {
        // These keys are read elsewhere; "user_token" in particular is what LoginInterceptor
        // checks to decide whether routes need login.
        SpUtils instance = SpUtils.getInstance();
        instance.put("user_id", loginBean.getUserId());
        instance.put("user_token", loginBean.getToken());
        instance.put("user_nickName", loginBean.getRealName());
        instance.put("phone", loginBean.getPhone());
        instance.put("cardNumber", loginBean.getCardNumber());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover fields that may already have been cleared by
        // LoginActivity_ViewBinding.unbind.
        if (mAccountEt != null) {
            mAccountEt.removeTextChangedListener(accountTextWatcher);
            mAccountEt.setOnFocusChangeListener(null);
        }
        if (mPasswordEt != null) {
            mPasswordEt.removeTextChangedListener(passwordTextWatcher);
        }
        if (phonePopup != null) {
            // Releases whatever the popup holds, if it was ever created.
            phonePopup.disposeAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the forgot-password navigation and 2 is the result ForgetPwActivity sets
        // after a reset. initAccount then shows the saved phone and reapplies the key listener.
        if (requestCode==1&&resultCode==2){
            initAccount();
        }
    }
}
