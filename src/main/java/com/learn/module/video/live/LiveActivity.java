/*
 * Plays a live training room: it reads the room code and title from the launching intent, joins
 * the room with a Player that renders into the video and document views, and lists chat messages.
 * Player callbacks are forwarded as numbered messages to messageHandler, which toasts errors and
 * drives the loading spinner, while chat callbacks post straight to the UI thread. Whichever of
 * the video or document view is not in the top area sits in a small container, either the
 * draggable mBlockLayout box or a 4:3 center strip. Controller events swap, hide, reopen and
 * rotate these views. Lifecycle hooks turn audio off while paused and release the player on
 * destroy.
 */
package com.learn.module.video.live;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.renvenia.lib.common.bean.LiveCodeBean;
import com.renvenia.lib.common.utils.BarUtils;
import com.renvenia.lib.common.utils.KeyboardUtils;
import com.renvenia.lib.common.utils.ScreenUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSVideoView;
import com.learn.module.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Route(path = "/live/activity")
public class LiveActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Filled from the intent extra of the same name by injectExtras; joinRoom reads it and does
     * nothing when it is null.
     */
    @Autowired(name = "codeBean")
    LiveCodeBean liveCodeBean;

    @Autowired(name = "videoName")
    String videoName;

    @BindView(R.id.live_doc_view)
    SxDocView docView;
    @BindView(R.id.live_controller)
    VideoController mVideoController;
    @BindView(R.id.live_top_rl)
    RelativeLayout mTopRl;
    @BindView(R.id.live_center_rl)
    RelativeLayout mCenterRl;
    @BindView(R.id.live_close_iv)
    ImageView mCloseIv;
    @BindView(R.id.live_bottom_ll)
    LinearLayout mBottomLl;
    @BindView(R.id.live_video_view)
    GSVideoView mVideoView;
    @BindView(R.id.live_video_loading_pb)
    ProgressBar mLoadingPb;
    @BindView(R.id.live_block)
    BlockEvenLayout mBlockLayout;
    @BindView(R.id.live_chat_rcv)
    RecyclerView mChatRv;
    @BindView(R.id.live_chat_cet)
    ChatEditText mChatEt;

    private Player player;
    /**
     * switchDocVideo keeps this in step with the views: true puts the video view in the top area
     * and the document view in the small container, false the reverse.
     */
    private boolean docOnTop = false;
    /**
     * toggleOrientation flips the orientation on every call, so each change of this flag must come
     * with exactly one toggle, as onFullScreen and onBackPressed do.
     */
    private boolean fullScreen;
    /**
     * Lets onPause and onResume each call audioSet once per transition, even if one of them runs
     * twice in a row.
     */
    private boolean paused = false;
    private ChatAdapter chatAdapter;
    private List<ChatMsg> chatMessages = new ArrayList<>();
    /**
     * Set from onRoomMute; while true, the send button only shows a toast.
     */
    private boolean chatMuted;
    /**
     * Filled once by initScreenSize; every 4:3 height in this class is screenWidth * 3 / 4, so a
     * 1080-pixel width gives 810.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private int navBarHeight;
    /**
     * Raw screen coordinates of the last touch point; onTouch moves them forward on each move
     * event, so each move applies only the step since the previous event.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * True while the center strip, not the draggable box, holds the small view; close, restore and
     * swap all pick their container from it.
     */
    private boolean inCenterMode;

    /**
     * A Handler built without a Looper binds to the thread that constructs it, which for an
     * activity field is the main thread, so handleMessage runs on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            onHandlerMessage(message);
        }
    };

    /**
     * Decodes the codes that playListener sends: 1 carries the join result int, 2 and 5 carry
     * ready-made text, 3 carries the caching boolean, 4 and 6 carry nothing, and codes without a
     * case are ignored.
     */
    private void onHandlerMessage(Message message) {
        switch (message.what) {
            case 1:
                int code = (int) message.obj;
                ToastUtils.show(ErrorMessages.getStatusText(code));
                // Every join result is toasted; only result 6 also hides both loading indicators.
                if (code == 6) {
                    this.mLoadingPb.setVisibility(View.INVISIBLE);
                    this.mVideoController.hideLoading();
                }
                break;
            case 2:
                ToastUtils.show(message.obj.toString());
                break;
            case 3:
                boolean caching = (boolean) message.obj;
                this.mLoadingPb.setVisibility(caching ? View.VISIBLE : View.INVISIBLE);
                break;
            case 4:
                ToastUtils.show("正在尝试重新连接~");
                // The spinner stays shown until a caching message (3) or join result 6 hides it.
                this.mLoadingPb.setVisibility(View.VISIBLE);
                break;
            case 5:
                ToastUtils.show(message.obj.toString());
                break;
            case 6:
                // Code 6 comes from onVideoEnd; the null check covers the view field having been
                // cleared.
                if (this.mVideoView != null) this.mVideoView.renderDefault(); break;
        }
    }

    /**
     * Only room mute and the two incoming-chat callbacks do anything; attachListeners registers
     * this on the player.
     */
    private OnChatListener chatListener = new OnChatListener() {
        @Override
        public void onChatcensor(String keyword, String revisedMsg) {
        }
        @Override
        public void onRoomMute(boolean isMuteAll) {
            chatMuted = isMuteAll;
            if (isMuteAll) ToastUtils.show("您已被禁言,请联系老师");
        }
        @Override
        public void onMute(boolean isBan) {
        }
        @Override
        public void onChatWithPerson(ChatMsg message) {
            // The player calls back on its own thread; the list and its views change on the UI thread.
            runOnUiThread(() -> {
                if (chatAdapter == null) return;
                chatMessages.add(message);
                chatAdapter.notifyItemInserted(chatMessages.size() - 1);
                // Rebinds from the row before the new one, so with three messages the insert is at
                // 2 and the range starts at 1.
                chatAdapter.notifyItemRangeChanged(chatMessages.size() - 2, chatMessages.size());
                mChatRv.smoothScrollToPosition(chatMessages.size());
            });
        }
        @Override
        public void onChatWithPublic(ChatMsg message) {
            // The player calls back on its own thread; the list and its views change on the UI thread.
            runOnUiThread(() -> {
                if (chatAdapter == null) return;
                chatMessages.add(message);
                chatAdapter.notifyItemInserted(chatMessages.size() - 1);
                chatAdapter.notifyItemRangeChanged(chatMessages.size() - 2, chatMessages.size());
                mChatRv.smoothScrollToPosition(chatMessages.size());
            });
        }
        @Override
        public void onReconnection() {
        }
        @Override
        public void onStuPriChat(boolean isEnable) {
        }
        @Override
        public void onPublish(boolean isPublishing) {
        }
    };

    /**
     * Maps controller buttons to layout changes; the play, pause, seek, speed and download
     * callbacks do nothing here.
     */
    private ControllerListener controllerListener = new ControllerListener() {
        @Override
        public void onBack() {
            finish();
        }
        @Override
        public void onSpeedChanged(double speed) {
        }
        @Override
        public void onPlay() {
        }
        @Override
        public void onSeek(int playback) {
        }
        @Override
        public void onPause() {
        }
        @Override
        public void onPpt() {
            restoreLayout();
        }
        @Override
        public void onVideo() {
            showVideo();
        }
        @Override
        public void onZoom(boolean zoom) {
            // Stored before setCenterMode so that later close, restore and swap calls use the
            // center strip instead of the box.
            inCenterMode = zoom;
            setCenterMode(zoom);
        }
        @Override
        public void onLocation(boolean location) {
            switchDocVideo(location);
        }
        @Override
        public void onDownload() {
        }
        @Override
        public void onFullScreen(boolean fullScreen) {
            // The flag is stored first; toggleOrientation then flips the requested orientation to
            // match it.
            LiveActivity.this.fullScreen = fullScreen;
            toggleOrientation();
        }
    };

    /**
     * Each handled callback only posts a message to messageHandler; the null checks drop callbacks
     * that arrive after onDestroy has cleared the handler.
     */
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onErr(int err) {
            if (messageHandler == null) return;
            messageHandler.sendMessage(messageHandler.obtainMessage(2, ErrorMessages.getErrorText(err)));
        }
        @Override
        public void onPageSize(int x, int y, int w) {
            if (messageHandler == null) return;
            messageHandler.sendEmptyMessage(7);
        }
        @Override
        public void onVideoBegin() {
        }
        @Override
        public void onVideoEnd() {
            if (messageHandler == null) return;
            messageHandler.sendEmptyMessage(6);
        }
        @Override
        public void onAudioLevel(int level) {
        }
        @Override
        public void onCaching(boolean caching) {
            if (messageHandler == null) return;
            messageHandler.sendMessage(messageHandler.obtainMessage(3, caching));
        }
        @Override
        public void onDocSwitch(int docId, String imgPath) {
        }
        @Override
        public void onJoin(int result) {
            if (messageHandler == null) return;
            // The raw result goes to the handler, which toasts its status text and hides the
            // spinners for result 6.
            messageHandler.sendMessage(messageHandler.obtainMessage(1, result));
        }
        @Override
        public void onVideoSize(int width, int height, boolean landscape) {
        }
        @Override
        public void onLeave(int reason) {
            if (messageHandler == null) return;
            messageHandler.sendMessage(messageHandler.obtainMessage(5, ErrorMessages.getStatusText(reason)));
        }
        @Override
        public void onRollcall(int result) {
        }
        @Override
        public void onReconnecting() {
            if (messageHandler == null) return;
            messageHandler.sendEmptyMessage(4);
        }
        @Override
        public void onLiveText(String text, String rgb) {
        }
        @Override
        public void onLiveInfo(LiveInfo info) {
        }
        @Override
        public void onScreenStatus(boolean screenOpened) {
        }
        @Override
        public void onCameraNotify(int cameraStatus) {
        }
        @Override
        public void onGetUserInfo(UserInfo[] userInfo) {
        }
        @Override
        public void onSubject(String subject) {
        }
        @Override
        public void onFileShare(int state, String address, String dlAddress) {
        }
        @Override
        public void onFileShareDl(int progress, String address, String dlAddress) {
        }
        @Override
        public void onVideoDataNotify() {
        }
        @Override
        public void onRosterTotal(int count) {
        }
        @Override
        public void onIdcList(List<PingEntity> idcList) {
        }
        @Override
        public void onUserJoin(UserInfo userInfo) {
        }
        @Override
        public void onUserLeave(UserInfo userInfo) {
        }
        @Override
        public void onRewordEnable(boolean enable, boolean refresh) {
        }
        @Override
        public void onRedBagTip(RewardResult result) {
        }
        @Override
        public void onGotoPay(PayInfo payInfo) {
        }
        @Override
        public void onThirdVote(String id) {
        }
        @Override
        public void onModuleFocus(int type) {
        }
        @Override
        public void onLottery(int personCount, String accountId) {
        }
        @Override
        public void onUserUpdate(UserInfo userInfo) {
        }
        @Override
        public void onInvite(int id, boolean valid) {
        }
        @Override
        public void onMicNotify(int mic) {
        }
        @Override
        public void onPublicMsg(BroadCastMsg broadCastMsg) {
        }
        @Override
        public void onPublish(boolean published) {
        }
    };

    private static void onChatSent(boolean ok, int chatId, String msg) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    /**
     * Order matters: setUpScreen creates the player in joinRoom, and only after that can
     * attachListeners give the player the chat listener.
     */
    @Override
    public void initView() {
        setUpScreen();
        attachListeners();
    }

    public void attachListeners() {
        mBlockLayout.setOnTouchListener(this);
        mVideoController.setOnControllerListener(controllerListener);
        if (player != null) player.setOnChatListener(chatListener);
    }

    /**
     * Extras are injected before joinRoom reads them, and screen sizes are read before
     * layoutTopView uses screenWidth. The chat adapter is also built before the player can deliver
     * chat.
     */
    public void setUpScreen() {
        injectExtras();
        keepScreenOn();
        initScreenSize();
        layoutTopView();
        initChatList();
        joinRoom();
    }

    private void initChatList() {
        mChatRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter shares chatMessages, so the chat callbacks add to this same list and then
        // notify the adapter.
        chatAdapter = new ChatAdapter(R.layout.replay_chat_rcv_item, chatMessages);
        chatAdapter.setShowTime(true);
        mChatRv.setAdapter(chatAdapter);
    }

    private void injectExtras() {
        ARouter.getInstance().inject(this);
    }

    private void joinRoom() {
        // Without a room code nothing is joined and player stays null, so every player call in
        // this class is skipped.
        if (liveCodeBean == null) return;
        mVideoController.setTitleText(videoName);
        InitParam param = new InitParam();
        param.setDomain(liveCodeBean.getDomain());
        param.setNumber(liveCodeBean.getRoomNumber());
        // The same preference key supplies the sender name for outgoing chat in onViewClicked.
        param.setNickName(SpUtils.getInstance().getString("user_nickName"));
        param.setJoinPwd(liveCodeBean.getWatchClientPassword());
        param.setServiceType(ServiceType.TRAINING);
        player = new Player();
        // Both render views are attached before join so that video and document frames go there
        // from the start; join callbacks go to playListener.
        player.setGSVideoView(mVideoView);
        player.setGSDocViewGx(docView);
        player.join(this, param, playListener);
    }

    protected void keepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void layoutTopView() {
        ViewGroup.LayoutParams topLps = mTopRl.getLayoutParams();
        topLps.width = screenWidth;
        // Top area is 4:3 of the screen width, e.g. 1080 wide gives 810 high.
        topLps.height = screenWidth * 3 / 4;
        mTopRl.setLayoutParams(topLps);
        final RelativeLayout.LayoutParams blockLps = (RelativeLayout.LayoutParams) mBlockLayout.getLayoutParams();
        // Posted so the block has been laid out when getWidth is read; the left margin pins it to
        // the right edge, e.g. screen 1080 and block 360 give a margin of 720.
        mVideoController.post(() -> {
            blockLps.setMargins(LiveActivity.this.screenWidth - mBlockLayout.getWidth(), 0, 0, 0);
            mBlockLayout.setLayoutParams(blockLps);
        });
        mVideoController.setVideoTop(docOnTop);
    }

    private void initScreenSize() {
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        statusBarHeight = BarUtils.getStatusBarHeight();
        navBarHeight = BarUtils.getNavBarHeight();
    }
    /**
     * Drags the view it is attached to (mBlockLayout) within the screen, and returns true for
     * every event so the view keeps getting the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录开始滑动时手指距屏幕左边、上边的距离
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指当前位置距屏幕左边、上边的距离
                int currX = (int) event.getRawX();
                int currY = (int) event.getRawY();
                // 本次滑动的距离
                int changeX = currX - touchDownX;
                int changeY = currY - touchDownY;
                // 视图只能在屏幕范围内移动
                int left = v.getLeft() + changeX;
                int top = v.getTop() + changeY;
                int right = v.getRight() + changeX;
                int bottom = v.getBottom() + changeY;
                // Each overshoot keeps the width or height, e.g. screen 1080, width 360 and a
                // computed right of 1150 give right 1080 and left 720; the bottom limit leaves out
                // the status and navigation bar heights.
                if (left < 0) { left = 0; right = left + v.getWidth(); }
                if (right > screenWidth) { right =  screenWidth; left =  right - v.getWidth(); }
                if (top < 0) { top = 0; bottom = top + v.getHeight(); }
                if (bottom > screenHeight - statusBarHeight - navBarHeight) {
                    bottom = screenHeight - statusBarHeight - navBarHeight;
                    top = bottom - v.getHeight();
                }
                // 在合法范围内移动视图
                v.layout(left, top, right, bottom);
                // 再次记录开始滑动时手指距屏幕左边、上边的距离
                touchDownX = currX;
                touchDownY = currY;
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                // 将当前位置写入布局参数
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)v.getLayoutParams();
                // layout() alone would be undone by the next layout pass, so the final spot is
                // saved as margins; the top margin subtracts screenWidth * 3 / 4, the height
                // layoutTopView gives the top area.
                lps.setMargins(v.getLeft(), v.getTop() - screenWidth * 3 / 4, 0, 0);
                v.setLayoutParams(lps);
                break;
        }
        return true;
    }

    /**
     * Portrait or sensor-portrait switches to sensor landscape with a full-size top area and the
     * fullscreen flag. Any other requested value, unspecified included, switches to sensor
     * portrait with the 4:3 top area.
     */
    private void toggleOrientation() {
        ViewGroup.LayoutParams topLps = mTopRl.getLayoutParams();
        int orientation = this.getRequestedOrientation();
        int newOrientation;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            mTopRl.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            topLps.height = ViewGroup.LayoutParams.MATCH_PARENT;
            topLps.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            mTopRl.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            topLps.height = screenWidth * 3 / 4;
            topLps.width = screenWidth;
        }
        mTopRl.setLayoutParams(topLps);
        this.setRequestedOrientation(newOrientation);
    }

    /**
     * The close icon hides the small container and the send button posts public chat; both clicks
     * arrive through the view binding.
     */
    @OnClick({R.id.live_close_iv, R.id.live_chat_send_btn})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.live_close_iv) {
            mVideoController.updateSideIcons();
            // videoSet(true) is called only when the video view is the one in the container being
            // closed; showVideo later calls videoSet(false).
            if (!docOnTop && player != null) player.videoSet(true);
            if (inCenterMode) {
                ViewGroup.LayoutParams centerLps = mCenterRl.getLayoutParams();
                // Height 0 collapses the strip while it keeps its children; restoreLayout gives it
                // back its 4:3 height.
                centerLps.height = 0;
                mCenterRl.setLayoutParams(centerLps);
            } else {
                mBlockLayout.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.live_chat_send_btn) {
            // Checks run in order: mute, then empty text, then a missing player, and each one
            // stops the send.
            if (chatMuted) {
                ToastUtils.show("您已被禁言,请联系老师");
                return;
            }
            String text = mChatEt.getChatText();
            if (TextUtils.isEmpty(text)){
                ToastUtils.show("聊天内容不能为空哦~");
                return;
            }
            if (player == null) return;
            // A random UUID serves as the id of the outgoing message.
            String uuid = UUID.randomUUID().toString();
            ChatMsg msg = new ChatMsg(text, mChatEt.getRichText(), 0, uuid);
            msg.setSender(SpUtils.getInstance().getString("user_nickName"));
            player.chatToPublic(msg, LiveActivity::onChatSent);
            mChatEt.setText("");
            // The sent message is added to the local list through the same path as incoming public
            // chat, so it shows at once.
            chatListener.onChatWithPublic(msg);
            KeyboardUtils.hideKeyboard(this);
        }
    }

    /**
     * Leaves the room, drops both listeners, detaches both render views and then releases the
     * player; the activity's listener fields are cleared as well.
     */
    private void releasePlayer() {
        if (player != null) {
            player.leave();
            playListener = null;
            player.setOnChatListener(null);
            player.setOnQaListener(null);
            chatListener = null;
            player.setGSVideoView(null);
            player.setGSDocViewGx(null);
            player.release(this);
        }
    }

    @Override
    protected void onDestroy() {
        // After the player is released, pending messages are removed and the handler is nulled, so
        // any player callback that still arrives returns early.
        super.onDestroy();
        releasePlayer();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * A view that still has a parent cannot be added again, so every view is removed from its
     * container before it is re-added. The incoming top view goes in at index 0 so the other top
     * children stay above it. The close icon and spinner are re-added after the swapped view so
     * they draw above it.
     */
    private void switchDocVideo(boolean docOnTop) {
        this.docOnTop = docOnTop;
        mTopRl.removeView(docOnTop ? this.docView : this.mVideoView);
        // The small container is whichever one inCenterMode selects.
        ViewGroup bottomView = inCenterMode ? this.mCenterRl : this.mBlockLayout;
        bottomView.removeView(this.mCloseIv);
        bottomView.removeView(docOnTop ? this.mVideoView : this.docView);
        bottomView.removeView(this.mLoadingPb);
        mTopRl.addView(docOnTop ? this.mVideoView : this.docView, 0);
        bottomView.addView(docOnTop ? this.docView : this.mVideoView);
        bottomView.addView(this.mCloseIv);
        bottomView.addView(this.mLoadingPb);
    }

    /**
     * Opening gives the center strip a 4:3 height and moves the small view, close icon and spinner
     * into it from the box. Closing collapses the strip to 0 and moves them back.
     */
    private void setCenterMode(final boolean open) {
        ViewGroup.LayoutParams centerLps = mCenterRl.getLayoutParams();
        centerLps.height = open ? screenWidth * 3 / 4 : 0;
        mCenterRl.setLayoutParams(centerLps);
        if (open) {
            this.mBlockLayout.removeView(this.mCloseIv);
            this.mBlockLayout.removeView(this.mLoadingPb);
            this.mBlockLayout.removeView(this.docOnTop ? this.docView : this.mVideoView);
            this.mCenterRl.addView(this.docOnTop ? this.docView : this.mVideoView);
            this.mCenterRl.addView(this.mCloseIv);
            this.mCenterRl.addView(this.mLoadingPb);
        } else {
            this.mCenterRl.removeView(this.mCloseIv);
            this.mCenterRl.removeView(this.mLoadingPb);
            this.mCenterRl.removeView(this.docOnTop ? this.docView : this.mVideoView);
            this.mBlockLayout.addView(this.mCloseIv);
            this.mBlockLayout.addView(this.mLoadingPb);
            // Index 0 puts the view under the close icon and spinner that were just added back.
            this.mBlockLayout.addView(this.docOnTop ? this.docView : this.mVideoView, 0);
        }
        // The box is hidden while the strip is open and shown again when it closes.
        this.mBlockLayout.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Reopens the small container and then calls videoSet(false), undoing the videoSet(true) that
     * closing the video box calls.
     */
    private void showVideo() {
        restoreLayout();
        if (player == null) return;
        player.videoSet(false);
    }

    /**
     * Undoes the close click on whichever container is active: the strip gets its 4:3 size back,
     * or the box is made visible again.
     */
    private void restoreLayout() {
        if (inCenterMode) {
            ViewGroup.LayoutParams centerLps = mCenterRl.getLayoutParams();
            centerLps.width  = screenWidth;
            centerLps.height = screenWidth * 3 / 4;
            mCenterRl.setLayoutParams(centerLps);
        } else {
            mBlockLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player == null) return;
        // audioSet(false) runs only if onPause had called audioSet(true).
        if (paused) {
            player.audioSet(false);
            paused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player == null) return;
        if (!paused) {
            player.audioSet(true);
            paused = true;
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back leaves full screen by clearing the flag, rotating back and telling
        // the controller, and the activity stays open.
        if (fullScreen) {
            fullScreen = false;
            toggleOrientation();
            mVideoController.setFullScreen(fullScreen);
        } else {
            super.onBackPressed();
        }
    }
}
