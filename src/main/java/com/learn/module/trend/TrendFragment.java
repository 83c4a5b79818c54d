/*
 * Shows a month calendar with marked days and a list of courses for the chosen month or day, and
 * opens a course by its type after checking its current state with the server. Month changes and
 * day selections feed loadCalendarMarks and loadTrends. Their RxJava chains run the OkGo request
 * on the io scheduler and deliver the results to observers on the main thread. A tap on a row goes
 * through refreshTrendItem and openTrend, then a token or live-code request, and ends in a player,
 * a playback room or a routed activity. The shared loadingDialog is shown and dismissed along the
 * way. trendList is shared with the adapter and only changed in place, and each subscription is
 * handed to addDisposable.
 */
package com.learn.module.trend;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.CalendarBean;
import com.renvenia.lib.common.bean.LiveCodeBean;
import com.renvenia.lib.common.bean.TokenBean;
import com.renvenia.lib.common.bean.TrendBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.view.loading.LoadingView;
import com.flyco.sample.LoadingDialog;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.learn.assistant.R;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under the router path "/trend/fragment". The fragment is its own listener for
 * calendar select, month, week and year changes, and only select and month change do any work.
 */
@Route(path = "/trend/fragment")
public class TrendFragment extends BaseFragment implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnWeekChangeListener,
        CalendarView.OnYearChangeListener {

    /**
     * These views are assigned by TrendFragment_ViewBinding, which sets them all back to null in
     * unbind.
     */
    @BindView(R.id.common_back_iv)
    ImageView mBackIv;
    @BindView(R.id.trend_expand_iv)
    ImageView mExpandIv;
    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R.id.common_right_tv)
    TextView mRightTv;
    @BindView(R.id.trend_date_tv)
    TextView mDateTv;
    @BindView(R.id.trend_month_tv)
    TextView mMonthTv;
    @BindView(R.id.trend_calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.trend_rv)
    RecyclerView mRv;
    @BindView(R.id.trend_calendarLayout)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.trend_loadingView)
    LoadingView mLoadingView;

    /**
     * Built in initRecyclerView over trendList, and every change to that list below is followed by
     * a matching notify call on this adapter.
     */
    private TrendAdapter trendAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Backing list of the adapter. It is cleared and refilled in place and never reassigned, so
     * the adapter keeps working on the same list, and click positions index straight into it.
     */
    private List<TrendBean> trendList = new ArrayList<>();
    // 列表只显示最后一次请求的结果（换月和选日同时发出时）
    private Disposable trendsDisposable;

    /**
     * The adapter and the loading view's retry listener are set up before loadData, because its
     * observers call trendAdapter and mLoadingView when the replies arrive.
     */
    @Override
    public void initView() {
        initTitle();
        initRecyclerView();
        initListeners();
        initLoadingDialog();
        loadData();
    }

    /**
     * The status, token and live-code requests show and dismiss this dialog.
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Loads the marks and the whole-month list (day 0) for the month given by getCurYear and
     * getCurMonth. It runs at start and again on retry.
     */
    private void loadData() {
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        loadCalendarMarks(year, month);
        loadTrends(year, month, 0);
    }

    private void initListeners() {
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);

        // Switches between month and week view report here, so the arrow icon follows the mode.
        mCalendarView.setOnViewChangeListener(this::updateExpandIcon);
    }

    private void updateExpandIcon(boolean isWeekView) {
        // true (week view) picks trend_calendar_close, and false picks trend_calendar_open.
        mExpandIv.setImageResource(isWeekView ? R.drawable.trend_calendar_close : R.drawable.trend_calendar_open);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        trendAdapter = new TrendAdapter(trendList);
        mRv.setAdapter(trendAdapter);
        // A tap does not open the row directly. It first re-reads the course from the server
        // through onItemClick.
        trendAdapter.setOnItemClickListener(this::onItemClick);

        // A retry after a failed list load reloads both the marks and the list.
        mLoadingView.setOnRetryClickListener(this::onRetry);
    }

    /**
     * Drops taps that ClickUtils.isFastClick reports as too quick, then re-checks the tapped
     * course before opening it. position indexes trendList directly, so it must match the
     * adapter's rows.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        TrendBean trend = trendList.get(position);
        refreshTrendItem(trend, position);
    }

    private void onRetry() {
        loadData();
    }

    /**
     * Statuses 1, 4 and 6 only show a toast and stop, and any other status falls through to the
     * type check. Type 1 asks for a live code, types 2 and 3 ask for a token (playback or order
     * pay), and any other type shows a toast. The platform is sent as text, so platform 2 becomes
     * "2".
     */
    private void openTrend(TrendBean trend) {
        String roomTitle = trend.getName();
        int status = trend.getStatus();
        if (status == 1) {
            ToastUtils.show("还未开课哦");
            return;
        } else if (status == 4) {
            ToastUtils.show("课程已结束哦");
            return;
        } else if (status == 6) {
            ToastUtils.show("课程已关闭哦");
            return;
        }

        int type = trend.getType();
        int platform = trend.getPlatform();
        if (type == 1) {//直播
            openLive(roomTitle, trend.getLiveStream(), String.valueOf(platform));
        } else if (type == 2) {//回看
            openPlayback(roomTitle, trend.getPlaybackStream(), String.valueOf(platform));
        } else if (type == 3) {//订单支付
            openOrderPay(roomTitle, trend.getOrderpayStream(), String.valueOf(platform));
        } else {
            ToastUtils.show("线下课无法打开哦");
        }
    }

    /**
     * 更新Item内容
     */
    private void refreshTrendItem(TrendBean trend, int position) {
        // Type and status are captured before the request so that the reply can be compared with
        // what the row showed.
        int id = trend.getId();
        int preType = trend.getType();
        int preStatus = trend.getStatus();

        Observer<TrendBean> observer = new Observer<TrendBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to addDisposable, as every request in this class does.
                addDisposable(d);
            }

            @Override
            public void onNext(TrendBean bean) {
                // The status dialog closes here: a follow-up token or code request shows it again.
                loadingDialog.dismiss();
                int currentType = bean.getType();
                int currentStatus = bean.getStatus();
                // Status -1 means the course was deleted. Its row, if the list still has it, is
                // removed instead of opened.
                if (currentStatus == -1) {//表示已删除
                    // indexOf is used instead of position because the list may have been reloaded
                    // since the tap. A result of -1 means the row is already gone.
                    int at = trendList.indexOf(trend);
                    if (at >= 0) {
                        trendList.remove(at);
                        trendAdapter.notifyItemRemoved(at);
                        // Rebinds the rows from at to the end so they match the shortened list.
                        trendAdapter.notifyItemRangeChanged(at, trendList.size());
                    }
                    ToastUtils.show("课程已被删除哦");
                } else {
                    // If type and status are unchanged the row is current, so the stored item is
                    // opened.
                    if (preType == currentType && preStatus == currentStatus) {
                        openTrend(trend);
                    } else {
                        // If they changed, the row copies the new status, status text, type and
                        // playback stream and is redrawn with payload 1, and then the reply itself
                        // is opened. For example, a row showing status 1 whose reply says 2 is
                        // updated and then opened by type.
                        String statusText = bean.getStatusText();
                        String playbackStream = bean.getPlaybackStream();
                        trend.setStatus(currentStatus);
                        trend.setStatusText(statusText);
                        trend.setType(currentType);
                        trend.setPlaybackStream(playbackStream);
                        trendAdapter.notifyItemChanged(position, Integer.valueOf(1));

                        openTrend(bean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed on error or on the reply.
                loadingDialog.dismiss();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        };

        // Posts the id as course_video_id and converts the body into HttpResult<TrendBean>.
        Observable<HttpResult<TrendBean>> single = OkGo.<HttpResult<TrendBean>>post(ApiUrls.videoStatus)
                .params("course_video_id", String.valueOf(id))
                .converter(new JsonResponseConverter<HttpResult<TrendBean>>() {
                })
                .adapt(new ObservableBody<HttpResult<TrendBean>>());

        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that calls
        // subscribe, here the click's main thread. The request itself runs on io and the result
        // comes back on the main thread.
        single
                .map(TrendFragment::extractTrendBean)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns the wrapper's data. If it is null, RxJava's map raises a NullPointerException, which
     * reaches onError.
     */
    private static TrendBean extractTrendBean(HttpResult<TrendBean> result) {
        return result.data;
    }

    /**
     * The parameter is unused, and the signature only matches doOnSubscribe's
     * Consumer<Disposable>.
     */
    private void showLoading(Disposable disposable) {
        loadingDialog.show();
    }

    /**
     * Order pay uses the token flow with isPlayback false, so the stream goes out as
     * orderpay_stream.
     */
    public void openOrderPay(String roomTitle, String stream, String platform) {
        requestToken(roomTitle, stream, platform, false);
    }

    public void openLive(String roomTitle, String stream, String platform) {
        requestLiveCode(roomTitle, stream, platform);
    }

    /**
     * Playback uses the token flow with isPlayback true, so the stream goes out as
     * playback_stream.
     */
    public void openPlayback(String roomTitle, String stream, String platform) {
        requestToken(roomTitle, stream, platform, true);
    }

    /**
     * Exactly one of the two stream fields carries the stream and the other is "0". A playback
     * stream S sends playback_stream=S and orderpay_stream=0, and order pay sends the reverse.
     */
    private void requestToken(String roomTitle, String stream, String platform, final boolean isPlayback) {
        Observable<HttpResult<TokenBean>> single = OkGo.<HttpResult<TokenBean>>post(ApiUrls.videoToken)
                .params("playback_stream", isPlayback ? stream : "0")
                .params("orderpay_stream", isPlayback ? "0" : stream)
                .params("platform", platform)
                .converter(new JsonResponseConverter<HttpResult<TokenBean>>() {
                })
                .adapt(new ObservableBody<HttpResult<TokenBean>>());

        Observer<TokenBean> observer = new Observer<TokenBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(TokenBean bean) {
                if (bean != null) {
                    String token = bean.getToken();
                    // A playback token goes to openRoom, and an order-pay token goes to
                    // openVideoPlay.
                    if (isPlayback) {
                        openRoom(roomTitle, bean);
                    } else {
                        openVideoPlay(roomTitle, bean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(e.getMessage());
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed on completion, which follows onNext, so it stays up
                // while the next screen is being launched.
                loadingDialog.dismiss();
            }
        };

        // As in refreshTrendItem, doOnSubscribe below subscribeOn shows the dialog on the calling
        // thread before the io request starts.
        single
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoadingForToken)
                .map(TrendFragment::extractToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void showLoadingForToken(Disposable disposable) {
        loadingDialog.show();
    }

    private static TokenBean extractToken(HttpResult<TokenBean> result) {
        return result.data;
    }

    /**
     * Platform "1" configures BJYPlayerSDK with the reply's custom domain and encryption on, then
     * enters the playback room. Any other platform value, including null (TextUtils.equals returns
     * false), routes to /replay/activity with the whole TokenBean and the title.
     */
    private void openRoom(String roomTitle, TokenBean bean) {
        String platform = bean.getPlatform();
        if (TextUtils.equals("1", platform)) {
            String roomId = bean.getRoomId();
            String token = bean.getToken();

            BJYPlayerSDK.Builder builder = new BJYPlayerSDK.Builder(getActivity().getApplication());
            builder.setCustomDomain(bean.getCustomDomain());
            builder.setEncrypt(true)
                    .build();

            PBRoomUI.enterPBRoom(getActivity(),
                    roomId,
                    token, "-1",
                    errMsg -> ToastUtils.show(errMsg));
        } else {
            ARouter.getInstance().build("/replay/activity")
                    .withSerializable("tokenBean", bean)
                    .withString("videoName", roomTitle)
                    .navigation();
        }
    }

    /**
     * For platform "1" the room id is passed as a long videoId, so it must be a decimal number or
     * Long.parseLong throws NumberFormatException. Other platforms use the same routed activity as
     * playback.
     */
    private void openVideoPlay(String roomTitle, TokenBean bean) {
        String platform = bean.getPlatform();
        if (TextUtils.equals("1", platform)) {
            String token = bean.getToken();
            String roomId = bean.getRoomId();
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putExtra("videoId", Long.parseLong(roomId));
            intent.putExtra("token", token);
            intent.putExtra("isOffline", false);
            getActivity().startActivity(intent);
        } else {
            ARouter.getInstance().build("/replay/activity")
                    .withSerializable("tokenBean", bean)
                    .withString("videoName", roomTitle)
                    .navigation();
        }
    }


    /**
     * Sends live_stream and platform, shows the dialog on subscribe and dismisses it on error or
     * completion. The reply goes to enterLiveRoom.
     */
    private void requestLiveCode(String roomTitle, String stream, String platform) {
        Observable<HttpResult<LiveCodeBean>> observable = OkGo.<HttpResult<LiveCodeBean>>post(ApiUrls.videoCode)
                .params("live_stream", stream)
                .params("platform", platform)
                .converter(new JsonResponseConverter<HttpResult<LiveCodeBean>>() {
                })
                .adapt(new ObservableBody<HttpResult<LiveCodeBean>>());

        Observer<LiveCodeBean> observer = new Observer<LiveCodeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(LiveCodeBean bean) {
                if (bean != null) {
                    enterLiveRoom(roomTitle, bean);
                }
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
        };

        observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoadingForLive)
                .map(TrendFragment::extractLiveCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void showLoadingForLive(Disposable disposable) {
        loadingDialog.show();
    }

    private static LiveCodeBean extractLiveCode(HttpResult<LiveCodeBean> result) {
        return result.data;
    }

    private void enterLiveRoom(String roomTitle, LiveCodeBean bean) {
        String code = bean.getCode();
        String platform = bean.getPlatform();
        if (TextUtils.equals("1", platform)) {
            // customEnvironmentPrefix is a static field, so it is set just before enterRoom and
            // stays in force for later rooms until it is set again.
            LiveSDK.customEnvironmentPrefix = bean.getCustomDomain();
            String nickName = SpUtils.getInstance().getString("user_nickName");
            // The static method reference captures no fragment instance, and SDK errors show as
            // toasts.
            LiveSDKWithUI.enterRoom(getActivity(), code, nickName, TrendFragment::showToast);
        } else {
            ARouter.getInstance().build("/live/activity")
                    .withSerializable("codeBean", bean)
                    .withString("videoName", roomTitle)
                    .navigation();
        }
    }

    private static void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trend;
    }

    /**
     * This and the empty year and week callbacks are required by the listener interfaces and do
     * nothing here.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    // 选中日期后加载当天的动态
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // A chosen day requests that day only, and its list replaces the month list. isClick is
        // ignored, so a selection made in code also triggers a load.
        loadTrends(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onWeekChange(List<Calendar> calendars) {

    }

    // 切换月份后刷新标题、日历标记和动态列表
    @Override
    public void onMonthChange(int year, int month) {
        // For month 3 the header reads "<year>年3月" and the short label reads "3月".
        mDateTv.setText(year + "年" + month + "月");
        mMonthTv.setText(month + "月");
        loadCalendarMarks(year, month);
        loadTrends(year, month, 0);
    }

    /**
     * 将后台返回的日期数据以标记的形式显示在日历上
     */
    private void loadCalendarMarks(int year, int month) {
        // A failure here only shows a toast. setSchemeDate is not called, so the calendar keeps
        // whatever marks it had.
        Observer<Map<String, Calendar>> observer = new Observer<Map<String, Calendar>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Map<String, Calendar> map) {
                mCalendarView.setSchemeDate(map);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };

        // The year and month are sent without padding, so month 3 gives "<year>-3".
        Observable<HttpResult<List<CalendarBean>>> observable = OkGo.<HttpResult<List<CalendarBean>>>post(ApiUrls.videoCalendar)
                .params("date", String.format("%s-%s", year, month))
                .converter(new JsonResponseConverter<HttpResult<List<CalendarBean>>>() {
                })
                .adapt(new ObservableBody<HttpResult<List<CalendarBean>>>());

        // buildSchemeMap runs inside map, which is above subscribeOn, so it runs on io before
        // setSchemeDate runs on the main thread.
        observable
                .map(result -> buildSchemeMap(year, month, result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Entries with status 0 get no mark, and each other entry becomes an orange mark on its day,
     * keyed by the mark's toString(). For example, day 3 with status 0 and day 5 with status 1
     * give one mark, on day 5. A null data list gives an empty map.
     */
    private Map<String, Calendar> buildSchemeMap(int year, int month, HttpResult<List<CalendarBean>> result) {
        List<CalendarBean> data = result.data;
        // The map is sized to the list length, or 0 when data is null.
        Map<String, Calendar> map = new HashMap<>(data == null ? 0 : data.size());
        if (data == null) {
            return map;
        }
        int color = Color.parseColor("#FF9300");
        for (CalendarBean bean : data) {
            boolean noDot = (bean.getStatus() == 0);
            if (noDot) {
                continue;
            }
            int day = bean.getDay();
            Calendar calendarEntity = createScheme(year, month, day, color, "");
            map.put(calendarEntity.toString(), calendarEntity);
        }
        return map;
    }

    /**
     * Builds one mark for the given date, carrying the color and the scheme text (empty when
     * called from buildSchemeMap).
     */
    private Calendar createScheme(int year, int month, int day, int color, String text) {
        Calendar calendarEntity = new Calendar();
        calendarEntity.setYear(year);
        calendarEntity.setMonth(month);
        calendarEntity.setDay(day);
        calendarEntity.setSchemeColor(color);
        calendarEntity.setScheme(text);
        return calendarEntity;
    }

    /**
     * 加载课程列表
     */
    private void loadTrends(int year, int month, int day) {
        Observer<List<TrendBean>> observer = new Observer<List<TrendBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (trendsDisposable != null) {
                    trendsDisposable.dispose();
                }
                trendsDisposable = d;
                addDisposable(d);
            }

            @Override
            public void onNext(List<TrendBean> list) {
                // Any reply hides the loading view's states, and the list is emptied first so that
                // an empty reply also clears old rows.
                mLoadingView.hideAll();
                trendList.clear();
                if (list == null || list.isEmpty()) {
                    trendAdapter.notifyDataSetChanged();//clear操作也需要刷新RecyclerView
                    showEmpty(trendAdapter, getActivity(), R.drawable.trend_empty, "暂时没有任何动态哦！");
                    return;//返回上一层函数
                }
                trendList.clear();
                trendList.addAll(list);
                trendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // Errors leave the current rows in place and show the retry view.
                mLoadingView.showError();
            }

            @Override
            public void onComplete() {

            }
        };

        String date = year + "-" + month;
        if (day != 0) {
            date += "-" + day;
        }

        Observable<HttpResult<List<TrendBean>>> observable = OkGo.<HttpResult<List<TrendBean>>>post(ApiUrls.videoList)
                .params("date", date)
                .converter(new JsonResponseConverter<HttpResult<List<TrendBean>>>() {
                })
                .adapt(new ObservableBody<HttpResult<List<TrendBean>>>());

        // extractTrendList runs on io. A null data field fails the map and lands in onError, which
        // shows the retry view.
        observable
                .map(TrendFragment::extractTrendList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static List<TrendBean> extractTrendList(HttpResult<List<TrendBean>> result) {
        return result.data;
    }

    private void initTitle() {
        mTitleTv.setText("最新");
        mBackIv.setVisibility(View.INVISIBLE);//隐藏返回按钮

        String rightText = "今天";
        mRightTv.setText(rightText);
        mRightTv.setVisibility(View.VISIBLE);

        // The header starts from the calendar's current year and month, and onMonthChange keeps it
        // in step afterwards.
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        mDateTv.setText(year + "年" + month + "月");
        mMonthTv.setText(month + "月");
    }

    /**
     * Every click first passes ClickUtils.isFastClick, on top of the binding's
     * DebouncingOnClickListener.
     */
    @OnClick({R.id.common_right_tv, R.id.trend_left_iv, R.id.trend_right_iv, R.id.trend_expand_iv})
    public void onViewClicked(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_right_tv:
                mCalendarView.scrollToCurrent();
                break;
            case R.id.trend_expand_iv:
                // Expanded means the full month view. Shrinking sets the open icon, and expanding
                // sets the close icon.
                if (mCalendarLayout.isExpand()) {
                    mCalendarLayout.shrink();
                    mExpandIv.setImageResource(R.drawable.trend_calendar_open);
                } else {
                    mCalendarLayout.expand();
                    mExpandIv.setImageResource(R.drawable.trend_calendar_close);
                }
                break;
            case R.id.trend_left_iv:
                // The arrows page the calendar back or forward.
                mCalendarView.scrollToPre(true);
                break;
            case R.id.trend_right_iv:
                mCalendarView.scrollToNext(true);
                break;
        }
    }
}
