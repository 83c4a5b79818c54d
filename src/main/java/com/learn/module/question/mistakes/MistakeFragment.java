/*
 * Shows one saved mistake question and lets the user delete it. Loading reads the question from
 * the local Realm cache by id and falls back to the server. Both paths fill the shared row list in
 * the same order, attachments then option rows then the explanation, before notifying
 * MistakeAdapter, and a server result is then written to Realm. Deleting removes the local Mistake
 * record, sends a JSON delete request, and on success asks the host MistakesActivity to show the
 * next page. The Realm instance is opened in initView and closed in onDestroy.
 */
package com.learn.module.question.mistakes;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvenia.lib.common.base.BaseLazyFragment;
import com.renvenia.lib.common.bean.AttachmentBean;
import com.renvenia.lib.common.bean.DeleteMistakeBody;
import com.renvenia.lib.common.bean.Explain;
import com.renvenia.lib.common.bean.Mistake;
import com.renvenia.lib.common.bean.OptionModule;
import com.renvenia.lib.common.bean.QuestionBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.view.loading.LoadingView;
import com.flyco.sample.LoadingDialog;
import com.google.gson.Gson;
import com.learn.module.question.R;
import com.learn.module.question.question.QuestionModuleBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.view.shadow.ShadowDrawable;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MistakeFragment extends BaseLazyFragment {

    @BindView(R.id.mistake_rv)
    RecyclerView mRv;
    @BindView(R.id.mistake_loadingView)
    LoadingView mLoadingView;
    @BindView(R.id.mistake_body_tv)
    TextView mBodyTv;
    @BindView(R.id.mistake_delete_iv)
    ImageView mDeleteIv;
    @BindView(R.id.mistake_delete_tv)
    TextView mDeleteTv;

    /**
     * majorId is stored as a long even though newInstance takes an int, and it is sent with the
     * delete request.
     */
    private long majorId;
    private long questionId;
    /**
     * The position is zero-based, and showBody adds 1 to it when numbering the question.
     */
    private int questionPosition;

    private MistakeAdapter adapter;
    private Realm realm;
    private LoadingDialog loadingDialog;
    /**
     * The adapter is built over this list, so loaders change it in place and then call
     * notifyDataSetChanged rather than handing over a new list.
     */
    private List<MultiItemEntity> dataList = new ArrayList<>();
    /**
     * This is true from the delete tap until the request fails, and it stops repeat delete
     * requests.
     */
    private boolean isDeleting;

    public static MistakeFragment newInstance(int majorId, long questionId, int questionPosition) {
        MistakeFragment fragment = new MistakeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("majorId", majorId);
        bundle.putLong("questionId", questionId);
        bundle.putInt("questionPosition", questionPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mistake;
    }

    @Override
    public void initView() {

        // Arguments are read first so questionId is set before any load. initRecyclerView must run
        // before loadQuestion, which notifies the adapter.
        readArguments();

        initRealm();

        initBackground();

        initLoadingDialog();

        initRecyclerView();

    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
    }

    private void loadQuestion(long questionId) {
        // Clearing first keeps a reload, such as one after state restore, from appending a second
        // copy of the rows.
        dataList.clear();
        // The local cache is looked up by primary key, and a null result sends the load to the
        // server.
        QuestionBean questionBean = realm
                .where(QuestionBean.class)
                .equalTo("id", questionId)
                .findFirst();
        if (questionBean != null) {
            Log.e("Mistake_db", questionBean.toString());
            mLoadingView.hideAll();
            showBody(questionBean.getBody(), questionBean.getType());
            RealmList<AttachmentBean> attachmentBeanArray = questionBean.getAttachments();
            // Attachments go first, so image rows lead the list and the adapter's divider check
            // sees consecutive images together.
            if (attachmentBeanArray != null) dataList.addAll(attachmentBeanArray);
            List<OptionModule> optionModules = QuestionModuleBuilder.buildOptionModulesWithoutRecord(questionBean);
            dataList.addAll(optionModules);
            Explain explain = questionBean.getExplainModule();
            dataList.add(explain);
            Log.e("Mistake_db", explain.toString());
            adapter.notifyDataSetChanged();
        } else {
            loadQuestionFromServer();
        }
    }

    private void loadQuestionFromServer() {
        // The detail request posts only the question id. It runs on the io scheduler, unwraps data
        // with extractQuestion and delivers on the main thread.
        OkGo.<HttpResult<QuestionBean>>post(ApiUrls.examItemDetail)
                .params("id", questionId)
                .converter(new JsonResponseConverter<HttpResult<QuestionBean>>() {
                })
                .adapt(new ObservableBody<HttpResult<QuestionBean>>())
                .subscribeOn(Schedulers.io())
                .map(MistakeFragment::extractQuestion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(QuestionBean value) {
                        handleQuestion(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error state is shown. The retry listener set in
                        // initRecyclerView calls this method again.
                        mLoadingView.showError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleQuestion(QuestionBean questionBean) {
                        // This follows the same row-building steps as the local path, and it also
                        // builds the explanation when the server sent none and then caches the
                        // question.
                        mLoadingView.hideAll();
                        String body = questionBean.getBody();
                        int type = questionBean.getType();
                        showBody(body, type);
                        RealmList<AttachmentBean> attachmentBeanArray = questionBean.getAttachments();
                        if (attachmentBeanArray != null) dataList.addAll(attachmentBeanArray);
                        List<OptionModule> optionModules = QuestionModuleBuilder.buildOptionModulesWithoutRecord(questionBean);
                        dataList.addAll(optionModules);
                        Explain explain = questionBean.getExplainModule();
                        // When the server omits the explanation, fillExplain returns a bean that
                        // carries one, and that bean is also what gets stored.
                        if (explain == null) {
                            questionBean = QuestionModuleBuilder.fillExplain(questionBean);
                            explain = questionBean.getExplainModule();
                        }
                        dataList.add(explain);
                        adapter.notifyDataSetChanged();

                        // The list is shown before this write. begin and commit must stay paired
                        // around copyToRealmOrUpdate.
                        realm.beginTransaction();
                        // Storing the question means later loads of the same id take the local
                        // path in loadQuestion instead of the server.
                        realm.copyToRealmOrUpdate(questionBean);
                        realm.commitTransaction();

                        Log.e("Mistake_service", questionBean.toString());
                    }
                });
    }

    private static QuestionBean extractQuestion(HttpResult result) {
        // This is an unchecked cast of the data field, and a null data reaches map as null.
        return (QuestionBean) result.data;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // With no arguments bundle every id keeps 0, and loads then query question id 0.
        if (arguments == null) return;
        majorId = arguments.getLong("majorId");
        questionId = arguments.getLong("questionId");
        questionPosition = arguments.getInt("questionPosition");
    }

    private void initRealm() {
        // This instance is used for every query and transaction here and is closed in onDestroy.
        realm = Realm.getDefaultInstance();
    }

    private void initBackground() {
        int radius = (int) getResources().getDimension(R.dimen.common_dp_5);
        int solidColor = Color.parseColor("#FFFFFF");
        int shadowColor = Color.parseColor("#264569ff");
        // The body text and the list get the same white card and shadow, with the radius reused as
        // the shadow size.
        ShadowDrawable.setShadowDrawable(mBodyTv, solidColor, radius, shadowColor, radius, 0, 0);
        ShadowDrawable.setShadowDrawable(mRv, solidColor, radius, shadowColor, radius, 0, 0);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        adapter = new MistakeAdapter(dataList);
        mRv.setAdapter(adapter);
        // A retry goes straight to the server and skips the local cache.
        mLoadingView.setOnRetryClickListener(() -> loadQuestionFromServer());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView opened Realm.
        if (realm != null) realm.close();
    }

    private void showBody(String body, int type) {
        // The leading "x" is a placeholder that the icon span replaces. With questionPosition 2
        // and body "ABC" the text is "x  3.ABC". The icon covers index 0, and the colour span
        // covers indexes 3 to 4, which is "3.".
        String bodyDecorated = "x  " + (questionPosition + 1) + "." + body;
        Drawable icon;
        // Types 1 to 4 each have an icon, and every other type, 5 included, falls back to the
        // free-answer icon.
        if (type == 1) {
            icon = ContextCompat.getDrawable(getActivity(), R.drawable.question_single_choice_icon);
        } else if (type == 2) {
            icon = ContextCompat.getDrawable(getActivity(), R.drawable.question_multiple_choice_icon);
        } else if (type == 3) {
            icon = ContextCompat.getDrawable(getActivity(), R.drawable.question_judge_icon);
        } else if (type == 4) {
            icon = ContextCompat.getDrawable(getActivity(), R.drawable.question_fill_icon);
        } else {
            icon = ContextCompat.getDrawable(getActivity(), R.drawable.question_free_icon);
        }
        // An ImageSpan draws its drawable at its bounds, so the intrinsic size is set before
        // wrapping it.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        ImageSpan iconSpan = new ImageSpan(icon);
        SpannableString spannableString = new SpannableString(bodyDecorated);
        spannableString.setSpan(iconSpan, 0, "#".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.common_theme_color)), "x  ".length(), 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBodyTv.setText(spannableString);
        // Scrolling movement lets a long question body scroll inside its fixed-height text view.
        mBodyTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @OnClick(R.id.mistake_delete_ll)
    public void onViewClicked() {
        if (ClickUtils.isFastClick()) return;
        // Locks the button until the request fails; then it can be tapped again.
        if (isDeleting) return;
        // The cached mistake is deleted inside a Realm transaction before the server call. If no
        // local record exists, the request is still sent.
        Mistake mistake = realm
                .where(Mistake.class)
                .equalTo("questionId", questionId)
                .findFirst();
        if (mistake != null) realm.executeTransaction(realm -> deleteMistake(mistake, realm));
        // The button is locked and marked as deleted at once, before the server answers. onError
        // restores the icon and the label.
        isDeleting = true;
        mDeleteIv.setVisibility(View.GONE);
        mDeleteTv.setText("已删除");
        // 发送Http请求给后台 更新题库。
        requestDelete();
    }

    private static void deleteMistake(Mistake mistake, Realm realm) {
        mistake.deleteFromRealm();
    }

    private void requestDelete() {
        loadingDialog.show();
        long userId = SpUtils.getInstance().getLong("user_id");
        // The endpoint takes a list of ids, and here it always holds just this question.
        List<Long> ids = new ArrayList<>();
        ids.add(questionId);
        DeleteMistakeBody deleteMistakeBody = new DeleteMistakeBody(userId, majorId, ids);
        String json = new Gson().toJson(deleteMistakeBody);
        // The body is sent as raw JSON with upRequestBody rather than as form parameters like the
        // other requests.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        OkGo.<HttpResult<Object>>post(ApiUrls.mistakesRemove)
                .upRequestBody(body)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>())
                .subscribeOn(Schedulers.io())
                .map(MistakeFragment::extractData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        loadingDialog.dismiss();
                        //更新Activity界面
                        MistakesActivity activity = (MistakesActivity) getActivity();
                        activity.showNextPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(e.getMessage());
                        // Clearing the flag and restoring the icon and label lets the user try the
                        // delete again.
                        isDeleting = false;
                        mDeleteIv.setVisibility(View.VISIBLE);
                        mDeleteTv.setText("删除");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static Object extractData(HttpResult result) {
        // A success with no data passes the envelope on: map cannot pass null.
        return result.data != null ? result.data : result;
    }

    @Override
    public void lazyLoad() {
        // The first visible load uses the id from the arguments.
        loadQuestion(questionId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without saved state nothing is reloaded here. A saved id of 0 is treated as none.
        if (savedInstanceState == null) return;
        long questionId = savedInstanceState.getLong("questionId");
        if (questionId != 0) {
            loadQuestion(questionId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current question id is saved so onActivityCreated can reload the same question after
        // the fragment is recreated.
        outState.putLong("questionId", questionId);
        super.onSaveInstanceState(outState);
    }
}
