/*
 * Lets a user change their password. The confirm click reads the old, new and repeated passwords
 * and checks them in order. Only when all checks pass does it post them to the password endpoint.
 * Success closes the screen, while failure shows the error message and keeps the inputs for
 * another try. loadingDialog is shown when the request subscribes and dismissed on error or
 * completion.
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
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.flyco.sample.LoadingDialog;
import com.learn.assistant.R;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     修改密码Activity
 * </pre>
 */

@Route(path = "/changePw/activity")
public class ChangePwActivity extends BaseActivity {

    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    /**
     * Current password, sent as "password".
     */
    @BindView(R.id.pw_old_et)
    EditText mOldEt;
    /**
     * New password, sent as "new_password".
     */
    @BindView(R.id.pw_new_et)
    EditText mNewEt;
    /**
     * Repeat of the new password, sent as "confirm_pwd" and compared with mNewEt before any
     * request.
     */
    @BindView(R.id.pw_new_again_et)
    EditText mAgainEt;

    /**
     * Created in initView, so it exists before the confirm button can start changePassword.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pw;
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
        mTitleTv.setText("修改密码");
    }

    @OnClick({R.id.common_back_iv, R.id.pw_confirm_btn})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.common_back_iv) {
            finish();
        } else if (id == R.id.pw_confirm_btn) {
            // Each check stops at the first failure with a toast. All three inputs are trimmed, so
            // spaces alone count as empty and leading or trailing spaces are not sent.
            String oldPw = mOldEt.getText().toString().trim();
            if (TextUtils.isEmpty(oldPw)) {
                ToastUtils.show("旧密码还未填写哦");
                return;
            }
            String newPw = mNewEt.getText().toString().trim();
            if (TextUtils.isEmpty(newPw)) {
                ToastUtils.show("新密码还未填写哦");
                return;
            }
            String againPw = mAgainEt.getText().toString().trim();
            if (TextUtils.isEmpty(againPw)) {
                ToastUtils.show("新密码还未填写哦");
                return;
            }
            // TextUtils.equals compares contents, so "abc1" and "abc1" pass while "abc1" and
            // "abc2" stop here.
            if (!TextUtils.equals(newPw, againPw)) {
                ToastUtils.show("新密码输入不一致哦");
                return;
            }
            changePassword(oldPw, newPw, againPw);
        }
    }

    private void changePassword(String oldPw, String newPw, String againPw) {
        // map passes the whole result on, so a success without a data field still reaches onNext.
        // doOnSubscribe below subscribeOn runs on the calling main thread.
        OkGo.<HttpResult<Object>>post(ApiUrls.modifyPassword)
                .params("password", oldPw)
                .params("new_password", newPw)
                .params("confirm_pwd", againPw)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>())
                .map(httpResult -> httpResult)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object result) {
                        // Closing the screen is the only success action; the loading dialog is
                        // dismissed separately in onComplete.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onComplete, so the dialog has to be
                        // dismissed here too.
                        loadingDialog.dismiss();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Takes a Disposable only so that it matches the callback type doOnSubscribe expects.
     */
    private void showLoading(Disposable disposable) {
        loadingDialog.show();
    }
}
