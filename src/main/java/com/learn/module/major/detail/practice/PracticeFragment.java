/*
 * Shows a major's exam groups and, when one is tapped, asks the server which items the user has
 * already answered in that group. With no answers it opens the question screen. With answers it
 * merges them into local QuestionRecord rows in Realm, computes a percentage score and opens the
 * score screen. The list, the major id, the Realm and the loading dialog are fields shared by
 * these steps, so initView must set them all up before any click can arrive. The fragment and its
 * adapter each hold a Realm, and both are closed in onDestroy.
 */
package com.learn.module.major.detail.practice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.AnswerBean;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.ExamRecord;
import com.renvenia.lib.common.bean.GroupBean;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.renvenia.lib.common.bean.ServerQuestionIds;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.flyco.sample.LoadingDialog;
import com.learn.module.major.R;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.widget.HeaderScrollHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class PracticeFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

    @BindView(R.id.rv)
    RecyclerView mRv;
    /**
     * The same list object is handed to the adapter, so onItemClick's position lookup and
     * showExamList's appends act on the rows on screen.
     */
    private List<ExamBean> examList = new ArrayList<>();
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int majorId;
    private Realm realm;
    private PracticeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_practice;
    }

    @Override
    public void initView() {
        // Order matters: the dialog and the Realm are used by the click handler that
        // initRecyclerView installs.
        readArguments();
        initDialog();
        initRealm();
        initRecyclerView();
    }

    private void initDialog() {
        loadingDialog = new LoadingDialog(getActivity());
    }

    private void initRealm() {
        realm = Realm.getDefaultInstance();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            majorId = arguments.getInt("majorId");
        }
    }

    private void initRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(linearLayoutManager);
        adapter = new PracticeAdapter(examList);
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Drops rapid repeat taps so one request and one navigation happen per tap.
        if (ClickUtils.isFastClick()) {
            return;
        }
        ExamBean examBean = examList.get(position);
        startPractice(examBean);
    }


    private LoadingDialog loadingDialog;

    private void startPractice(final ExamBean examBean) {
        final int questionGroupId = examBean.getExamGroupId();
        // Read again inside handleIds under the same key.
        final long userId = SpUtils.getInstance().getLong("user_id");
        // Dismissed by onComplete or onError.
        loadingDialog.show();

        // The request runs on the io scheduler. Unwrapping and handling move to the main
        // thread, where this fragment's Realm was opened; a Realm instance may only be used on its
        // own thread.
        OkGo.<HttpResult<ServerQuestionIds>>post(ApiUrls.examGroupItemList)
                .params("group_id", questionGroupId)
                .params("major_module_id", majorId)
                .params("user_id", userId)
                .converter(new JsonResponseConverter<HttpResult<ServerQuestionIds>>() {
                })
                .adapt(new ObservableBody<HttpResult<ServerQuestionIds>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<ServerQuestionIds>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the base fragment so the request can be disposed along
                        // with the fragment.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<ServerQuestionIds> result) {
                        handleIds(extractIds(result));
                    }

                    // Chooses between three outcomes: no data or no items opens the question
                    // screen; no exam records clears committed local records and opens the
                    // question screen; otherwise records are merged and the score screen opens.
                    public void handleIds(ServerQuestionIds questionIds) {
                        if (questionIds == null) {
                            openQuestion(examBean);
                            return;
                        }
                        List<GroupBean> items = questionIds.getItems();
                        if (items == null || items.isEmpty()) {
                            openQuestion(examBean);
                            return;
                        }
                        List<ExamRecord> examRecords = questionIds.getExamRecords();
                        // A server with no records means the user has no submitted answers for
                        // this group.
                        if (examRecords == null || examRecords.isEmpty()) {
                            // no server records: drop the committed local ones and start over
                            RealmResults<QuestionRecord> questionRecords = realm.where(QuestionRecord.class)
                                    .equalTo("majorId", majorId)
                                    .and()
                                    .equalTo("questionGroupId", questionGroupId)
                                    .and()
                                    .equalTo("userId", userId)
                                    .findAll();
                            if (questionRecords != null && !questionRecords.isEmpty()) {
                                for (QuestionRecord record : questionRecords) {
                                    // Uncommitted records are kept; only committed ones are
                                    // deleted.
                                    if (record == null || !record.isCommit()) {
                                        continue;
                                    }
                                    // Each deletion runs in its own transaction.
                                    realm.beginTransaction();
                                    record.deleteFromRealm();
                                    realm.commitTransaction();
                                }
                            }
                            openQuestion(examBean);
                            return;
                        }

                        long userId = SpUtils.getInstance().getLong("user_id");

                        int correctCount = 0;
                        int wrongCount = 0;
                        ArrayList<Integer> questionIdList = new ArrayList<>();
                        // Each server record updates the tallies, adds its item id to the list
                        // passed to the score screen, and creates or overwrites the matching local
                        // record.
                        for (ExamRecord record : examRecords) {
                            if (record == null) {
                                continue;
                            }
                            int state = record.getStatus();
                            if (state == 1) {
                                correctCount++;
                            }
                            // Status 3 counts as neither correct nor wrong; status 4 counts as
                            // wrong, because the mapping to 0 happens further down, after
                            // counting.
                            if (state != 1 && state != 3) {
                                wrongCount++;
                            }
                            long item_id = record.getItem_id();
                            // The item id is narrowed to int for the list sent to the score
                            // screen.
                            questionIdList.add((int) item_id);
                            // A local record matches on all four of user, question, group and
                            // major.
                            RealmResults<QuestionRecord> questionRecordRealmResults = realm.where(QuestionRecord.class)
                                    .beginGroup()
                                    .equalTo("userId", userId)
                                    .and()
                                    .equalTo("questionId", item_id)
                                    .and()
                                    .equalTo("questionGroupId", questionGroupId)
                                    .and()
                                    .equalTo("majorId", majorId)
                                    .endGroup()
                                    .findAll();
                            if (questionRecordRealmResults == null || questionRecordRealmResults.isEmpty()) {
                                QuestionRecord realmRecord = new QuestionRecord();
                                // Adding the item id to the current time separates ids for records
                                // created within the same millisecond.
                                realmRecord.setId(System.currentTimeMillis() + item_id);
                                realmRecord.setUserId(userId);
                                realmRecord.setQuestionId(item_id);
                                realmRecord.setQuestionGroupId(questionGroupId);
                                realmRecord.setMajorId(majorId);
                                // server status 4 is stored locally as 0
                                if (state == 4) {
                                    state = 0;
                                }
                                realmRecord.setState(state);
                                realmRecord.setCommit(true);
                                int type = 0;
                                // Without a break the last matching item sets the type, and the
                                // type stays 0 when no item matches.
                                for (GroupBean item : items) {
                                    if (item == null) {
                                        continue;
                                    }
                                    long id = item.getId();
                                    if (id == item_id) {
                                        type = item.getType();
                                    }
                                }
                                realmRecord.setType(type);

                                List<AnswerBean> answers = record.getAnswers();
                                // The server answers are copied into a new RealmList so they can
                                // be stored with the record.
                                RealmList<AnswerBean> userAnswers = new RealmList<>();
                                if (answers != null) {
                                    userAnswers.addAll(answers);
                                }
                                realmRecord.setUserAnswers(userAnswers);

                                // copyToRealmOrUpdate inserts the record, or replaces a stored one
                                // with the same primary key.
                                realm.executeTransaction(realm -> realm.copyToRealmOrUpdate(realmRecord));
                                continue;
                            }

                            // Only the first match is updated when several local rows share the
                            // four keys.
                            QuestionRecord localRecord = questionRecordRealmResults.first();
                            if (localRecord == null) {
                                continue;
                            }
                            // The record is changed on a copy and written back through
                            // copyToRealmOrUpdate in a transaction, not edited in place.
                            QuestionRecord deepCopyRecord = localRecord.copy();

                            if (state == 4) {
                                state = 0;
                            }
                            deepCopyRecord.setState(state);
                            List<AnswerBean> serverAnswers = record.getAnswers();
                            RealmList<AnswerBean> answerList = new RealmList<>();
                            if (serverAnswers != null) {
                                answerList.addAll(serverAnswers);
                            }
                            deepCopyRecord.setUserAnswers(answerList);
                            deepCopyRecord.setCommit(true);
                            int type = 0;
                            for (GroupBean item : items) {
                                if (item == null) {
                                    continue;
                                }
                                long id = item.getId();
                                if (id == item_id) {
                                    type = item.getType();
                                }
                            }
                            deepCopyRecord.setType(type);

                            realm.executeTransaction(bgRealm -> bgRealm.copyToRealmOrUpdate(deepCopyRecord));
                        }
                        // percentage of records with status 1; status 3 is left out of the total
                        int total = wrongCount + correctCount;
                        // Example: statuses 1, 1, 2, 3 give correct 2, wrong 1, total 3 and score
                        // 200 / 3 = 66; all status 3 gives total 0 and score 0.
                        int result = total == 0 ? 0 : (correctCount * 100) / total;

                        // The score screen gets the group, the score, the major, the tapped exam
                        // and the answered item ids.
                        ARouter.getInstance()
                                .build("/score/activity")
                                .withInt("questionGroupId", questionGroupId)
                                .withInt("score", result)
                                .withInt("majorId", majorId)
                                .withSerializable("examBean", examBean)
                                .withSerializable("questionIds", questionIdList)
                                .navigation(getActivity());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error path shows a message; the dialog is closed on both paths.
                        ToastUtils.show(e.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // onNext has already started navigation by the time the dialog is
                        // dismissed here.
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * Returns the data field unchanged, so it may be null.
     */
    private static ServerQuestionIds extractIds(HttpResult<ServerQuestionIds> questionIdsHttpResult) {
        // Called in onNext, not in map: RxJava 2 does not allow map to return null, and a null
        // data field must reach handleIds.
        return questionIdsHttpResult.data;
    }

    /**
     * Request code 1 marks the result coming back from the question screen; checkPosition -1 is
     * passed with it.
     */
    private void openQuestion(ExamBean examBean) {
        ARouter.getInstance()
                .build("/question/activity")
                .withSerializable("examBean", examBean)
                .withInt("majorId", majorId)
                .withInt("checkPosition", -1)
                .navigation(getActivity(), 1);
    }

    @Override
    public View getScrollableView() {
        return mRv;
    }


    /**
     * Appends to the existing rows instead of replacing them, so a second call adds the list
     * again; null or empty input shows the empty placeholder.
     */
    public void showExamList(List<ExamBean> examList) {
        if (examList != null && !examList.isEmpty()) {
            this.examList.addAll(examList);
            adapter.notifyDataSetChanged();
            return;
        }
        showEmpty(adapter, getActivity(), R.mipmap.practice_empty, "暂时没有习题哦！");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter may still be null if this hint arrives before initView; rebinding rereads
        // each group's grade from Realm so newly stored grades appear.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes grades when returning to a visible page.
        if (getUserVisibleHint() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's Realm and the fragment's Realm are separate instances, and each must be
        // closed.
        if (adapter != null) {
            adapter.close();
        }
        if (realm != null) {
            realm.close();
        }
    }
}
