/*
 * Lets a user move their account to a new phone number, with a code sent to each number. initView
 * sets the title and shows a masked copy of the stored number. Each request button sends one
 * number to the code endpoint and, on success, runs a 60-second countdown on that same button. The
 * confirm button checks the four inputs, then posts both numbers and both codes. On success the
 * stored "phone" value is replaced and the screen closes, while loadingDialog is shared by both
 * kinds of request.
 */
package com.renvenia.module.login.change;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.flyco.sample.LoadingDialog;
import com.learn.assistant.R;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     更换绑定手机号Activity
 * </pre>
 */


@Route(path = "/changePhone/activity")
public class ChangePhoneActivity extends BaseActivity {

    /**
     * Title bar text, set once in initTitle.
     */
    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    /**
     * Shows the current number in masked form for display only; the old number sent to the server
     * is read from storage instead.
     */
    @BindView(R.id.forget_phone_et)
    EditText mPhoneEt;
    /**
     * Asks for a code for the stored old number, and stays disabled while its request or countdown
     * runs.
     */
    @BindView(R.id.phone_request_code_tv)
    TextView mCodeTv;
    /**
     * Code received on the old number, sent as old_code.
     */
    @BindView(R.id.phone_code_et)
    EditText mCodeEt;
    @BindView(R.id.phone_new_et)
    EditText mPhoneNewEt;
    /**
     * Asks for a code for the number typed into mPhoneNewEt.
     */
    @BindView(R.id.phone_new_request_code_tv)
    TextView mNewCodeTv;
    /**
     * Code received on the new number, sent as new_code.
     */
    @BindView(R.id.phone_code_again_et)
    EditText mCodeAgainEt;

    /**
     * One dialog shared by changePhone and requestCode, created in initView before any click can
     * reach them.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView() {
        initTitle();
        showMaskedPhone();
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
    }

    private void initTitle() {
        mTitleTv.setText("更换手机号");
    }

    /**
     * Masks only 11-character numbers, keeping the first three and last four characters, so
     * "12345678901" is shown as "123****8901"; a number of any other length is shown unchanged.
     */
    private void showMaskedPhone() {
        String phone = SpUtils.getInstance().getString("phone");
        String shown = phone;
        if (phone.length() == 11) {
            shown = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        mPhoneEt.setText(shown);
    }

    @OnClick({R.id.common_back_iv, R.id.phone_confirm_btn, R.id.phone_request_code_tv, R.id.phone_new_request_code_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.common_back_iv) {
            finish();
        } else if (id == R.id.phone_confirm_btn) {
            // The checks run in a fixed order and stop at the first failure with a toast: old code
            // present, new number present, new number exactly 11 characters, new code present,
            // then new number different from the stored one.
            String code = mCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("旧手机验证码还未填写哦");
                return;
            }
            String phone = mPhoneNewEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("新手机号还未填写哦");
                return;
            }
            if (phone.length() != 11) {
                ToastUtils.show("新手机号输入有误哦");
                return;
            }
            String codeAgain = mCodeAgainEt.getText().toString().trim();
            if (TextUtils.isEmpty(codeAgain)) {
                ToastUtils.show("新手机验证码还未填写哦");
                return;
            }
            String oldPhone = SpUtils.getInstance().getString("phone");
            if (TextUtils.equals(oldPhone, phone)) {
                ToastUtils.show("新手机号和旧手机号一样哦");
                return;
            }
            changePhone(oldPhone, phone, code, codeAgain);
        } else if (id == R.id.phone_request_code_tv) {
            // The old number comes from storage rather than mPhoneEt, because that field holds
            // only the masked text.
            String phone = SpUtils.getInstance().getString("phone");
            // Disabling before the request blocks repeat taps; onError re-enables the button,
            // while on success the countdown keeps it disabled until the countdown ends.
            mCodeTv.setEnabled(false);
            requestCode(phone, mCodeTv);
        } else if (id == R.id.phone_new_request_code_tv) {
            // Repeats the confirm branch's checks on the new number, so a code is only requested
            // for an 11-character number that differs from the stored one.
            String phone = mPhoneNewEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("新手机号还未填写哦");
                return;
            }
            if (phone.length() != 11) {
                ToastUtils.show("新手机号输入有误哦");
                return;
            }
            String oldPhone = SpUtils.getInstance().getString("phone");
            if (TextUtils.equals(oldPhone, phone)) {
                ToastUtils.show("新手机号和旧手机号一样哦");
                return;
            }
            mNewCodeTv.setEnabled(false);
            requestCode(phone, mNewCodeTv);
        }
    }

    /**
     * The response is converted to HttpResult on an io thread and observed on the main thread.
     * doOnSubscribe comes after subscribeOn, so showLoading runs on the thread that subscribes,
     * which is the main thread of the click handler.
     */
    private void changePhone(String oldPhone, String newPhone, String code, String codeAgain) {
        OkGo.<HttpResult<Object>>post(ApiUrls.exchangePhone)
                .params("old_phone", oldPhone)
                .params("old_code", code)
                .params("new_phone", newPhone)
                .params("new_code", codeAgain)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<Object> objectHttpResult) {
                        handleResult(objectHttpResult);
                    }

                    // Any delivered result is handled as success here. The new number replaces
                    // "phone" in storage, so later masking and old-number code requests use it,
                    // and then the screen closes.
                    public void handleResult(HttpResult<Object> objectHttpResult) {
                        SpUtils.getInstance().putString("phone", newPhone);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed here as well as in onComplete, because an error
                        // ends the stream without onComplete.
                        ToastUtils.show(e.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }

    private void showLoading(Disposable disposable) {
        loadingDialog.show();
    }

    /**
     * Shared by both request buttons; codeTv is the button that was tapped, so the countdown and
     * re-enabling act on that button alone.
     */
    private void requestCode(String phone, TextView codeTv) {
        OkGo.<HttpResult<Object>>post(ApiUrls.phoneCode)
                .params("phone", phone)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoadingForCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<Object>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<Object> objectHttpResult) {
                        handleResult(objectHttpResult);
                    }

                    public void handleResult(HttpResult<Object> objectHttpResult) {
                        startCountdown(codeTv);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The button is re-enabled only on failure, so the user can retry at once.
                        codeTv.setEnabled(true);
                        ToastUtils.show(e.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }

    private void showLoadingForCode(Disposable disposable) {
        loadingDialog.show();
    }

    // Counts down from 60 seconds, then re-enables the button
    private void startCountdown(TextView codeTv) {
        // intervalRange emits 0 through 60 (61 values), the first with no delay and the rest one
        // per second, so the text runs from "60s" down to "0s" before doOnComplete resets the
        // button; the subscription goes to addDisposable like the request subscriptions.
        addDisposable(Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> updateCountdown(codeTv, aLong))
                .doOnComplete(() -> resetCodeButton(codeTv))
                .subscribe()
        );
    }

    /**
     * Converts the elapsed tick into seconds left: tick 0 gives "60s" and tick 45 gives "15s".
     */
    private static void updateCountdown(TextView requestCodeTv, Long aLong) {
        requestCodeTv.setText(60 - aLong + "s");
    }

    /**
     * Restores the button's tappable state and original label after the last tick.
     */
    private static void resetCodeButton(TextView codeTv) {
        codeTv.setEnabled(true);
        codeTv.setText("获取验证码");
    }
}
