/*
 * Lets the user report an error in a question. The major, group and question ids arrive as intent
 * extras through ARouter injection. When the submit text is tapped with non-blank input, the ids,
 * the stored user id and the typed text are posted to the feedback endpoint. A loading dialog runs
 * during the request, and the outcome is shown as a toast.
 */
package com.learn.module.question.correction;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.flyco.sample.LoadingDialog;
import com.learn.module.question.R;
import com.learn.module.question.question.CustomEditText;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.view.shadow.ShadowDrawable;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/correction/activity")
public class CorrectionActivity extends BaseActivity {

    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R.id.common_right_tv)
    TextView mRightTv;
    @BindView(R.id.correction_et)
    CustomEditText mEt;
    @BindView(R.id.correction_ll)
    LinearLayout mLl;

    /**
     * These ARouter fields are filled from intent extras of the same names by injectExtras. They
     * keep 0 when an extra is absent, and that 0 is sent as-is by submitCorrection.
     */
    @Autowired(name = "questionId")
    int questionId;
    @Autowired(name = "questionGroupId")
    int questionGroupId;
    @Autowired(name = "majorId")
    int majorId;

    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_correction;
    }

    @Override
    public void initView() {

        // Injection runs before anything else in setup, so the ids are set before any click can
        // reach submitCorrection.
        injectExtras();

        initViews();

        initLoadingDialog();

    }

    private void injectExtras() {
        ARouter.getInstance().inject(this);
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
    }

    private void initViews() {
        mTitleTv.setText("纠错");

        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("提交");

        // The same pixel value serves as both the corner radius and the shadow radius. It is
        // passed before the colour arguments in a different order from the declared variables.
        int radius = (int) getResources().getDimension(R.dimen.common_dp_5);
        int solidColor = Color.parseColor("#FFFFFF");
        int shadowColor = Color.parseColor("#264569ff");
        ShadowDrawable.setShadowDrawable(mLl, solidColor, radius, shadowColor, radius, 0, 0);
    }

    /**
     * The view binding attaches this handler to both the back icon and the submit text, and the id
     * checks below choose between them.
     */
    @OnClick({2131492997, 2131493005})
    public void onViewClicked(View view) {
        // Rapid repeat taps are dropped here, so a double tap cannot send two feedback requests.
        if (ClickUtils.isFastClick()) return;
        int i = view.getId();
        if (i == R.id.common_back_iv) {
            finish();
        } else if (i == R.id.common_right_tv) {
            // The text is trimmed first, so input made only of whitespace counts as empty and is
            // rejected with a toast.
            String correctionText = mEt.getText().toString().trim();
            if (TextUtils.isEmpty(correctionText)) {
                ToastUtils.show("请输入错题信息");
                return;
            }
            submitCorrection(correctionText);
        }
    }

    private void submitCorrection(String correctionText) {
        // The user id comes from shared preferences under "user_id" and is sent with the report.
        long userId = SpUtils.getInstance().getLong("user_id");
        // The post runs on the io scheduler. doOnSubscribe shows the dialog when the subscription
        // starts. extractData unwraps the body, and the results come back on the main thread.
        OkGo.<HttpResult<Object>>post(ApiUrls.examItemFeedback)
                .params("major_module_id", majorId)
                .params("exam_item_group_id", questionGroupId)
                .params("exam_item_id", questionId)
                .params("user_id", userId)
                .params("text", correctionText)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoading)
                .map(CorrectionActivity::extractData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base class through addDisposable, so
                        // it can be disposed along with the activity.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        ToastUtils.show("提交成功");
                        // On success both onNext and onComplete dismiss the dialog, so it closes
                        // on whichever runs.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable's message is shown as-is, and the dialog is closed so the
                        // user can retry.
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
     * A null data field cannot pass through RxJava 2's map, so a success with no data passes the
     * envelope on to onNext.
     */
    private static Object extractData(HttpResult result) {
        // For example, a result whose data is null returns the HttpResult itself, so onNext still
        // fires and shows the success toast.
        return result.data != null ? result.data : result;
    }
}
