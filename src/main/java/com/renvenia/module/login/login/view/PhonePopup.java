/*
 * Runs a popup where the user enters a phone number, requests a verification code and submits it
 * with the stored userId, handing the returned LoginBean to a LoginListener. Both network calls
 * are OkGo requests adapted to RxJava Observables that run on the io scheduler and deliver on the
 * main thread, and every subscription, including the resend countdown, is collected in disposables
 * for disposeAll. Showing through showAtLocation dims the host activity window and dismissing
 * restores it. The request button stays disabled from a valid tap until the request fails or the
 * 60-second countdown ends.
 */
package com.renvenia.module.login.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenia.lib.common.bean.LoginBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.module.login.R;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.okgo.OkGo;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhonePopup extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * Null when the popup is built from a non-activity context, in which case window dimming is
     * skipped.
     */
    private Activity activity;
    private final EditText phoneEditText;
    private final EditText codeEditText;
    private final TextView requestCodeTextView;
    private long userId;
    private LoginListener loginListener;
    /**
     * Collects each request and countdown subscription so disposeAll can cancel whatever is still
     * pending.
     */
    private List<Disposable> disposables = new ArrayList<>();

    public PhonePopup(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches and, with focus, the back key dismiss the popup, which triggers
        // onDismiss.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(context).inflate(R.layout.popup_phone, null, false);
        view.findViewById(R.id.popup_close_iv).setOnClickListener(clicked -> onCloseClick(clicked));
        phoneEditText = view.findViewById(R.id.popup_phone_et);
        codeEditText = view.findViewById(R.id.popup_code_et);
        requestCodeTextView = view.findViewById(R.id.popup_request_code_tv);
        requestCodeTextView.setOnClickListener(clicked -> onRequestCodeClick(clicked));
        view.findViewById(R.id.popup_confirm_btn).setOnClickListener(clicked -> onConfirmClick(clicked));
        setContentView(view);

        setAnimationStyle(R.style.LoginPopupAnimation);
        setOnDismissListener(this);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onRequestCodeClick(View view) {
        // Ignores the tap whenever ClickUtils.isFastClick returns true.
        if (ClickUtils.isFastClick()) return;
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号还未填写哦");
            return;
        }
        // Only a trimmed input of exactly 11 characters is sent; a 10-character entry shows an
        // error toast instead.
        if (phone.length() != 11) {
            ToastUtils.show("手机号输入有误哦");
            return;
        }
        // Disabled before sending so repeated taps can't fire more requests; onError or
        // resetCountdown re-enables it.
        requestCodeTextView.setEnabled(false);
        requestCode(phone);
    }

    private void onConfirmClick(View view) {
        if (ClickUtils.isFastClick()) return;
        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("还未输入验证码哦");
            return;
        }
        String phone = phoneEditText.getText().toString().trim();
        login(phone, code);
    }

    private void login(String phone, String code) {
        Observable<HttpResult<LoginBean>> observable = OkGo.<HttpResult<LoginBean>>post(ApiUrls.bindStudent)
                .params("phone", phone)
                .params("code", code)
                .params("user_id", userId)
                .converter(new JsonResponseConverter<HttpResult<LoginBean>>() {
                })
                .adapt(new ObservableBody<HttpResult<LoginBean>>());
        // map runs before observeOn, so extracting data happens off the main thread, while the
        // Observer callbacks run on the main thread where the views may be touched.
        observable
                .subscribeOn(Schedulers.io())
                .map(result -> extractLoginBean(result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Closes the popup before handing over the result, so onDismiss has
                        // already restored the window alpha when the listener runs.
                        dismiss();
                        if (PhonePopup.this.loginListener != null) {
                            loginListener.onNext(loginBean);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The popup stays open on failure so the user can retry with the same
                        // entries.
                        ToastUtils.show(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static LoginBean extractLoginBean(HttpResult<LoginBean> result) {
        // RxJava 2 map rejects a null result, so a response whose data is null reaches onError as
        // a NullPointerException instead of onNext.
        return result.data;
    }

    private void requestCode(String phone) {
        Observable<HttpResult<Object>> observable = OkGo.<HttpResult<Object>>post(ApiUrls.phoneCode)
                .params("phone", phone)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>());
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<Object>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(HttpResult<Object> result) {
                        // Only a delivered response starts the countdown, and the button stays
                        // disabled until the countdown finishes.
                        startCountdown();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Re-enables the button so the user can ask again right after a failed
                        // request.
                        requestCodeTextView.setEnabled(true);
                        ToastUtils.show(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Ticks once per second from 0 to 60, showing the remaining seconds
    private void startCountdown() {
        // With start 0, count 61 and no initial delay, ticks carry 0 through 60, the first at once
        // and the last after 60 seconds; intervalRange emits on RxJava's computation scheduler,
        // hence observeOn before the text view is touched.
        Disposable disposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> updateCountdown(aLong))
                .doOnComplete(() -> resetCountdown())
                .subscribe();
        disposables.add(disposable);
    }

    private void updateCountdown(Long aLong) {
        // Tick 0 shows "60s", tick 15 shows "45s" and the final tick 60 shows "0s" just before
        // completion resets the label.
        requestCodeTextView.setText((60 - aLong) + "s");
    }

    private void resetCountdown() {
        // Ends the cooldown: the button is tappable again and gets its default label back.
        requestCodeTextView.setEnabled(true);
        requestCodeTextView.setText("获取验证码");
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.7 dimming from showAtLocation however the popup closed: close icon, outside
        // touch, back key or a successful login.
        setWindowAlpha(1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims after showing; other show methods such as showAsDropDown aren't overridden and so
        // leave the window undimmed.
        setWindowAlpha(0.7f);
    }

    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, so everything behind the popup fades.
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    public void disposeAll() {
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                // Disposing keeps pending responses and countdown ticks from reaching the
                // callbacks, so the views aren't updated afterwards; the list isn't cleared, and
                // disposing a finished subscription has no effect.
                disposable.dispose();
            }
        }
    }

    interface LoginListener {
        void onNext(LoginBean loginBean);
    }
}
