/*
 * Runs the forgot-password screen. The user requests an SMS code for the entered phone, and a
 * 60-second countdown on the code button follows. The user then submits phone, code and a new
 * password to the reset endpoint. Both requests share loadingDialog, which is shown on subscribe
 * and dismissed in onError or onComplete, and each subscription is handed to BaseActivity's
 * addDisposable. On a successful reset the phone is stored under "user_account", result code 2 is
 * set and the activity finishes; LoginActivity checks that code to reload its account field.
 */
package com.renvenia.module.login.forget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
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

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/*
 * 功能：忘记密码逻辑类
 *
 */
@Route(path = "/forgetPw/activity")
public class ForgetPwActivity extends BaseActivity {
    /**
     * Assigned by ForgetPwActivity_ViewBinding from the layout, and set back to null by its
     * unbind.
     */
    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R.id.forget_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.forget_code_et)
    EditText mCodeEt;
    /**
     * Serves as both the send-code button and the countdown label. It stays disabled from a valid
     * send tap until the request fails or the countdown completes.
     */
    @BindView(R.id.forget_request_code_tv)
    TextView mCodeTv;
    @BindView(R.id.forget_password_et)
    EditText mPasswordEt;
    @BindView(R.id.forget_password_again_et)
    EditText mPasswordAgainEt;
    //加载框
    private LoadingDialog loadingDialog;

    /**
     * 获取当前xml
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pw;
    }

    /**
     * 初始化这个页面
     */
    @Override
    public void initView() {
        //初始化加载框框
        initLoadingDialog();
        initTitle();
    }

    private void initLoadingDialog() {
        // One dialog instance is shared by the code request and the reset request, so both must
        // dismiss it on every terminal path.
        loadingDialog = new LoadingDialog(this);
    }

    private void initTitle() {
        mTitleTv.setText("忘记密码");
    }

    //点击事件
    @OnClick({R.id.common_back_iv, R.id.forget_request_code_tv, R.id.forget_confirm_btn})
    public void onViewClicked(View view) {
        //过滤连点结果
        if (ClickUtils.isFastClick()) {
            // Drops rapid repeat taps on all three buttons before any branch runs. The binding's
            // debouncing listener filters as well.
            return;
        }
        int id = view.getId();
        if (id == R.id.common_back_iv) {
            finish();
        } else if (id == R.id.forget_request_code_tv) {
            String phone = mPhoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("手机号还未填写哦");
                return;
            }
            // Only the trimmed length is checked, so any 11 characters pass here. For example,
            // "1380013800" has 10 and is rejected.
            if (phone.length() != 11) {
                ToastUtils.show("手机号输入有误哦");
                return;
            }
            // Disabled before the request starts, so a second tap cannot send another SMS while
            // the first is in flight.
            mCodeTv.setEnabled(false);
            requestVerifyCode(phone);
        } else if (id == R.id.forget_confirm_btn) {
            //手机号
            String phone = mPhoneEt.getText().toString().trim();
            // The confirm path only checks that the phone is non-empty; the 11-character rule
            // applies only to the send-code tap.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("手机号还未填写哦");
                return;
            }
            //验证码
            String code = mCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("手验证码还未填写哦");
                return;
            }
            //重置密码
            String password = mPasswordEt.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("新密码还未填写哦");
                return;
            }
            //再次确认密码
            String passwordAgain = mPasswordAgainEt.getText().toString().trim();
            if (TextUtils.isEmpty(passwordAgain)) {
                ToastUtils.show("再次确认新密码还未填写哦");
                return;
            }
            // Both values are already trimmed, so "abc " and "abc" count as equal and "abc" is
            // what gets sent.
            if (!TextUtils.equals(password, passwordAgain)) {
                ToastUtils.show("密码填写不一致哦");
                return;
            }
            // Reached only when all four fields are non-empty and the two passwords match.
            submitResetPassword(phone, code, password);
        }
    }

    private void submitResetPassword(String phone, String code, String password) {
        // The same password goes out as both password and confirm_pwd, because the match was
        // already checked locally.
        Observable<HttpResult<LoginBean>> observable = OkGo.<HttpResult<LoginBean>>post(ApiUrls.resetPassword)
                .params("phone", phone)
                .params("code", code)
                .params("password", password)
                .params("confirm_pwd", password)
                .converter(new JsonResponseConverter<HttpResult<LoginBean>>() {
                }).adapt(new ObservableBody<>());
        // The request runs on the io scheduler and results are delivered on the main thread, where
        // the views and the dialog are touched.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<LoginBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered with the base class so this request is tracked with the
                        // activity's other subscriptions.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(HttpResult<LoginBean> result) {
                        // Every emitted result is handled as success; no field of the HttpResult
                        // is read, so failures must arrive through onError.
                        handleResult(result);
                    }

                    /**
                     * 处理重置密码的结果
                     */
                    public void handleResult(HttpResult<LoginBean> result) {
                        //保存手机号，作为登录页重新载入的账号
                        SpUtils.getInstance().put("user_account", phone);
                        //修改密码成功需要重新返回登录页
                        setResult(2);
                        // Returns to LoginActivity, which reloads the stored account only when
                        // request code 1 comes back with this result code 2.
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error onComplete is not called, so the dialog is dismissed here too.
                        loadingDialog.dismiss();
                        //弹出提示内容
                        ToastUtils.show(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // After a successful onNext this runs once the activity has already called
                        // finish.
                        loadingDialog.dismiss();
                    }
                });
    }

    private void showLoading(Disposable disposable) {
        // The disposable argument is not read; it only matches the doOnSubscribe callback.
        loadingDialog.show();
    }

    /**
     * 手机验证码
     */
    private void requestVerifyCode(String phone) {
        // Only the phone is posted; the button is already disabled by the caller.
        Observable<HttpResult<Object>> requestCodeObservable = OkGo.<HttpResult<Object>>post(ApiUrls.phoneCode)
                .params("phone", phone)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                }).adapt(new ObservableBody<>());
        //开始请求-获取手机验证码
        requestCodeObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showRequestCodeLoading(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(HttpResult<Object> result) {
                        // A delivered result starts the countdown, which keeps mCodeTv disabled
                        // until it completes.
                        handleResult(result);
                    }

                    /**
                     * 处理发送验证码的结果
                     */
                    public void handleResult(HttpResult<Object> result) {
                        //开始进行验证码倒计时
                        startCountdown();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Re-enabled so the user can retry, since no countdown will run to restore
                        // it.
                        mCodeTv.setEnabled(true);
                        //弹出提示内容
                        ToastUtils.show(throwable.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 显示加载中
     */
    private void showRequestCodeLoading(Disposable disposable) {
        loadingDialog.show();
    }

    /**
     * 开始验证码倒计时逻辑
     */
    private void startCountdown() {
        // Emits 0 through 60 (61 values) one second apart, the first with no delay. The label
        // therefore runs from "60s" down to "0s" and then completes.
        Flowable<Long> countTime = Flowable.intervalRange(0, 60 + 1, 0, 1, TimeUnit.SECONDS);
        Flowable<Long> sends = countTime.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    //更新文案
                    updateCountdown(aLong);
                }).doOnComplete(() -> {
                    //完成后开放之前的功能
                    resetCodeButton();
                });
        // Stored with the activity's other subscriptions; nothing else holds this Flowable.
        addDisposable(sends.subscribe());
    }

    /**
     * 更新文案
     */
    private void updateCountdown(Long aLong) {
        // For example, the 16th tick has aLong 15, which gives 45 and the label "45s".
        long leftTime = 60 - aLong;
        mCodeTv.setText(leftTime + "s");
    }

    /**
     * 重置验证码按钮的状态
     */
    private void resetCodeButton() {
        // Runs on completion only; re-enables the button and restores its original text.
        mCodeTv.setEnabled(true);
        mCodeTv.setText("获取验证码");
    }
}
