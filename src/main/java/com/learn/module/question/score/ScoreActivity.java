/*
 * Shows the result of a question group: a star image and message chosen from the score, then a
 * grid of answer cards built from the user's stored records for the given question ids. The
 * records are grouped under question-type headers. Tapping a card reopens the question screen at
 * that record. Retrying sets the group's local grade to -1, deletes those records, posts grade -1
 * to the exam-record sync endpoint and, on success, reopens the question screen from the start and
 * finishes. initView must inject route fields and read question ids before the delayed refresh
 * uses them, and the Realm opened there is closed in onDestroy.
 */
package com.learn.module.question.score;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.QuestionGroup;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.renvenia.lib.common.bean.ScoreBody;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.ScreenUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.flyco.sample.LoadingDialog;
import com.google.gson.Gson;
import com.learn.module.question.R;
import com.learn.module.question.question.CardAdapter;
import com.learn.module.question.question.CardEntity;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Route(path = "/score/activity")
public class ScoreActivity extends BaseActivity {

    /**
     * Route fields are filled by injectRouteParams from Intent extras with the same names, and
     * they keep their defaults when an extra is missing.
     */
    @Autowired(name = "questionGroupId")
    int questionGroupId;

    @Autowired(name = "score")
    int score;

    @Autowired(name = "majorId")
    int majorId;

    @Autowired(name = "examBean")
    ExamBean examBean;

    @BindView(R.id.score_tv)
    TextView mScoreTv;
    @BindView(R.id.score_iv)
    ImageView mScoreIv;
    @BindView(R.id.score_rv)
    RecyclerView mRv;
    @BindView(R.id.score_rl)
    RelativeLayout mRl;

    /**
     * Opened in openRealm and closed in onDestroy; the records in questionRecords are live objects
     * of this instance.
     */
    private Realm realm;

    /**
     * Flat display list of header cards and record cards in grid order, shared with cardAdapter;
     * populateResults appends to it and never clears it.
     */
    private List<CardEntity> cardEntities = new ArrayList<>();
    private CardAdapter cardAdapter;

    /**
     * Order of these ids sets the order of questionRecords and so the index each record card
     * carries.
     */
    private List<Integer> questionIds;

    /**
     * Stays null until populateResults runs, which is why retryExam checks it.
     */
    private List<QuestionRecord> questionRecords;

    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    public void initView() {
        // Injection and id reading come first because refreshViews and the click handlers read
        // these fields.
        injectRouteParams();
        readQuestionIds();
        setStatusBarDark();
        initLoadingDialog();
        openRealm();
        adjustScoreLayoutHeight();
        // The 300 ms delay runs refreshViews on the main thread through the view's message queue,
        // after the layout changes above.
        mScoreTv.postDelayed(this::refreshViews, 300);
    }

    private void refreshViews() {
        // The screen may be gone (and the Realm closed) by the time this runs.
        if (isDestroyed()) return;
        populateResults();
        setupCardList();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
    }

    private void readQuestionIds() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Unchecked cast of the "questionIds" extra, which is expected to be a serializable list
        // of integers.
        questionIds = (List<Integer>) intent.getSerializableExtra("questionIds");
        Log.e("SCORE", questionIds.toString());
    }

    private void adjustScoreLayoutHeight() {
        int screenWidth = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = mRl.getLayoutParams();
        // Height is 64% of the screen width; for example, 1080 px gives 1080 × 0.64 = 691.2,
        // truncated to 691.
        layoutParams.height = (int) (screenWidth * 0.64f);
        mRl.setLayoutParams(layoutParams);
    }

    private void openRealm() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * 设置点击卡片
     */
    private void setupCardList() {
        // Eight cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 8);
        mRv.setLayoutManager(layoutManager);
        cardAdapter = new CardAdapter(cardEntities);
        mRv.setAdapter(cardAdapter);
        cardAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            CardEntity info = cardEntities.get(position);
            // A record card's position is its index in questionRecords. Cards whose position is -1
            // start no navigation.
            if (info.getPosition() == -1) {
                return;
            }
            //回到答题界面
            ARouter.getInstance().build("/question/activity")
                    .withSerializable("examBean", examBean)
                    .withInt("majorId", majorId)
                    .withInt("checkPosition", info.getPosition())
                    .navigation();
        });
    }

    private void populateResults() {
        String scoreText;
        int scoreRes;
        // Ranges are 25 or below (including negatives) for no star, 26–50 for one, 51–75 for two
        // and above 75 for three; a score of 60 gives two stars.
        if (score <= 25) {
            scoreText = "你没有获得星星,你还需继续联系哟!";
            scoreRes = R.mipmap.pop_zero_star;
        } else if (score <= 50) {
            scoreText = "你只获得一颗星,你还需继续联系哟!";
            scoreRes = R.mipmap.pop_one_star;
        } else if (score <= 75) {
            scoreText = "你只获得二颗星,你还需继续联系哟!";
            scoreRes = R.mipmap.pop_two_star;
        } else {
            scoreText = "恭喜你获得了三颗星,你真优秀!";
            scoreRes = R.mipmap.pop_three_star;
        }
        mScoreTv.setText(scoreText);
        mScoreIv.setImageResource(scoreRes);

        questionRecords = new ArrayList<>();

        long userId = SpUtils.getInstance().getLong("user_id");

        for (int i = 0; i < questionIds.size(); i++) {
            Integer questionId = questionIds.get(i);
            // A record must match the question, group, user and major ids. findFirst keeps at most
            // one record per id, and ids without a record are skipped. Card indices therefore
            // point into questionRecords, not into questionIds.
            QuestionRecord record = realm.where(QuestionRecord.class)
                    .beginGroup().equalTo("questionId", questionId).and()
                    .equalTo("questionGroupId", questionGroupId).and()
                    .equalTo("userId", userId).and()
                    .equalTo("majorId", majorId)
                    .endGroup().findFirst();
            if (record != null) {
                questionRecords.add(record);
                Log.e("SCORE", record.toString());
            }
        }

        // Types 1 to 5 map to section labels, and records of any other type never get a card. For
        // example, records of types [1, 1, 3] give header 1, cards 0 and 1, header 3, card 2.
        for (int i = 1; i < 6; i++) {
            String type;
            switch (i) {
                case 1:
                    type = "单选题";
                    break;
                case 2:
                    type = "多选题";
                    break;
                case 3:
                    type = "判断题";
                    break;
                case 4:
                    type = "填空题";
                    break;
                default:
                    type = "简答题";
                    break;
            }
            cardEntities.add(new CardEntity(true, type));
            boolean matched = false;
            for (int j = 0; j < questionRecords.size(); j++) {
                QuestionRecord info = questionRecords.get(j);
                if (i == info.getType()) {
                    CardEntity entity = new CardEntity(info);
                    entity.setPosition(j);
                    cardEntities.add(entity);
                    matched = true;
                }
            }
            // drop the section header when no record of this type exists
            if (!matched) {
                // Nothing was added after the header, so the last element is that header.
                cardEntities.remove(cardEntities.size() - 1);
            }
        }
    }

    private void injectRouteParams() {
        ARouter.getInstance().inject(this);
    }

    @OnClick({R.id.score_back_iv, R.id.score_anew_tv})
    public void onViewClicked(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.score_back_iv) {
            finish();
        } else if (id == R.id.score_anew_tv) {
            retryExam(questionGroupId);
        }
    }

    private void retryExam(int groupId) {
        // The local grade is reset before the request, so it stays -1 even if the request fails.
        saveGroupGrade(groupId, -1);

        if (questionRecords != null) {
            for (QuestionRecord record : questionRecords) {
                // Deleting a managed object needs an open write transaction, and here one is
                // opened per record.
                realm.beginTransaction();
                record.deleteFromRealm();
                realm.commitTransaction();
            }
            // Deleted now: a retry after a failed request does not delete them again.
            questionRecords.clear();
        }

        long userId = SpUtils.getInstance().getLong("user_id");
        ScoreBody scoreBody = new ScoreBody();
        // The user id read from preferences is sent as the record id string.
        scoreBody.setUser_record_id(String.valueOf(userId));

        ArrayList<ScoreBody.Grade> grades = new ArrayList<>();
        ScoreBody.Grade info = new ScoreBody.Grade();
        info.setGroup_id(groupId);
        // A single grade entry for this group with -1, matching the local reset.
        info.setGrade(-1);
        info.setMajor_module_id(majorId);
        grades.add(info);

        scoreBody.setGrade(grades);

        Gson gson = new Gson();
        String json = gson.toJson(scoreBody);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Dismissed in both onError and onComplete, so either ending closes it.
        loadingDialog.show();
        Observable<Object> observable = (Observable<Object>) OkGo.<HttpResult<Object>>post(ApiUrls.examRecordSync)
                .upRequestBody(requestBody)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody());
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered through the base activity's
                        // addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object bean) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        // On failure the screen stays open with the error message, and the local
                        // reset and deletions are kept.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        // checkPosition -1 here, where a card click passes a record index instead.
                        ARouter.getInstance().build("/question/activity")
                                .withSerializable("examBean", examBean)
                                .withInt("majorId", majorId)
                                .withInt("checkPosition", -1)
                                .navigation();
                        finish();
                    }
                });
    }

    /**
     * Finds the group by groupId, with the int argument widened to long. A missing group is
     * created with the grade and stored through copyToRealmOrUpdate; an existing managed group is
     * changed in place, which also needs a write transaction.
     */
    private void saveGroupGrade(long groupId, int grade) {
        QuestionGroup group = realm.where(QuestionGroup.class)
                .equalTo("groupId", groupId)
                .findFirst();
        if (group == null) {
            group = new QuestionGroup();
            group.setGroupId(groupId);
            group.setGrade(grade);

            realm.beginTransaction();
            realm.copyToRealmOrUpdate(group);
            realm.commitTransaction();
        } else {
            realm.beginTransaction();
            group.setGrade(grade);
            realm.commitTransaction();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After close, the live records from this instance can no longer be used, which is why
        // refreshViews checks isDestroyed first.
        if (realm != null) {
            realm.close();
        }
    }
}
