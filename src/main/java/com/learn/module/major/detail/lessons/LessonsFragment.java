/*
 * Shows one major's lessons as an expandable list and turns a tap on a lesson or an exam into a
 * server request followed by navigation. A lesson tap first re-fetches the lesson's status and
 * type and updates the row if either changed. It then opens the lesson by type: live lessons fetch
 * a room code, while recorded and order-pay lessons fetch a token. Each of these hands off to an
 * SDK screen when the returned platform is "1", or to a routed activity otherwise. An exam tap
 * fetches the group's questions and past answers, then either mirrors them into the local Realm
 * store and opens the score page, or deletes committed local records and opens the question page.
 * Every request registers its Disposable through addDisposable and shares one loading dialog, and
 * the Realm instance lives from initView to onDestroy.
 */
package com.learn.module.major.detail.lessons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.AnswerBean;
import com.renvenia.lib.common.bean.CourseSeriesBean;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.ExamRecord;
import com.renvenia.lib.common.bean.GroupBean;
import com.renvenia.lib.common.bean.LessonBean;
import com.renvenia.lib.common.bean.LiveCodeBean;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.renvenia.lib.common.bean.ServerQuestionIds;
import com.renvenia.lib.common.bean.TokenBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.flyco.sample.LoadingDialog;
import com.learn.module.major.R;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.widget.HeaderScrollHelper;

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

/**
 * Implementing ScrollableContainer lets the header scroll helper ask getScrollableView which view
 * scrolls under the header; here it is always the lesson list.
 */
public class LessonsFragment extends BaseFragment implements LessonsAdapter.LessonClickListener, HeaderScrollHelper.ScrollableContainer {

   /**
    * Assigned by LessonsFragment_ViewBinding from R.id.rv, and set back to null when that binding
    * is unbound.
    */
   @BindView(R.id.rv)
    RecyclerView mRv;
    /**
     * The same list object is handed to the adapter, so addAll followed by a notify call refreshes
     * the screen; the positions used in refreshLesson are indexes into this list.
     */
    private List<MultiItemEntity> lessons = new ArrayList<>();
    private LessonsAdapter lessonsAdapter;
    /**
     * Opened in initRealm and closed in onDestroy; the exam callbacks use it on the main thread,
     * the thread it was opened on.
     */
    private Realm realm;
    /**
     * Stays 0 when no arguments are set or the key is absent, because Bundle.getInt defaults to 0;
     * every exam, score and question request sends it.
     */
    private int majorId;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lessons;
    }

    @Override
    public void initView() {
        // readArguments must run before initRecyclerView, because the adapter's selected position
        // is taken from majorId.
        readArguments();
        initLoadingDialog();
        initRealm();
        initRecyclerView();
    }

    private void initRealm() {
        realm = Realm.getDefaultInstance();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (null != args) {
            majorId = args.getInt("majorId");
        }
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        lessonsAdapter = new LessonsAdapter(lessons);
        lessonsAdapter.setSelectedPosition(majorId);
        mRv.setAdapter(lessonsAdapter);
        // The list is still empty here, so this expand has nothing to open; showLessons expands
        // again once data arrives.
        lessonsAdapter.expandAll();
        lessonsAdapter.setOnLessonClickListener(this);
    }

    @Override
    public View getScrollableView() {
        return mRv;
    }

    /**
     * Appends to the current list rather than replacing it, so a second call with the same data
     * shows each series twice; a null or empty list shows the empty view with an image and a
     * message instead.
     */
    public void showLessons(List<CourseSeriesBean> data) {
        if (null != data && !data.isEmpty()) {
            lessons.addAll(data);
            lessonsAdapter.notifyDataSetChanged();
            //expand all
            lessonsAdapter.expandAll();
        } else {
            showEmpty(lessonsAdapter, getActivity(), R.mipmap.lesson_empty, "暂时没有开课哦!");
        }
    }

    /**
     * Detaches the adapter's download listeners, then releases the Realm instance taken in
     * initRealm. Every getDefaultInstance call must be matched by one close.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lessonsAdapter != null) {
            lessonsAdapter.unregisterProgressListeners();
        }
        if (null != realm) {
            realm.close();
        }
    }

    @Override
    public void onLessonClick(LessonBean lessonBean) {
        // indexOf matches by equals and gives -1 when the bean is not in lessons; the position is
        // kept for the remove and notifyItemChanged calls made after the status request.
        int pos = lessons.indexOf(lessonBean);
        refreshLesson(lessonBean, pos);
    }

    @Override
    public void onExamClick(ExamBean examBean) {
        loadExam(examBean);
    }

    private void loadExam(ExamBean examBean) {
        int groupId = examBean.getExamGroupId();
        // The user id is read from preferences under "user_id" and sent with the request;
        // handleQuestionIds reads the same key again.
        long userId = SpUtils.getInstance().getLong("user_id");
        // Shown before subscribing and hidden in onError or onComplete, so every outcome of the
        // request closes it.
        loadingDialog.show();
        Observable<HttpResult<ServerQuestionIds>> examObservable = OkGo.<HttpResult<ServerQuestionIds>>post(ApiUrls.examGroupItemList)
                .params("group_id", groupId)
                .params("major_module_id", majorId)
                .params("user_id", userId)
                .converter(new JsonResponseConverter<HttpResult<ServerQuestionIds>>() {})
                .adapt(new ObservableBody<>());
        // The data is taken out in onNext, as RxJava 2's map may not return null.
        examObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<ServerQuestionIds>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to BaseFragment's addDisposable rather than
                        // keeping it in this observer.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<ServerQuestionIds> result) {
                        // result.data may be null; handleQuestionIds treats null as "no questions"
                        // and opens the question page.
                        handleQuestionIds(extractQuestionIds(result));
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

                    // Takes one of four paths. A null body, or no items, opens the question page.
                    // Items without exam records delete the committed local records and then open
                    // the question page. Items with records sync each record into Realm and open
                    // the score page.
                    public void handleQuestionIds(ServerQuestionIds serverQuestionIds) {
                        if (null == serverQuestionIds) {
                            openQuestionPage(examBean);
                            return;
                        }
                        List<GroupBean> groupBeans = serverQuestionIds.getItems();
                        if (null != groupBeans && !groupBeans.isEmpty()) {
                            List<ExamRecord> examRecords =  serverQuestionIds.getExamRecords();
                            if (null != examRecords && !examRecords.isEmpty()) {
                                long useId = SpUtils.getInstance().getLong("user_id");
                                //回显
                                int corrects = 0;
                                int wrongs = 0;
                                ArrayList<Integer> questionIds = new ArrayList<>();
                                for (ExamRecord er : examRecords) {
                                    if (null == er) {
                                        continue;
                                    }
                                    int status = er.getStatus();
                                    if (status == 1) {
                                        corrects++;
                                    }
                                    if (status != 1 && status != 3) {
                                        wrongs++;
                                    }
                                    long itemId = er.getItem_id();
                                    // Item ids are narrowed to int for the score page's list;
                                    // values beyond int range would wrap.
                                    questionIds.add((int) itemId);
                                    // A local record is identified by user, question, question
                                    // group and major together; when none matches, a new record is
                                    // built from the server data.
                                    RealmResults<QuestionRecord> results = realm.where(QuestionRecord.class)
                                            .beginGroup()
                                            .equalTo("userId", useId)
                                            .and()
                                            .equalTo("questionId", itemId)
                                            .and()
                                            .equalTo("questionGroupId", groupId)
                                            .and()
                                            .equalTo("majorId", majorId)
                                            .endGroup()
                                            .findAll();
                                    if (null == results || results.isEmpty()) {
                                        //not exist
                                        QuestionRecord record = new QuestionRecord();
                                        // The new id is the current time in milliseconds plus the
                                        // item id; two items inserted in the same millisecond get
                                        // different ids only if their item ids differ.
                                        record.setId(System.currentTimeMillis() + itemId);
                                        record.setUserId(useId);
                                        record.setQuestionId(itemId);
                                        record.setQuestionGroupId(groupId);
                                        record.setMajorId(majorId);
                                        // Status 4 is stored as 0. The counting above ran first,
                                        // so this record has already been tallied as wrong.
                                        if (status == 4) {
                                            status = 0;
                                        }
                                        record.setState(status);
                                        record.setCommit(true);
                                        int questionType = 0;
                                        // The question type comes from the group bean whose id
                                        // equals the item id; the last match wins, and the type is
                                        // 0 when none matches.
                                        for (GroupBean gb : groupBeans) {
                                            if (null == gb) {
                                                continue;
                                            }
                                            if (gb.getId() == itemId) {
                                                questionType = gb.getType();
                                            }
                                        }
                                        record.setType(questionType);
                                        List<AnswerBean> answerBeans = er.getAnswers();
                                        RealmList<AnswerBean> answers = new RealmList<>();
                                        if (null != answerBeans) {
                                            answers.addAll(answerBeans);
                                        }
                                        record.setUserAnswers(answers);
                                        // copyToRealmOrUpdate inside executeTransaction inserts
                                        // the record or replaces a stored one with the same
                                        // primary key.
                                        realm.executeTransaction(realm -> updateRecord(record, realm));
                                        continue;
                                    }
                                    // Only the first matching record is updated; any further
                                    // matches are left as they are.
                                    QuestionRecord record = results.first();
                                    if (null == record) {
                                        continue;
                                    }
                                    // Changes are made on the object returned by copy() and then
                                    // written back with copyToRealmOrUpdate inside a transaction,
                                    // rather than by setting fields on the query result.
                                    QuestionRecord questionRecord = record.copy();
                                    if (status == 4) {
                                        status = 0;
                                    }
                                    questionRecord.setState(status);
                                    List<AnswerBean> answerBeans = er.getAnswers();
                                    RealmList<AnswerBean> answers = new RealmList<>();
                                    if (null != answerBeans) {
                                        answers.addAll(answerBeans);
                                    }
                                    questionRecord.setUserAnswers(answers);
                                    questionRecord.setCommit(true);
                                    int questionType = 0;
                                    for (GroupBean gb : groupBeans) {
                                        if (null == gb) {
                                            continue;
                                        }
                                        if (gb.getId() == itemId) {
                                            questionType = gb.getType();
                                        }
                                    }
                                    questionRecord.setType(questionType);
                                    realm.executeTransaction(realm1 -> saveRecord(questionRecord, realm1));
                                }
                                // no answered question counts as a score of 0
                                int percent = (wrongs + corrects) == 0 ? 0 : (corrects * 100)/(wrongs + corrects);
                                // The score page receives the group, the percentage, the major,
                                // the exam and the ids of every record that was synced.
                                ARouter.getInstance().build("/score/activity")
                                        .withInt("questionGroupId", groupId)
                                        .withInt("score", percent)
                                        .withInt("majorId", majorId)
                                        .withSerializable("examBean", examBean)
                                        .withSerializable("questionIds", questionIds)
                                        .navigation(getActivity());
                                return;
                            }
                            //answer not exist
                            //delete commit record
                            RealmResults<QuestionRecord> results = realm.where(QuestionRecord.class)
                                    .equalTo("majorId", majorId)
                                    .and()
                                    .equalTo("questionGroupId", groupId)
                                    .and()
                                    .equalTo("userId", userId)
                                    .findAll();
                            // Only records marked as committed are deleted, so local answers not
                            // yet committed survive. Each deletion runs in its own transaction,
                            // and the query uses the userId read before the request.
                            if (null != results && !results.isEmpty()) {
                                for (QuestionRecord record : results) {
                                    if (null != record && record.isCommit()) {
                                        realm.beginTransaction();
                                        record.deleteFromRealm();
                                        realm.commitTransaction();
                                    }
                                }
                            }
                            openQuestionPage(examBean);
                            return;

                        }
                        // Reached when the server returned no items for the group.
                        openQuestionPage(examBean);
                    }

                    private void updateRecord(QuestionRecord record, Realm realm) {
                        realm.copyToRealmOrUpdate(record);
                    }

                    private void saveRecord(QuestionRecord record, Realm realm) {
                        realm.copyToRealmOrUpdate(record);
                    }
                });
    }

    private static ServerQuestionIds extractQuestionIds(HttpResult<ServerQuestionIds> serverQuestionIdsHttpResult) {
        return serverQuestionIdsHttpResult.data;
    }

    /**
     * Opened with request code 1 through navigation(activity, 1), so the host activity receives
     * the result; a checkPosition of -1 is passed with the exam.
     */
    private void openQuestionPage(ExamBean examBean) {
        ARouter.getInstance().build("/question/activity")
                .withSerializable("examBean", examBean)
                .withInt("majorId", majorId)
                .withInt("checkPosition", -1)
                .navigation(getActivity(), 1);
    }

    private void refreshLesson(LessonBean lessonBean, int position) {
       // The original type and status are captured before the request so that handleLesson can
       // tell whether the server copy differs.
       int courseVideoId = lessonBean.getCourseVideoId();
       int originalType = lessonBean.getType();
       int originalStatus = lessonBean.getStatus();
        Observable<HttpResult<LessonBean>> lessonObservable = OkGo.<HttpResult<LessonBean>>post(ApiUrls.videoStatus)
                .params("course_video_id", String.valueOf(courseVideoId))
                .converter(new JsonResponseConverter<HttpResult<LessonBean>>() {})
                .adapt(new ObservableBody<>());
        // With map, a null data field becomes a NullPointerException in onError, whose message is
        // shown as a toast; handleLesson therefore always receives a bean.
        lessonObservable.map(LessonsFragment::extractLesson)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLessonLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LessonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(LessonBean newLesson) {
                        handleLesson(newLesson);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }

                    // A status of -1 removes the row. A changed type or status copies the server's
                    // status, text, type and playback stream into the listed bean and opens the
                    // server copy. Otherwise the listed bean is opened unchanged.
                    public void handleLesson(LessonBean newLesson) {
                        int type = newLesson.getType();
                        int status = newLesson.getStatus();
                        if (status == -1) {
                            lessons.remove(position);
                            lessonsAdapter.notifyItemRemoved(position);
                            // Rebinds the rows from the removed position onward so that their
                            // positions stay in step with the list.
                            lessonsAdapter.notifyItemRangeChanged(position, lessons.size());
                            ToastUtils.show("课程已被删除哦");
                            return;
                        }
                        if (originalType != type || originalStatus != status) {
                            String statusText = newLesson.getStatusText();
                            String playbackStream = newLesson.getPlaybackStream();
                            lessonBean.setStatus(status);
                            lessonBean.setStatusText(statusText);
                            lessonBean.setType(type);
                            lessonBean.setPlaybackStream(playbackStream);
                            // Payload 1 asks the adapter for a partial rebind of this row rather
                            // than a full bind.
                            lessonsAdapter.notifyItemChanged(position, 1);
                            // Opens the server copy, so any field that was not copied into the
                            // listed bean, such as the live or order-pay stream, still comes from
                            // the server.
                            openLesson(newLesson);
                            return;
                        }
                        openLesson(lessonBean);
                    }

                });
    }

    private static LessonBean extractLesson(HttpResult<LessonBean> lessonBeanHttpResult) {
        return lessonBeanHttpResult.data;
    }

    private void showLessonLoading(Disposable disposable) {
        loadingDialog.show();
    }

    /**
     * Statuses 1, 4 and 6 stop with a toast before the type is checked. Type 1 goes to the live
     * path, 2 to playback and 3 to order-pay; any other type shows a toast.
     */
    private void openLesson(LessonBean lessonBean) {
        String name = lessonBean.getName();
        int status = lessonBean.getStatus();
        if (status == 1) {
            ToastUtils.show("还未开课哦");
            return;
        }
        if (status == 4) {
            ToastUtils.show("课程已结束哦");
            return;
        }
        if (status == 6) {
            ToastUtils.show("课程已关闭哦");
            return;
        }
        int type = lessonBean.getType();
       int platform = lessonBean.getPlatform();
        if (type == 1) {
            //直播课件
            String liveStream = lessonBean.getLiveStream();
            // The platform is sent as text, for example 2 becomes "2".
            openLive(name, liveStream, String.valueOf(platform));
        } else if (type == 2) {
            //录播课件
            String playbackStream = lessonBean.getPlaybackStream();
            openPlayback(name, playbackStream, String.valueOf(platform));
        } else if (type == 3) {
            //视频回放
            String videoOrderStream = lessonBean.getOrderPayStream();
            openOrderPay(name, videoOrderStream, String.valueOf(platform));
        } else {
            ToastUtils.show("线下课无法打开哦");
        }
    }

    public void openLive(String name, String liveStream, String platform) {
        requestLiveCode(name, liveStream, platform);
    }

    private void requestLiveCode(String name, String liveStream, String platform) {
        // Sends the live stream and platform and expects a room code in return; data arrives
        // through extractLiveCode in the same way as for lessons.
        Observable<HttpResult<LiveCodeBean>> liveObservable =OkGo.<HttpResult<LiveCodeBean>>post(ApiUrls.videoCode)
                .params("live_stream", liveStream)
                .params("platform", platform)
                .converter(new JsonResponseConverter<HttpResult<LiveCodeBean>>() {})
                .adapt(new ObservableBody<>());
        // As in refreshLesson, doOnSubscribe sits below subscribeOn, so the dialog is shown from
        // the subscribing thread.
        liveObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLiveLoading)
                .map(LessonsFragment::extractLiveCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiveCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(LiveCodeBean liveCodeBean) {
                        handleLiveCode(liveCodeBean);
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

                    public void handleLiveCode(LiveCodeBean liveCodeBean) {
                        if (null != liveCodeBean) {
                            enterLiveRoom(name, liveCodeBean);
                        }
                    }
                });
    }

    private void showLiveLoading(Disposable disposable) {
        loadingDialog.show();
    }

    private static LiveCodeBean extractLiveCode(HttpResult<LiveCodeBean> httpResult) {
        return httpResult.data;
    }

    /**
     * A platform other than "1" routes to the live activity with the whole code bean. Platform "1"
     * enters the SDK room with the code and the nickname stored under "user_nickName", and toasts
     * any message the SDK reports back.
     */
    private void enterLiveRoom(String name, LiveCodeBean bean) {
        String code = bean.getCode();
        String platform = bean.getPlatform();
        if (!TextUtils.equals("1", platform)) {
            ARouter.getInstance().build("/live/activity")
                    .withSerializable("codeBean", bean)
                    .withString("videoName", name)
                    .navigation();
            return;
        }
        String userNickName = SpUtils.getInstance().getString("user_nickName");
        // customEnvironmentPrefix is a static field, so the bean's custom domain is set before
        // entering and remains in place for any later LiveSDK use.
        LiveSDK.customEnvironmentPrefix = bean.getCustomDomain();
        LiveSDKWithUI.enterRoom(getActivity(), code, userNickName,
                (msg) -> showToast(msg));
    }

    private static void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void openPlayback(String name, String playbackStream, String platform) {
        requestToken(name, playbackStream, platform, true);
    }

    public void openOrderPay(String name, String orderPayStream, String platform) {
        requestToken(name, orderPayStream, platform, false);
    }

    /**
     * Exactly one stream parameter carries the stream and the other is "0": with isPlayback true
     * and stream "s", playback_stream is "s" and orderpay_stream is "0".
     */
    private void requestToken(String name, String stream, String platform, boolean isPlayback) {
       String playBack = isPlayback ? stream : "0";
       String orderPayStream = isPlayback ? "0" : stream;
        Observable<HttpResult<TokenBean>> tokenObservable = OkGo.<HttpResult<TokenBean>>post(ApiUrls.videoToken)
                .params("playback_stream", playBack)
                .params("orderpay_stream", orderPayStream)
                .params("platform", platform)
                .converter(new JsonResponseConverter<HttpResult<TokenBean>>() {})
                .adapt(new ObservableBody<>());
        tokenObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showTokenLoading)
                .map(LessonsFragment::extractToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TokenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(TokenBean tokenBean) {
                        handleToken(tokenBean);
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

                    // The isPlayback flag captured from requestToken decides between the playback
                    // room and the video player.
                    public void handleToken(TokenBean tokenBean) {
                        if (null != tokenBean) {
                            if (isPlayback) {
                                enterPbRoom(name, tokenBean);
                            } else {
                                playVideo(name, tokenBean);
                            }
                        }
                    }
                });
    }

    private void showTokenLoading(Disposable disposable) {
        loadingDialog.show();
    }

    private static TokenBean extractToken(HttpResult<TokenBean> tokenBeanHttpResult) {
        return tokenBeanHttpResult.data;
    }

    /**
     * A platform other than "1" routes to the replay activity with the token bean. Platform "1"
     * builds the player SDK with the bean's custom domain and encryption on, then enters the
     * playback room with the room id and token, toasting the reason if entry fails.
     */
    private void enterPbRoom(String name, TokenBean bean) {
        String platform = bean.getPlatform();
        if (!TextUtils.equals("1", platform)) {
            ARouter.getInstance().build("/replay/activity")
                    .withSerializable("tokenBean", bean)
                    .withString("videoName", name)
                    .navigation();
            return;
        }
        String roomId = bean.getRoomId();
        String token = bean.getToken();
        new BJYPlayerSDK.Builder(getActivity().getApplication())
                .setCustomDomain(bean.getCustomDomain())
                .setEncrypt(true)
                .build();
        PBRoomUI.enterPBRoom(getActivity(), roomId, token, "-1", new PBRoomUI.OnEnterPBRoomFailedListener() {
            @Override
            public void onEnterPBRoomFailed(String s) {
                ToastUtils.show(s);
            }
        });
    }

    /**
     * A platform other than "1" uses the same replay route as enterPbRoom. Platform "1" starts
     * VideoPlayActivity for online play, using the room id as the video id.
     */
    private void playVideo(String name, TokenBean bean) {
        String platform = bean.getPlatform();
        if (!TextUtils.equals("1", platform)) {
            ARouter.getInstance().build("/replay/activity")
                    .withSerializable("tokenBean", bean)
                    .withString("videoName", name)
                    .navigation();
            return;
        }
        String token = bean.getToken();
        String videoId = bean.getRoomId();
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        //设置vid
        intent.putExtra("videoId", Long.parseLong(videoId));
        //设置token
        intent.putExtra("token", token);
        intent.putExtra("isOffline", false);
        getActivity().startActivity(intent);
    }


}
