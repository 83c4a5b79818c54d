/*
 * Screen for replacing the account's phone number. A request-code tap checks that the number has
 * 11 characters and differs from the phone kept in SpUtils, disables the code button and posts to
 * the code endpoint, and success runs a 60 second countdown on the button before it is enabled
 * again. A confirm tap checks phone and code, posts them with the stored user id to the bind
 * endpoint, saves the returned login data and closes the screen. Every Rx subscription is handed
 * to addDisposable, and request errors appear as toasts.
 */
package com.renvenia.module.login.bind;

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
import com.flyco.sample.LoadingDialog;
import com.learn.assistant.R;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.okgo.OkGo;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 绑定手机号
 */
@Route(path = "/bindPhone/activity")
public class BindPhoneActivity extends BaseActivity {

    /**
     * Filled in by BindPhoneActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R.id.phone_new_et)
    EditText mPhoneNewEt;
    @BindView(R.id.phone_code_again_et)
    EditText mCodeAgainEt;
    @BindView(R.id.phone_new_request_code_tv)
    TextView mNewCodeTv;
    /**
     * Shown when a code request is subscribed, and dismissed when either the code request or the
     * bind request ends.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initView() {
        initTitle();

        initLoadingDialog();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
    }

    private void initTitle() {
        mTitleTv.setText("更换手机号");
    }

    @OnClick({R.id.common_back_iv, R.id.phone_confirm_btn, R.id.phone_new_request_code_tv})
    public void onViewClicked(View view) {
        // Rapid repeat taps are dropped before any branch runs; the generated binding adds its own
        // debouncing on top.
        if (ClickUtils.isFastClick()) return;

        int id = view.getId();
        // 回退
        if (id == R.id.common_back_iv) {
            finish();
        }
        // 确认绑定
        else if (id == R.id.phone_confirm_btn) {
            String newPhone = mPhoneNewEt.getText().toString().trim();
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtils.show("新手机号还未填写哦");
                return;
            }
            // Only the length is checked, so any 11 characters pass, digits or not.
            if (newPhone.length() != 11) {
                ToastUtils.show("新手机号输入有误哦");
                return;
            }
            String newVerifyCode = mCodeAgainEt.getText().toString().trim();
            if (TextUtils.isEmpty(newVerifyCode)) {
                ToastUtils.show("新手机验证码还未填写哦");
                return;
            }

            bindPhone(newPhone, newVerifyCode);
        }

        // 获取验证码
        else if (id == R.id.phone_new_request_code_tv) {
            String newPhone = mPhoneNewEt.getText().toString().trim();
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtils.show("新手机号还未填写哦");
                return;
            }
            if (newPhone.length() != 11) {
                ToastUtils.show("新手机号输入有误哦");
                return;
            }
            // The stored phone is the one written by the last saveLoginInfo; an equal number is
            // rejected before any request.
            String oldPhone = SpUtils.getInstance().getString("phone");
            if (TextUtils.equals(oldPhone, newPhone)) {
                ToastUtils.show("新手机号和旧手机号一样哦");
                return;
            }

            // Disabled before the request so it cannot be sent twice; onError or the end of the
            // countdown enables it again.
            mNewCodeTv.setEnabled(false);
            requestVerifyCode(newPhone, mNewCodeTv);
        }
    }

    // 绑定手机号
    private void bindPhone(String phone, String code) {

        // The request sends whatever getLong returns for the stored user_id key.
        long userId = SpUtils.getInstance().getLong("user_id");

        Observable<HttpResult<LoginBean>> observable = OkGo.<HttpResult<LoginBean>>post(ApiUrls.bindStudent)
                .params("phone", phone)
                .params("code", code)
                .params("user_id", userId)
                .converter(new JsonResponseConverter<HttpResult<LoginBean>>() { })
                .adapt(new ObservableBody<>());

        // The request runs on the io scheduler, map unwraps HttpResult to its data, and results
        // arrive on the main thread for UI work.
        observable.subscribeOn(Schedulers.io())
                .map(BindPhoneActivity::extractLoginBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        onLoginSuccess(loginBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }

                    // Success saves the returned account, including the new phone, and then closes
                    // the screen.
                    public void onLoginSuccess(LoginBean loginBean) {
                        // 保存数据
                        saveLoginInfo(loginBean);

                        finish();
                    }

                });
    }

    /**
     * Used as the map step; only the data field of the response is passed on.
     */
    private static LoginBean extractLoginBean(HttpResult<LoginBean> result) {
        return result.data;
    }

    private void saveLoginInfo(LoginBean loginBean) {
        SpUtils spUtils = SpUtils.getInstance();
        // Each value is overwritten with what the bind response returned, so later code requests
        // compare against the newly bound phone.
        spUtils.put("user_id", loginBean.getUserId());
        spUtils.put("user_token", loginBean.getToken());
        spUtils.put("user_nickName", loginBean.getRealName());
        spUtils.put("phone", loginBean.getPhone());
        spUtils.put("cardNumber", loginBean.getCardNumber());
    }

    // 请求短信验证码
    private void requestVerifyCode(String phone, TextView codeTv) {

        Observable<HttpResult<Object>> observable = OkGo.<HttpResult<Object>>post(ApiUrls.phoneCode)
                .params("phone", phone)
                .converter(new JsonResponseConverter<HttpResult<Object>>() { })
                .adapt(new ObservableBody<>());

        // doOnSubscribe sits below subscribeOn, so showLoading runs on the subscribing thread, the
        // main thread here because the click handler subscribes, while the request itself runs on
        // io.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<Object> result) {
                        onCodeSent(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Enabled again so the user can ask for another code after a failure.
                        codeTv.setEnabled(true);
                        ToastUtils.show(e.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }

                    // The response body is not inspected; any successful emission starts the
                    // countdown.
                    public void onCodeSent(HttpResult<Object> result) {
                        // 请求成功开始计时
                        startCountdown(codeTv);
                    }
                });
    }

    /**
     * The Disposable parameter only fits the doOnSubscribe consumer signature and is ignored.
     */
    private void showLoading(Disposable disposable) {
        loadingDialog.show();
    }

    // 计时60秒之后可以重新获取验证码
    private void startCountdown(TextView codeTv) {
        // intervalRange emits 0 to 60, the first at once and then one each second, 61 values in
        // all; the subscription goes to addDisposable.
        addDisposable(Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(count -> updateCountdownText(codeTv, count))
                .doOnComplete(() -> resetCountdownText(codeTv))
                .subscribe());
    }

    private static void updateCountdownText(TextView codeTv, Long count) {
        // Example: count 0 shows 60s, count 45 shows 15s, and the last value, 60, shows 0s just
        // before the reset.
        codeTv.setText((60 - count) + "s");
    }

    private static void resetCountdownText(TextView codeTv) {
        // Runs on completion, about 60 seconds after the start, restoring the button's label and
        // enabled state.
        codeTv.setEnabled(true);
        codeTv.setText("获取验证码");
    }
}
