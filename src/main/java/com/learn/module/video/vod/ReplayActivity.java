/*
 * Plays back a recorded Gensee training session. VodSite turns the TokenBean's domain, room number
 * and token into a VOD object, and VODPlayer then plays it into a video view and a document view.
 * Player and site callbacks post their data as messages to a Handler created on the activity's
 * thread, where chat, spinner, progress and error toasts are updated. VideoController drives
 * pause, resume, seek, speed, orientation and layout swaps, while a small window can be dragged by
 * touch or moved into a center container. The flags playing, seeking, dragging and playbackEnded
 * tie these paths together, and onDestroy nulls the handler that every callback checks first.
 */
package com.learn.module.video.vod;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.bean.TokenBean;
import com.renvenia.lib.common.utils.BarUtils;
import com.renvenia.lib.common.utils.ScreenUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.learn.module.video.R;
import com.learn.module.video.live.BlockEvenLayout;
import com.learn.module.video.live.ChatAdapter;
import com.learn.module.video.live.ControllerListener;
import com.learn.module.video.live.ErrorMessages;
import com.learn.module.video.live.SxDocView;
import com.learn.module.video.live.VideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened through ARouter under this path; the caller supplies the tokenBean and videoName extras
 * that injectRouterParams fills in.
 */
@Route(path = "/replay/activity")
public class ReplayActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Draggable small window that holds the close icon, the loading spinner and whichever of video
     * or doc is not in mTopRl, unless useCenterLayout has moved them into mCenterRl.
     */
    @BindView(R.id.block_evenLayout)
    BlockEvenLayout mBlockLayout;
    @BindView(R.id.vod_bottom_ll)
    LinearLayout mBottomLl;
    /**
     * Alternate home for the small window; its height is either 0 or the 4:3 height screenWidth *
     * 3 / 4.
     */
    @BindView(R.id.center_rl)
    RelativeLayout mCenterRl;
    @BindView(R.id.vod_chat_rcv)
    RecyclerView mChatRv;
    @BindView(R.id.close_iv)
    ImageView mCloseIv;
    @BindView(R.id.vod_loading_pb)
    ProgressBar mLoadingPb;
    @BindView(R.id.root_rl)
    RelativeLayout mRootRl;
    @BindView(R.id.top_rl)
    RelativeLayout mTopRl;
    @BindView(R.id.vod_controller)
    VideoController mVideoController;
    @BindView(R.id.vod_video_view)
    GSVideoView videoView;
    @BindView(R.id.vod_doc_view)
    SxDocView docView;
    // Handler message codes
    private static final int MSG_CHAT = 1;
    private static final int MSG_QA_HISTORY = 2;
    private static final int MSG_VOD_ERROR = 3;
    private static final int MSG_INIT = 5;
    private static final int MSG_CACHING = 6;
    private static final int MSG_POSITION = 7;
    private static final int MSG_SEEK = 8;
    private static final int MSG_PLAY_ERROR = 9;
    private static final int MSG_PLAY_STOP = 13;
    /**
     * Mirrors the controller's full-screen state, so onBackPressed can leave landscape before it
     * leaves the activity.
     */
    private boolean isLandscape;
    private VODPlayer player;
    /**
     * Screen metrics are read once in readScreenSize and used for the 4:3 sizing and for clamping
     * drags.
     */
    private int screenHeight;
    private int screenWidth;
    private int statusBarHeight;
    private int navBarHeight;
    private VodSite vodSite;
    /**
     * Raw coordinates of the last touch event, reset on every move so each move adds only the
     * distance since the previous event.
     */
    private int touchDownX;
    private int touchDownY;
    private ChatAdapter chatAdapter;
    /**
     * True after the player reports a stop; onPlay then requests the VOD again instead of
     * resuming, and the next successful init clears it along with the chat.
     */
    private boolean playbackEnded = false;
    /**
     * Set by a user seek and cleared by the player's seek reply, so position ticks arriving in
     * between cannot move the progress text back.
     */
    private boolean seeking = false;
    /**
     * The user's play or pause intent; lifecycle pause and resume act on the player only while it
     * is true.
     */
    private boolean playing = false;
    /**
     * True while the small window is being dragged; progress text is not updated during that time.
     */
    private boolean dragging = false;
    /**
     * False means switchDocAndVideo put the doc in mTopRl and the video in the small window; true
     * means the reverse.
     */
    private boolean showDocAsMain = false;
    private boolean useCenterLayout = false;
    /**
     * Callbacks post here rather than touching views directly; removing its messages and nulling
     * it in onDestroy stops further delivery.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handlePlayerMessage(msg);
        }
    };
    private List<ChatMsg> chatMessages = new ArrayList<>();
    private boolean exiting = false;
    /**
     * Handles VideoController actions; player actions return early until onVodObject has created
     * the player.
     */
    private ControllerListener controllerListener = new ControllerListener() {

        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onSpeedChanged(double rate) {
            applyPlaybackSpeed(rate);
        }

        @Override
        public void onPlay() {
            if (null == player) {
                return;
            }
            // A stopped playback cannot simply resume, so the whole VodSite request and
            // player.play chain runs again, and MSG_INIT later sets playing.
            if (playbackEnded) {
                requestVodInfo(tokenBean);
            } else {
                player.resume();
                playing = true;
            }
        }

        @Override
        public void onPause() {
            if (null == player) {
                return;
            }
            player.pause();
            playing = false;
        }

        @Override
        public void onPpt() {
            restoreCenterLayout();
        }

        @Override
        public void onVideo() {
            showVideo();
        }

        @Override
        public void onZoom(boolean flag) {
            // Stored before switching so that the close button and restoreCenterLayout act on the
            // container now in use.
            useCenterLayout = flag;
            switchVideoPlacement(flag);
        }

        @Override
        public void onLocation(boolean flag) {
            switchDocAndVideo(flag);
        }

        @Override
        public void onFullScreen(boolean flag) {
            isLandscape = flag;
            toggleOrientation();
        }

        @Override
        public void onDownload() {

        }

        @Override
        public void onSeek(int position) {
            if (null == player) {
                return;
            }
            // The flag stays set until MSG_SEEK arrives; re-pausing after seekTo keeps a paused
            // player paused.
            seeking = true;
            player.seekTo(position);
            if (!playing) {
                player.pause();
            }
        }
    };

    private void handlePlayerMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHAT: {
                // The list comes from the player's onChat callback.
                List<ChatMsg> list = (List<ChatMsg>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    int originSize = chatMessages.size();
                    int addedSize = list.size();
                    // Example: with 10 messages held and 3 arriving, rows 10 to 12 are announced
                    // and the list then scrolls to position 13.
                    chatAdapter.notifyItemRangeInserted(originSize, addedSize);
                    chatMessages.addAll(list);
                    chatAdapter.notifyItemRangeChanged(originSize, addedSize);
                    mChatRv.smoothScrollToPosition(chatMessages.size());
                }
                break;
            }

            case MSG_CACHING: {
                // Boxed Boolean packed by onCaching; true shows the spinner.
                boolean status = (boolean) msg.obj;
                mLoadingPb.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
                break;
            }

            // Position ticks are dropped while a seek is pending; otherwise they fall through and
            // share the progress-text update with seek replies.
            case MSG_POSITION:
                if (seeking) {
                    break;
                }
                // fall through

            case MSG_SEEK: {
                seeking = false;
                // Boxed Integer position packed by onPosition or onSeek.
                int time = (int) msg.obj;
                if (!dragging) {
                    mVideoController.setProgressText(time);
                }
                break;
            }

            case MSG_PLAY_ERROR: {
                int error = (int) msg.obj;
                ToastUtils.showToastLong(ErrorMessages.getReplayError(error));
                break;
            }

            case MSG_VOD_ERROR:
                ToastUtils.showToastLong(msg.obj.toString());
                break;

            case 4:
                if (exiting) {
                    break;
                }
                break;

            case MSG_INIT: {
                // onInit packs duration into arg1 and the error code into arg2.
                int playDuration = msg.arg1;
                int initErr = msg.arg2;

                if (initErr != 0) {
                    ToastUtils.showToastLong(ErrorMessages.getReplayError(initErr));
                    // On an init error the spinner stays visible and playing stays false.
                    return;
                }

                playing = true;
                mVideoController.setInitVideoSuccess(true);
                mLoadingPb.setVisibility(View.INVISIBLE);
                mVideoController.setDurationText(playDuration);

                // On a replay after the end, chat restarts from an empty list instead of appending
                // to the previous run's messages.
                if (playbackEnded) {
                    playbackEnded = false;
                    chatMessages.clear();
                    chatAdapter.notifyDataSetChanged();
                }
                break;
            }

            case MSG_PLAY_STOP: {
                mVideoController.setIsPlay(false);
                ToastUtils.showToastLong("播放结束");
                playbackEnded = true;
                playing = false;
                break;
            }

            default:
        }
    }

    /**
     * Each forwarding callback returns when the handler is null, so nothing is posted after
     * onDestroy.
     */
    private GSOLPlayer.OnOLPlayListener olPlayListener = new GSOLPlayer.OnOLPlayListener() {
        @Override
        public void onVideoStart() {

        }

        @Override
        public void onAudioLevel(int level) {

        }

        @Override
        public void onDocInfo(List<DocInfo> list) {

        }

        @Override
        public void onVideoSize(int position, int width, int height) {

        }

        @Override
        public void onPageSize(int position, int width, int height) {

        }

        @Override
        public void onLayoutSet(int position, int layout) {

        }

        @Override
        public void onBroadCastMsg(List<BroadCastMsg> list) {

        }

        @Override
        public void onChatCensor(final String type, String id) {

        }

        @Override
        public void onError(int error_code) {
            if (null == handler) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(MSG_PLAY_ERROR, error_code));
        }

        @Override
        public void onInit(int errCode, boolean docEnable, int duration, List<DocInfo> list) {
            if (null == handler) {
                return;
            }
            // Duration goes in arg1 and the error code in arg2, matching what MSG_INIT reads.
            handler.sendMessage(handler.obtainMessage(MSG_INIT, duration, errCode));
        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayResume() {

        }

        @Override
        public void onPlayStop() {
            if (null == handler) {
                return;
            }
            handler.sendEmptyMessage(MSG_PLAY_STOP);
        }

        @Override
        public void onChat(List<ChatMsg> chatMessages) {
            if (null == handler) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(MSG_CHAT, chatMessages));
        }

        @Override
        public void onCaching(boolean isCache) {
            if (null == handler) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(MSG_CACHING, isCache));
        }

        @Override
        public void onSeek(int position) {
            if (null == handler) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(MSG_SEEK, position));
        }

        @Override
        public void onPosition(int position) {
            if (null == handler) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(MSG_POSITION, position));
        }
    };
    private VodSite.OnVodListener vodListener = new VodSite.OnVodListener() {

        // The player is created and bound to both views only once; a replay after the end reuses
        // it and just calls play again.
        @Override
        public void onVodObject(String pwd) {
            if (null == handler) {
                return;
            }

            if (player == null) {
                GenseeConfig.isNeedChatMsg = true;
                player = new VODPlayer();
                player.setGSDocViewGx(docView);
                player.setGSVideoView(videoView);
            }
            player.play(pwd, olPlayListener, "", false);
        }

        @Override
        public void onVodErr(int errorCode) {
            if (null == handler) {
                return;
            }
            // Converted to text here so the handler only shows it.
            String errorMsg = ErrorMessages.getReplayError(errorCode);
            handler.sendMessage(handler.obtainMessage(MSG_VOD_ERROR, errorMsg));
        }

        @Override
        public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more) {
        }

        @Override
        public void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {
            if (null == handler) {
                return;
            }
            // arg1 is 1 when no further pages exist and 0 when more do.
            handler.sendMessage(handler.obtainMessage(MSG_QA_HISTORY, more ? 0 : 1, 0, list));

        }

        @Override
        public void onVodDetail(VodObject vodObject) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_replay;
    }

    /**
     * Injection must run first, because setUpScreen starts playback and reads tokenBean and
     * videoName.
     */
    @Override
    public void initView() {
        injectRouterParams();
        setUpScreen();
        attachListeners();
    }

    @Autowired(name = "tokenBean")
    TokenBean tokenBean;

    @Autowired(name = "videoName")
    String videoName;

    private void injectRouterParams() {
        ARouter.getInstance().inject(this);
    }

    public void attachListeners() {
        mBlockLayout.setOnTouchListener(this);
        mVideoController.setOnControllerListener(controllerListener);
    }

    /**
     * Screen size is read first because adjustLayout uses it; the chat adapter is built before
     * playback starts so MSG_CHAT always finds it.
     */
    public void setUpScreen() {
        readScreenSize();

        keepScreenOn();

        adjustLayout();

        initChatList();

        startPlayback();
    }

    private void initChatList() {
        mChatRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new ChatAdapter(R.layout.replay_chat_rcv_item, chatMessages);
        chatAdapter.setShowTime(false);
        mChatRv.setAdapter(chatAdapter);
    }

    private void startPlayback() {
        // Without a token nothing is requested, and the title is not set.
        if (tokenBean == null) {
            return;
        }
        mVideoController.setTitleText(videoName);
        requestVodInfo(tokenBean);
    }

    /**
     * The nickname comes from SpUtils under "user_nickName"; VodSite is built once and reused for
     * later requests, such as a replay after the end.
     */
    private void requestVodInfo(TokenBean tokenBean) {
        InitParam initParam = new InitParam();

        initParam.setDomain(tokenBean.getDomain());
        initParam.setNumber(tokenBean.getRoomNumber());
        initParam.setVodPwd(tokenBean.getToken());
        initParam.setNickName(SpUtils.getInstance().getString("user_nickName"));
        initParam.setServiceType(ServiceType.TRAINING);

        if (vodSite == null) {
            vodSite = new VodSite(this);
            vodSite.setVodListener(vodListener);
        }
        vodSite.getVodObject(initParam);
    }

    private void adjustLayout() {
        ViewGroup.LayoutParams topLayoutParams = mTopRl.getLayoutParams();
        topLayoutParams.width = screenWidth;
        // 4:3 area, e.g. width 1080 gives height 810.
        topLayoutParams.height = screenWidth * 3 / 4;
        mTopRl.setLayoutParams(topLayoutParams);

        RelativeLayout.LayoutParams blockLayoutLayoutParams = (RelativeLayout.LayoutParams) mBlockLayout.getLayoutParams();
        // Posted so the block has been measured; the left margin pins it to the right edge, e.g.
        // 1080 - 360 = 720.
        mBlockLayout.post(() -> {
            blockLayoutLayoutParams.setMargins(screenWidth - mBlockLayout.getWidth(), 0, 0, 0);
            mBlockLayout.setLayoutParams(blockLayoutLayoutParams);
        });
    }

    private void readScreenSize() {
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        statusBarHeight = BarUtils.getStatusBarHeight();
        navBarHeight = BarUtils.getNavBarHeight();
    }

    /**
     * Drags the touched view, clamped to the screen, and on release turns its position into
     * margins so later layouts keep it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE: {
                // Distance since the previous event, not since the press.
                int dx = (int) event.getRawX() - touchDownX;
                int dy = (int) event.getRawY() - touchDownY;

                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;

                // Each overflowing edge is pinned and the opposite edge is rebuilt from the view's
                // size, so the window keeps its size while it is held in bounds.
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                // Usable height, e.g. 1920 - 63 - 126 = 1731; a 400-tall window dragged to bottom
                // 1800 ends at top 1331.
                int viewRegionHeight = screenHeight - statusBarHeight - navBarHeight;
                if (bottom > viewRegionHeight) {
                    bottom = viewRegionHeight;
                    top = bottom - v.getHeight();
                }

                // Moves the view directly without changing layout params; ACTION_UP then saves the
                // position.
                v.layout(left, top, right, bottom);

                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Reports a click for accessibility, since this listener consumes every event.
                v.performClick();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // Example: a top of 1000 on a 1080-wide screen is stored as a top margin of 1000 -
                // 810 = 190.
                layoutParams.setMargins(v.getLeft(), v.getTop() - screenWidth * 3 / 4, 0, 0);
                v.setLayoutParams(layoutParams);
                dragging = false;
                break;
            }
        }

        // Returning true consumes all events, so moves and releases keep arriving after the press.
        return true;
    }

    /**
     * Hides the small window. In center mode this collapses the center container to zero height;
     * otherwise the block is made invisible. The videoSet(true) call pairs with videoSet(false) in
     * showVideo, which reopens the window.
     */
    @OnClick(R.id.close_iv)
    public void onViewClicked(View view) {
        mVideoController.updateSideIcons();
        if (!showDocAsMain && player != null) {
            player.videoSet(true, null);
        }
        if (useCenterLayout) {
            ViewGroup.LayoutParams layoutParams = mCenterRl.getLayoutParams();
            layoutParams.height = 0;
            mCenterRl.setLayoutParams(layoutParams);
        } else {
            mBlockLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only 1, 1.25, 1.5 and 2 change the speed; any other rate leaves it unchanged.
     */
    private void applyPlaybackSpeed(double playbackSpeed) {
        if (null == player) {
            return;
        }

        if (playbackSpeed == 1) {
            player.setSpeed(PlaySpeed.SPEED_NORMAL, null);
        } else if (playbackSpeed == 1.25) {
            player.setSpeed(PlaySpeed.SPEED_125, null);
        } else if (playbackSpeed == 1.5) {
            player.setSpeed(PlaySpeed.SPEED_150, null);
        } else if (playbackSpeed == 2) {
            player.setSpeed(PlaySpeed.SPEED_200, null);
        }
    }

    /**
     * Chooses by the currently requested orientation, not by isLandscape: any non-portrait request
     * goes to sensor portrait with the 4:3 size, and a portrait request goes to sensor landscape,
     * full screen.
     */
    private void toggleOrientation() {
        ViewGroup.LayoutParams layoutParams = mTopRl.getLayoutParams();
        int requestedOrientation = getRequestedOrientation();
        int targetOrientation;
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            mTopRl.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * 3 / 4;
        } else {
            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            mTopRl.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mTopRl.setLayoutParams(layoutParams);
        setRequestedOrientation(targetOrientation);
    }

    private void showVideo() {
        restoreCenterLayout();
        if (null == player) {
            return;
        }
        player.videoSet(false, null);
    }

    /**
     * Undoes the hiding done by the close button, in whichever container is in use.
     */
    private void restoreCenterLayout() {
        if (useCenterLayout) {
            ViewGroup.LayoutParams layoutParams = mCenterRl.getLayoutParams();
            layoutParams.height = screenWidth * 3 / 4;
            mCenterRl.setLayoutParams(layoutParams);
        } else {
            mBlockLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Later children draw above earlier ones, so the close icon and spinner are added after the
     * video or doc to stay on top.
     */
    private void switchVideoPlacement(boolean useCenterLayout) {
        ViewGroup.LayoutParams layoutParams = mCenterRl.getLayoutParams();
        layoutParams.height = useCenterLayout ? screenWidth * 3 / 4 : 0;
        mCenterRl.setLayoutParams(layoutParams);

        if (useCenterLayout) {
            mBlockLayout.removeView(mCloseIv);
            mBlockLayout.removeView(mLoadingPb);
            mBlockLayout.removeView(showDocAsMain ? docView : videoView);

            mCenterRl.addView(showDocAsMain ? docView : videoView);
            mCenterRl.addView(mCloseIv);
            mCenterRl.addView(mLoadingPb);
        } else {
            mCenterRl.removeView(mCloseIv);
            mCenterRl.removeView(mLoadingPb);
            mCenterRl.removeView(showDocAsMain ? docView : videoView);

            mBlockLayout.addView(showDocAsMain ? docView : videoView);
            mBlockLayout.addView(mCloseIv);
            mBlockLayout.addView(mLoadingPb);
        }

        // The block is hidden while its contents live in the center container.
        mBlockLayout.setVisibility(useCenterLayout ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Swaps video and doc between mTopRl and the small window; the controller is removed and
     * re-added so it stays above the new main view.
     */
    private void switchDocAndVideo(boolean showDocAsMain) {
        this.showDocAsMain = showDocAsMain;
        mTopRl.removeView(showDocAsMain ? docView : videoView);
        mTopRl.removeView(mVideoController);

        // The small window's contents live in whichever container useCenterLayout selects.
        ViewGroup layout = useCenterLayout ? mCenterRl : mBlockLayout;
        layout.removeView(mCloseIv);
        layout.removeView(showDocAsMain ? videoView : docView);
        layout.removeView(mLoadingPb);

        mTopRl.addView(showDocAsMain ? videoView : docView);
        mTopRl.addView(mVideoController);

        layout.addView(showDocAsMain ? docView : videoView);
        layout.addView(mCloseIv);
        layout.addView(mLoadingPb);
    }

    protected void keepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Gated on playing, so a playback the user paused is not resumed by onResume.
        if (player != null && playing) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && playing) {
            player.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Player and site are released before the handler is cleared; the null handler then stops
        // late callbacks from posting.
        releasePlayer();
        releaseVodSite();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void releaseVodSite() {
        if (null == vodSite) {
            return;
        }
        vodSite.setVodListener(null);
        vodSite = null;
    }

    private void stopPlayer() {
        if (player == null) {
            return;
        }

        player.stop();
    }

    private void releasePlayer() {
        // The player is stopped before release; the VodSite listener field is dropped along with
        // the player.
        stopPlayer();

        if (player == null) {
            return;
        }

        player.release();
        vodListener = null;
        player = null;
    }

    @Override
    public void onBackPressed() {
        // In landscape, the first back press only returns to portrait and syncs the controller's
        // icon; a later press exits.
        if (isLandscape) {
            isLandscape = false;
            toggleOrientation();
            mVideoController.setFullScreen(isLandscape);
        } else {
            exiting = true;
            super.onBackPressed();
        }
    }
}
