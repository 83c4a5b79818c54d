/*
 * Runs a practice session for one exam group. It fetches the group's question ids from the server,
 * builds one QuestionFragment per question in a ViewPager, and keeps a matching list of
 * per-question QuestionRecords, each loaded from Realm or created fresh. updateRecord swaps in a
 * changed record by question id, and loadQuestion reads each record's state and the question's
 * type to set the bottom next/submit button and the answer toggle. Confirming submission writes
 * mistakes, fetches and caches unanswered questions missing from Realm, commits the records, then
 * posts the grade and the mistake ids in two merged requests before opening the score screen. The
 * submitted flag, set from the server's exam records or after a successful submit, makes the
 * screen read-only.
 */
package com.learn.module.question.question;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.bean.AnswerBean;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.ExamRecord;
import com.renvenia.lib.common.bean.GroupBean;
import com.renvenia.lib.common.bean.Ids;
import com.renvenia.lib.common.bean.Mistake;
import com.renvenia.lib.common.bean.QuestionBean;
import com.renvenia.lib.common.bean.QuestionGroup;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.renvenia.lib.common.bean.ScoreBody;
import com.renvenia.lib.common.bean.ServerQuestionIds;
import com.renvenia.lib.common.bean.UploadMistakeBody;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.view.loading.LoadingView;
import com.flyco.sample.LoadingDialog;
import com.flyco.sample.MistakesDialog;
import com.google.gson.Gson;
import com.learn.module.question.R;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Route(path = "/question/activity")
public class QuestionActivity extends BaseActivity implements QuestionHostCallback {

    /**
     * Filled by injectRouter from the extra of the same name; fetchQuestions, the submit flow and
     * the correction link all call methods on it, so the launching route must supply it.
     */
    @Autowired(name = "examBean")
    ExamBean examBean;
    /**
     * Scopes every Realm query on records and mistakes and is sent as major_module_id; it stays 0
     * when the extra is absent.
     */
    @Autowired(name = "majorId")
    int majorId;
    /**
     * Page to open once loading ends; -1 or an index at or past the record count falls back to the
     * last page with a stored record, and an absent extra leaves 0.
     */
    @Autowired(name = "checkPosition")
    int checkPosition;

    /**
     * One fragment per question, in server order; index i here matches index i in groups, records
     * and questionIds, and the pager, the answer sheet and the submit flow all index these lists
     * by pager position.
     */
    private List<QuestionFragment> fragments = new ArrayList<>();
    private QuestionPageAdapter pageAdapter;
    private Realm realm;
    private LoadingDialog loadingDialog;
    private MistakesDialog exitDialog;
    private MistakesDialog submitDialog;
    private List<GroupBean> groups = new ArrayList<>();
    /**
     * In-memory records in page order; they reach Realm only through saveAnswers and
     * clearRecordsAndFinish, which upsert each one.
     */
    private List<QuestionRecord> records = new ArrayList<>();
    /**
     * Question ids narrowed to int, handed to the score screen as a Serializable extra.
     */
    private ArrayList<Integer> questionIds = new ArrayList<>();
    private CardPopup cardPopup;
    /**
     * True once the server reports exam records for the group or a submit has completed; it
     * suppresses the submit prompt, lets back finish at once, and makes loadQuestion always show
     * the next label.
     */
    private boolean submitted = false;
    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R.id.question_show_answer_iv)
    ImageView mShowIv;
    @BindView(R.id.question_show_answer_tv)
    TextView mShowTv;
    @BindView(R.id.question_next_tv)
    TextView mNextTv;
    @BindView(R.id.common_right_tv)
    TextView mRightTv;
    @BindView(R.id.question_vp)
    ViewPager mVp;
    @BindView(R.id.question_loadingView)
    LoadingView mLoadingView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public void initView() {
        // The extras must be injected before bindTitle and fetchQuestions read examBean and
        // majorId, and the adapter must exist before the fetch callback notifies it.
        injectRouter();
        initRealm();
        bindTitle();
        initDialogs();
        setupViewPager();
        fetchQuestions();
    }

    private void initRealm() {
        realm = Realm.getDefaultInstance();
    }

    private void setupViewPager() {
        // The adapter holds the same fragments list, so fragments added later by the fetch show up
        // after notifyDataSetChanged in initRecords.
        pageAdapter = new QuestionPageAdapter(getSupportFragmentManager(), fragments);
        mVp.setAdapter(pageAdapter);
        mVp.addOnPageChangeListener(pageChangeListener);
        // A retry reruns the same server fetch.
        mLoadingView.setOnRetryClickListener(() -> reload());
    }

    private void reload() {
        fetchQuestions();
    }

    /**
     * Only state 0 counts as not submitted; states 1 to 3 have an outcome. The submit prompt shows
     * this count.
     */
    private int countUnsubmitted() {
        int count = 0;
        for (QuestionRecord record : records) {
            int state = record.getState();
            if (state == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Detects a drag past either end: if a drag settles idle while no offset has built up, the
     * page could not move. On page 0 this shows a toast; on any other page it opens the submit
     * prompt.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Sum of every positionOffset reported during one drag; it is still 0 at idle only if the
        // pager never left its page.
        private float totalOffset;
        private int currentPosition;

        {
            totalOffset = 0;
            currentPosition = 0;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            totalOffset += positionOffset;
        }

        @Override
        public void onPageSelected(int position) {
            // Refreshes the bottom controls for the new page; records already holds this index,
            // because the pager is only moved after initRecords has filled the list.
            loadQuestion(position);
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A normal page change adds offsets above 0, so only a blocked drag reaches this
            // branch.
            if (state == ViewPager.SCROLL_STATE_IDLE && totalOffset == 0) {
                if (currentPosition == 0) {
                    ToastUtils.show("没有上一题");
                } else {
                    // After submission, a blocked drag at the end does nothing.
                    if (submitted) return;
                    // The prompt is built as in goToNextQuestion: with nothing unanswered it asks
                    // to submit, and otherwise it shows the count and relabels cancel to send the
                    // user back to check.
                    int countUnsubmitted = countUnsubmitted();
                    if (countUnsubmitted == 0) {
                        submitDialog.setContent("已经到最后一题是否提交?");
                        submitDialog.setCancelText("再考虑一下");
                    } else {
                        submitDialog.setContent("当前还有" + countUnsubmitted + "道题目未提交答案");
                        submitDialog.setCancelText("检查漏题");
                    }
                    submitDialog.show();
                }
            }
            // The reset comes after the check, so the finished drag's sum is tested before the
            // next drag starts from 0.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                totalOffset = 0;
            }
        }
    };


    /**
     * Sets the two bottom controls for the page at position. position must be below
     * records.size(). showNextOrSubmit(true) labels the main button as next question and false
     * labels it as submit.
     */
    private void loadQuestion(int position) {
        // records.get throws for an index not yet filled; the null branches below only cover a
        // null entry.
        QuestionRecord questionRecord = records.get(position);
        // Once submitted, every page shows the next label, and only the answer toggle follows the
        // record.
        if (submitted) {
            showNextOrSubmit(true);
            if (questionRecord == null) {
                setAnswerShown(false);
            } else {
                setAnswerShown(questionRecord.isShowAnswer());
            }
            return;
        }
        //当试卷未提交的情况下的逻辑如下////////////
        if (questionRecord == null) {
            showNextOrSubmit(true);
            setAnswerShown(false);
        } else {
            int state = questionRecord.getState();
            boolean showAnswer = questionRecord.isShowAnswer();
            // States 1 to 3 already have an outcome, so the button only needs to advance.
            if (state == 1 || state == 2 || state == 3) {
                showNextOrSubmit(true);
                setAnswerShown(showAnswer);
            } else {
                long questionId = questionRecord.getQuestionId();
                //通过questionId去题库获取题
                QuestionBean questionBean = realm.where(QuestionBean.class)
                        .equalTo("id", questionId)
                        .findFirst();
                // Without the question in Realm its type is unknown, so the page falls back to
                // next with the answer hidden.
                if (questionBean == null) {//数据库获取题目失败
                    showNextOrSubmit(true);
                    setAnswerShown(false);
                } else {
                    setAnswerShown(showAnswer);
                    int type = questionBean.getType();//获取题目类型
                    // Types 1 and 3 never get the submit label; a type outside 1 to 5 sets no
                    // label, so the button keeps the previous page's label.
                    if (type == 1//单选题
                            || type == 3) {//判断题
                        showNextOrSubmit(true);
                    } else if (type == 2//多选题
                            || type == 4//填空题
                            || type == 5//简答题
                            ) {
                        RealmList<AnswerBean> answerBeans = questionRecord.getUserAnswers();
                        // With no answer entered yet, types 2, 4 and 5 show next, so the user can
                        // skip the question.
                        if (answerBeans == null || answerBeans.isEmpty()) {
                            showNextOrSubmit(true);
                        } else {
                            // For type 2, any non-empty answer list is enough to offer submit.
                            if (type == 2) {//多选题
                                showNextOrSubmit(false);
                            } else {
                                // For types 4 and 5, submit shows only when every non-null entry
                                // has text; for example, values "a" and "" leave answered false,
                                // which gives the next label, while null entries are skipped.
                                boolean answered = true;
                                for (AnswerBean answerBean : answerBeans) {
                                    if (answerBean != null && TextUtils.isEmpty(answerBean.getValue())) {
                                        answered = false;
                                        break;
                                    }
                                }
                                showNextOrSubmit(!answered);
                            }
                        }
                    }
                }
            }
        }
    }


    private void fetchQuestions() {
        // examBean must be non-null here.
        int examGroupId = examBean.getExamGroupId();
        long userId = SpUtils.getInstance().getLong("user_id");
        // Posts group_id, major_module_id and user_id; unwrapping runs on the io thread and the
        // observer runs on the main thread.
        OkGo.<HttpResult<ServerQuestionIds>>post(ApiUrls.examGroupItemList)
                .params("group_id", examGroupId)
                .params("major_module_id", majorId)
                .params("user_id", userId)
                .converter(new JsonResponseConverter<HttpResult<ServerQuestionIds>>() {
                })
                .adapt(new ObservableBody<HttpResult<ServerQuestionIds>>())
                .subscribeOn(Schedulers.io())
                .map(QuestionActivity::unwrapResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServerQuestionIds>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ServerQuestionIds serverQuestionIds) {
                        handleIds(serverQuestionIds);
                    }

                    private void handleIds(ServerQuestionIds serverQuestionIds) {
                        if (serverQuestionIds == null) {
                            mLoadingView.showEmpty();
                            return;
                        }
                        // A null or empty item list shows the empty view and builds no pages.
                        List<GroupBean> items = serverQuestionIds.getItems();
                        if (items == null || items.isEmpty()) {
                            mLoadingView.showEmpty();
                            return;
                        }
                        // The items replace groups; fragments, questionIds and records are
                        // appended to rather than cleared.
                        mLoadingView.hideAll();
                        groups.clear();
                        groups.addAll(items);

                        for (int i = 0; i < groups.size(); i++) {
                            long id = groups.get(i).getId();
                            // Each fragment gets its page index i, so fragment i, groups[i],
                            // questionIds[i] and records[i] all refer to the same question.
                            QuestionFragment questionFragment = QuestionFragment.newInstance(majorId, id, examGroupId, i);
                            fragments.add(questionFragment);
                            // The (int) cast keeps only the low 32 bits of an id beyond int range.
                            questionIds.add((int) id);
                        }
                        List<ExamRecord> examRecords = serverQuestionIds.getExamRecords();
                        // Server exam records mark the group as already submitted; otherwise the
                        // group's stored grade is set to -1 before the records are built.
                        if (examRecords == null || examRecords.isEmpty()) {
                            saveGroupGrade(examGroupId, -1);
                        } else {
                            submitted = true;
                        }
                        initRecords(examGroupId, groups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingView.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static ServerQuestionIds unwrapResult(HttpResult result) {
        // No data gives an empty list (the empty view): map cannot pass null.
        return result.data != null ? (ServerQuestionIds) result.data : new ServerQuestionIds();
    }


    /**
     * For each question it looks up a stored record matching question, user, group and major. A
     * match is copied into records, and with no match a new state-0 record with an empty answer
     * list is added, so records ends with one entry per group, in order.
     */
    private void initRecords(int examGroupId, List<GroupBean> groups) {
        int lastRecordIndex = 0;//最后一条已有作答记录的位置
        for (GroupBean group : groups) {
            long userId = SpUtils.getInstance().getLong("user_id");
            // A new record's id is the current time in milliseconds plus the question id, e.g.
            // 1000 + 7 = 1007.
            long uniqueId = System.currentTimeMillis();
            long questionId = group.getId();
            int questionGroupId = examGroupId;
            int majorId = this.majorId;
            int state = 0;
            int type = group.getType();

            QuestionRecord record = realm.where(QuestionRecord.class)
                    .equalTo("questionId", questionId).and()
                    .equalTo("userId", userId).and()
                    .equalTo("questionGroupId", questionGroupId).and()
                    .equalTo("majorId", majorId)
                    .findFirst();
            if (record == null) {
                QuestionRecord recordNew = new QuestionRecord(
                        uniqueId + questionId,//唯一id
                        userId,//用户id
                        questionId,//问题id
                        questionGroupId,//组合Id
                        majorId,//专业id
                        state,//状态
                        new RealmList<AnswerBean>(),//答案
                        false,
                        type,//题目类型
                        false
                );
                this.records.add(recordNew);
            } else {
                QuestionRecord copy = record.copy();
                this.records.add(copy);
                // lastRecordIndex ends at the last question that had a stored record: stored
                // records on pages 0 and 3 of 5 give 3, and none gives 0.
                lastRecordIndex = this.records.size() - 1;
            }
        }
        // This runs only after records is complete, so the loadQuestion calls that page selection
        // triggers find their entries.
        pageAdapter.notifyDataSetChanged();
        // A limit equal to the page count keeps every fragment alive on both sides of the current
        // page.
        mVp.setOffscreenPageLimit(fragments.size());

        if (checkPosition != -1 && checkPosition < records.size()) {
            mVp.setCurrentItem(checkPosition, true);
            // Also called directly, because selecting the page the pager already shows does not
            // fire onPageSelected.
            loadQuestion(checkPosition);
        } else {
            mVp.setCurrentItem(lastRecordIndex, true);
            loadQuestion(lastRecordIndex);
        }
    }


    /**
     * Creates the exit and submit dialogs and the answer-sheet popup once; the listeners attached
     * here drive saving, submitting and resetting.
     */
    private void initDialogs() {
        loadingDialog = new LoadingDialog(this);
        // On exit, confirm saves every record before finishing and cancel finishes without
        // writing.
        exitDialog = new MistakesDialog(this);
        exitDialog.setContent("是否保存本次学习进度?");
        exitDialog.setConfirmText("保存");
        exitDialog.setCancelText("不保存");
        exitDialog.setCloseVisible(true);
        exitDialog.setListener(new com.flyco.callback.DialogActionListener() {
            @Override
            public void onCancel() {
                //不保存本次学习进度,直接关闭该页面
                finish();
            }

            @Override
            public void onConfirm() {
                //保存本次学习进度后关闭该页面
                clearRecordsAndFinish();
            }
        });
        submitDialog = new MistakesDialog(this);
        // These texts are only defaults; the submit paths reset content and cancel text before
        // each show.
        submitDialog.setContent("已经到最后一题是否提交?");
        submitDialog.setCancelText("考虑一下");
        submitDialog.setConfirmText("确认提交");
        submitDialog.setListener(new com.flyco.callback.DialogActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                //点击确认提交的时候去查询一下该题是否已经缓存在数据库中
                List<Long> data = new ArrayList<>();
                for (QuestionRecord record : records) {
                    int state = record.getState();
                    if (state == 0 || state == 2) {
                        //记录错题
                        recordMistake(record);
                        if (state == 0) {
                            long questionId = record.getQuestionId();
                            if (!isQuestionInBank(questionId)) {
                                data.add(questionId);
                            }
                        }
                    }
                }
                if (!data.isEmpty()) {
                    fetchAndCacheQuestions(data);
                } else {
                    //保存答题
                    saveAnswers();
                }
            }
        });
        // The answer-sheet popup jumps to a chosen page, or resets the whole group.
        cardPopup = new CardPopup(this);
        cardPopup.setListener(new QuestionPageCallback() {
            @Override
            public void onPageSelected(int position) {
                mVp.setCurrentItem(position, true);
            }

            // Replaces each record with a fresh state-0 record that has null answers rather than
            // an empty list, then deletes this group's stored records from Realm.
            @Override
            public void onReset() {
                records.clear();
                int examGroupId = examBean.getExamGroupId();
                long uniqueId = System.currentTimeMillis();
                long userId = SpUtils.getInstance().getLong("user_id");
                for (GroupBean group : groups) {
                    long id = group.getId();
                    int type = group.getType();
                    // The id is built as in initRecords: the current time in milliseconds plus the
                    // question id.
                    QuestionRecord newRecord = new QuestionRecord(uniqueId + id, userId, id, examGroupId, majorId, 0, null, false, type, false);
                    records.add(newRecord);
                }
                resetRecords();
            }

            @Override
            public void onSubmit() {

            }
        });
    }

    /**
     * 提交答案
     */
    private void saveAnswers() {
        // Marks each record committed and upserts it in its own transaction, then calls
        // setLazyVisible(true) on every fragment, refreshes the visible fragment and submits the
        // score.
        for (QuestionRecord record : records) {
            Log.e("questionRecord", record.toString());
            record.setCommit(true);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(record);
            realm.commitTransaction();
        }
        for (QuestionFragment fragment : fragments) {
            fragment.setLazyVisible(true);
        }

        int currentItem = mVp.getCurrentItem();
        // The pager position indexes fragments directly, so at least one page must exist.
        QuestionFragment fragment = fragments.get(currentItem);
        fragment.refreshAdapter();
        // The score request uses the progress percent and the group id from examBean.
        submitScore(getProgressPercent(), examBean.getExamGroupId());
    }


    /**
     * Sends the ids as a JSON body built from Ids, stores the returned questions, and then saves
     * the answers. saveAnswers runs after both success and failure, so submission goes on even
     * without the details.
     */
    private void fetchAndCacheQuestions(List<Long> data) {
        Ids ids = new Ids(data);
        Gson gson = new Gson();
        String jsString = gson.toJson(ids);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsString);
        OkGo.<HttpResult<List<QuestionBean>>>post(ApiUrls.examItemDetailList)
                .<HttpResult<List<QuestionBean>>>upRequestBody(requestBody)
                .converter(new JsonResponseConverter<HttpResult<List<QuestionBean>>>() {
                })
                .adapt(new ObservableBody<HttpResult<List<QuestionBean>>>())
                .map(QuestionActivity::unwrapList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List questions) {
                        handleQuestions(questions);
                    }

                    private void handleQuestions(List<QuestionBean> questions) {
                        if (questions != null) {
                            // Each question passes through fillExplain before it is written, so
                            // the stored copy holds what that step adds.
                            for (QuestionBean question : questions) QuestionModuleBuilder.fillExplain(question);
                            realm.executeTransaction(transactionRealm -> saveQuestions(questions, transactionRealm));
                        }
                        saveAnswers();
                    }

                    private void saveQuestions(List list, Realm transactionRealm) {
                        // All questions are written in the single transaction that
                        // executeTransaction opened.
                        transactionRealm.copyToRealm(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        saveAnswers();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null data field makes RxJava's map signal an error, and onError routes that to saveAnswers
     * as well.
     */
    private static List unwrapList(HttpResult result) {
        return (List) result.data;
    }

    /**
     * 验证数据库是否包含该题
     */
    private boolean isQuestionInBank(long questionId) {
        return realm.where(QuestionBean.class)
                .equalTo("id", questionId)
                .findFirst() != null;
    }


    /**
     * Keeps one Mistake per question, user and major. With no match it adds one; otherwise it
     * deletes the first match and writes a replacement with a fresh id, in one transaction.
     */
    private void recordMistake(QuestionRecord record) {

        long questionId = record.getQuestionId();
        long userId = SpUtils.getInstance().getLong("user_id");
        RealmResults<Mistake> all = realm.where(Mistake.class).equalTo("questionId", questionId)
                .and().equalTo("userId", userId)
                .and().equalTo("majorId", majorId)
                .findAll();

        if (all.isEmpty()) {
            realm.executeTransaction(transactionRealm -> addMistake(questionId, userId, transactionRealm));
        } else {
            Mistake first = all.first();
            realm.executeTransaction(transactionRealm -> replaceMistake(first, questionId, userId, transactionRealm));
        }

    }

    private void addMistake(long questionId, long userId, Realm realm) {
        Mistake mistake = new Mistake();
        // Mistake ids are the current time in milliseconds plus the question id, like record ids.
        mistake.setId(System.currentTimeMillis() + questionId);
        mistake.setQuestionId(questionId);
        mistake.setUserId(userId);
        mistake.setMajorId(majorId);
        realm.copyToRealmOrUpdate(mistake);
    }

    private void replaceMistake(Mistake first, long questionId, long userId, Realm realm) {
        // first is deleted inside the transaction that executeTransaction opened, before the
        // replacement is written.
        first.deleteFromRealm();
        Mistake mistake = new Mistake();
        mistake.setId(System.currentTimeMillis() + questionId);
        mistake.setQuestionId(questionId);
        mistake.setUserId(userId);
        mistake.setMajorId(majorId);
        realm.copyToRealmOrUpdate(mistake);
    }

    /**
     * Maps the percent to a grade: below 0 gives -1, 0 to 25 gives 0, 26 to 50 gives 1, 51 to 75
     * gives 2, and above gives 3; e.g. 66 gives 2. It then syncs the answers and the mistake ids
     * with the server.
     */
    private void submitScore(int progressPercent, int groupId) {

        long userId = SpUtils.getInstance().getLong("user_id");
        ScoreBody scoreBody = new ScoreBody();
        scoreBody.setUser_record_id(String.valueOf(userId));
        ArrayList<ScoreBody.Grade> gradeList = new ArrayList<>();
        ScoreBody.Grade grade = new ScoreBody.Grade();
        grade.setGroup_id(groupId);
        int score;
        if (progressPercent < 0) {
            score = -1;
        } else if (progressPercent <= 25) {
            score = 0;
        } else if (progressPercent <= 50) {
            score = 1;
        } else if (progressPercent <= 75) {
            score = 2;
        } else {
            score = 3;
        }
        // The grade is stored locally before either request is sent.
        saveGroupGrade(groupId, score);
        grade.setGrade(score);
        grade.setMajor_module_id(majorId);

        List<ExamRecord> examRecord = new ArrayList<>();

        List<Long> mistakesIds = new ArrayList<>();

        for (QuestionRecord record : records) {
            ExamRecord exam = new ExamRecord();
            exam.setItem_id(record.getQuestionId());
            int state = record.getState();
            // State 0 is sent as status 4; any other state is sent unchanged.
            exam.setStatus(state == 0 ? 4 : state);
            exam.setAnswers(record.getUserAnswers());
            examRecord.add(exam);

            // States 0 and 2 go into the mistake list, the same rule recordMistake used.
            if (state == 0 || state == 2) {
                mistakesIds.add(record.getQuestionId());

            }
        }
        grade.setExam_record(examRecord);
        gradeList.add(grade);
        scoreBody.setGrade(gradeList);

        Gson gson = new Gson();
        String jsString = gson.toJson(scoreBody);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsString);
        Observable<HttpResult<Object>> scoreObservable = OkGo.<HttpResult<Object>>post(ApiUrls.examRecordSync)
                .<HttpResult<Object>>upRequestBody(requestBody)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>());

        UploadMistakeBody mistakeBody = new UploadMistakeBody();
        mistakeBody.setUser_id(userId);
        mistakeBody.setMajor_module_id(majorId);
        mistakeBody.setExam_item_group_id(groupId);
        // The autoDeleteMistake preference defaults to true, which sends 1.
        mistakeBody.setIs_removing_mistakes(SpUtils.getInstance().getBoolean("autoDeleteMistake", true) ? 1 : 0);
        mistakeBody.setMistakes_ids(mistakesIds);

        gson = new Gson();
        String param = gson.toJson(mistakeBody);
        RequestBody mistakeRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        Observable<HttpResult<Object>> mistakeObservable = OkGo.<HttpResult<Object>>post(ApiUrls.mistakesSet)
                .<HttpResult<Object>>upRequestBody(mistakeRequestBody)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>());

        // Both requests run; onComplete fires only after both complete, and an error from either
        // ends the stream in onError, which only shows a toast, so submitted stays unchanged.
        Observable.merge(scoreObservable, mistakeObservable)
                .map(QuestionActivity::unwrapData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        // With a percent of -1 (every record in state 3), the screen stays open
                        // and submitted is not set.
                        if (progressPercent == -1) return;
                        submitted = true;
                        // Navigation waits 500 ms on mNextTv's message queue.
                        mNextTv.postDelayed(() -> navigateToScore(groupId, progressPercent), 500);
                    }
                });
    }

    private static Object unwrapData(HttpResult result) {
        // A success with no data passes the envelope on: map cannot pass null.
        return result.data != null ? result.data : result;
    }

    /**
     * The score extra carries the progress percent, not the 0 to 3 grade; the current screen
     * finishes after starting the score screen.
     */
    private void navigateToScore(int groupId, int score) {
        ARouter.getInstance().build("/score/activity")
                .withInt("questionGroupId", groupId)
                .withInt("score", score)
                .withInt("majorId", majorId)
                .withSerializable("questionIds", questionIds)
                .withSerializable("examBean", examBean)
                .navigation();
        finish();
    }

    /**
     * Upserts the grade of the QuestionGroup keyed by groupId. A new group is created and copied
     * in; an existing managed one is updated inside a transaction.
     */
    private void saveGroupGrade(long groupId, int score) {
        QuestionGroup questionGroup = realm.where(QuestionGroup.class)
                .equalTo("groupId", groupId)
                .findFirst();
        if (questionGroup == null) {
            QuestionGroup questionGroupNew = new QuestionGroup();
            questionGroupNew.setGroupId(groupId);
            questionGroupNew.setGrade(score);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(questionGroupNew);
            realm.commitTransaction();
        } else {
            realm.beginTransaction();
            questionGroup.setGrade(score);
            realm.commitTransaction();
        }
    }


    /**
     * done counts state 1; undo counts states 0 and 2. State 3 counts in neither. Integer division
     * truncates: 2 done of 3 gives 66. With nothing graded (every record in state 3) it is -1.
     */
    private int getProgressPercent() {
        int undo = 0;
        int done = 0;
        for (QuestionRecord record : records) {
            int state = record.getState();
            if (state == 0 || state == 2) {
                undo++;
            } else if (state == 1) {
                done++;
            }
        }
        return undo + done == 0 ? -1 : done * 100 / (undo + done);
    }

    /**
     * Deletes the stored records for this group, user and major, calls setLazyVisible(true) on
     * every fragment, and returns the pager to page 0.
     */
    private void resetRecords() {
        int examGroupId = examBean.getExamGroupId();
        RealmResults<QuestionRecord> group = realm.where(QuestionRecord.class)
                .equalTo("questionGroupId", examGroupId).and()
                .equalTo("userId", SpUtils.getInstance().getLong("user_id")).and()
                .equalTo("majorId", majorId)
                .findAll();
        Log.e("records", group.size() + "");
        realm.executeTransaction(transactionRealm -> deleteRecords(group, transactionRealm));
        Log.e("records", group.size() + "");
        for (QuestionFragment fragment : fragments) {
            fragment.setLazyVisible(true);
        }
        int currentItem = mVp.getCurrentItem();
        mVp.setCurrentItem(0, true);
        // When the pager is already on page 0, this does not fire onPageSelected: that page
        // reloads its new record here.
        if (currentItem == 0) {
            fragments.get(0).setUserVisibleHint(true);
            loadQuestion(0);
        }
    }

    private static void deleteRecords(RealmResults group, Realm realm) {
        group.deleteAllFromRealm();
    }

    /**
     * Upserts every in-memory record, each in its own transaction and without setting commit, then
     * closes the screen.
     */
    private void clearRecordsAndFinish() {
        for (QuestionRecord record : records) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(record);
            realm.commitTransaction();
        }
        finish();
    }


    private void injectRouter() {
        ARouter.getInstance().inject(this);
    }


    private void bindTitle() {
        // Without examBean the title and the right-hand action stay as the layout set them.
        if (examBean == null) return;
        String name = examBean.getName();
        mTitleTv.setText(name);
        // The right-hand title action opens the correction screen for the current question.
        mRightTv.setText("纠错");
        mRightTv.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.common_back_iv, R.id.common_right_tv, R.id.question_show_answer_ll, R.id.question_next_tv, R.id.question_answer_sheet_tv})
    public void onViewClicked(View view) {

        // Taps that ClickUtils reports as too fast are dropped.
        if (ClickUtils.isFastClick()) return;

        int id = view.getId();
        if (id == R.id.common_back_iv) {
            onBackPressed();
        } else if (id == R.id.common_right_tv) {
            int position = mVp.getCurrentItem();
            int groupId = examBean.getExamGroupId();
            // groups must already be loaded; the id is narrowed to int for the extra.
            long questionId = groups.get(position).getId();
            ARouter.getInstance().build("/correction/activity").withInt("majorId", majorId).withInt("questionGroupId", groupId).withInt("questionId", (int) questionId).navigation();
        } else if (id == R.id.question_show_answer_ll) {
            //显示答案
            int position = mVp.getCurrentItem();
            QuestionFragment fragment = fragments.get(position);
            // The fragment owns the shown state; the bottom toggle is then synced to it.
            fragment.toggleAnswerShown();
            setAnswerShown(fragment.isAnswerShown());
        } else if (id == R.id.question_next_tv) {
            // The action follows the label that showNextOrSubmit last set: next advances or prompts
            // submit, and submit asks the fragment to show its answer.
            String text = mNextTv.getText().toString();
            if (TextUtils.equals("下一题", text)) {
                goToNextQuestion();
            } else if (TextUtils.equals("提交", text)) {
                int position = mVp.getCurrentItem();
                QuestionFragment fragment = fragments.get(position);
                fragment.showAnswer();
            }
        } else if (id == R.id.question_answer_sheet_tv) {
            showAnswerSheet();
        }
    }

    /**
     * Builds the sheet in type order 1 to 5: a header, then each record of that type with its page
     * index. A header with no items is removed, and records whose question id matches no group get
     * type 0 and appear in no section. For example, types [1, 1, 3] give header 1, pages 0 and 1,
     * header 3, page 2.
     */
    private void showAnswerSheet() {
        List<CardEntity> data = new ArrayList<>();
        List<Integer> typeList = new ArrayList<>();
        typeList.add(1);
        typeList.add(2);
        typeList.add(3);
        typeList.add(4);
        typeList.add(5);
        for (Integer sectionType : typeList) {
            String typeText;
            if (sectionType == 1) {
                typeText = "单选题";
            } else if (sectionType == 2) {
                typeText = "多选题";
            } else if (sectionType == 3) {
                typeText = "判断题";
            } else if (sectionType == 4) {
                typeText = "填空题";
            } else {
                typeText = "简答题";
            }
            CardEntity cardEntity = new CardEntity(true, typeText);
            data.add(cardEntity);
            boolean has = false;
            for (int i = 0; i < records.size(); i++) {
                QuestionRecord record = records.get(i);
                long questionId = record.getQuestionId();
                int type = 0;
                for (GroupBean groupBean : groups) {
                    if (groupBean == null) continue;
                    if (groupBean.getId() == questionId) {
                        type = groupBean.getType();
                        break;
                    }
                }
                if (sectionType == type) {
                    CardEntity itemEntity = new CardEntity(record);
                    itemEntity.setPosition(i);
                    data.add(itemEntity);
                    has = true;
                }
            }
            if (!has) {
                data.remove(data.size() - 1);
            }
        }
        cardPopup.setEntities(data);
        cardPopup.showAtLocation((View) mVp.getParent(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // A submitted session has nothing to save, so it finishes without asking.
        if (submitted) {
            finish();
            return;
        }
        if (exitDialog != null) {
            exitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void goToNextQuestion() {
        int currentItem = mVp.getCurrentItem();
        // On the last page this opens the submit prompt, unless the group is already submitted;
        // otherwise it moves one page forward.
        if (currentItem == fragments.size() - 1) {
            if (submitted) return;
            int countUnsubmitted = countUnsubmitted();
            if (countUnsubmitted == 0) {
                submitDialog.setContent("已经到最后一题是否提交?");
                submitDialog.setCancelText("再考虑一下");
            } else {
                submitDialog.setContent("当前还有" + countUnsubmitted + "道题目未提交答案");
                submitDialog.setCancelText("检查漏题");
            }
            submitDialog.show();
        } else {
            mVp.setCurrentItem(currentItem + 1, true);
        }
    }

    @Override
    public void showNextOrSubmit(boolean flag) {
        // true gives the blue next label and false the orange submit label, which onViewClicked
        // reads back to pick its action.
        int color = Color.parseColor(flag ? "#2E5AFF" : "#FF9300");
        mNextTv.setBackgroundColor(color);
        mNextTv.setText(flag ? "下一题" : "提交");
    }

    @Override
    public void setAnswerShown(boolean flag) {
        // true shows the close-answer text in the theme color with the hide icon; false shows the
        // show-answer text.
        mShowTv.setText(flag ? "关闭答案" : "显示答案");
        mShowTv.setTextColor(ContextCompat.getColor(this, flag ?
                R.color.common_theme_color
                : R.color.common_content_text_color));
        mShowIv.setImageDrawable(getDrawable(flag ? R.drawable.question_hide_answer : R.drawable.question_show_answer));
    }

    @Override
    public void updateRecord(int position, QuestionRecord record) {
        if (null == record) return;
        long id = record.getQuestionId();
        for (int i = 0; i < records.size(); i++) {
            QuestionRecord questionRecord = records.get(i);
            if (questionRecord.getQuestionId() == id) {
                records.remove(i);
                records.add(i, record);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in initRealm.
        if (realm != null) {
            realm.close();
        }
    }

}
