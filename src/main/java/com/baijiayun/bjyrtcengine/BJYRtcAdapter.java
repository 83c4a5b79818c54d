/*
 * Adapts an RTC engine interface onto an SDK: a LivePlayer handles local capture, preview and
 * publishing, and one SFUSession is opened for each token name found in the room info. Each
 * session reports to its own BJYRtcSDKEventHandler, and remote streams are kept in a map keyed by
 * "openId_sessionType". URL playback uses bjyMediaPlayer instances keyed by uid, with their
 * parameters saved so they can be reopened after a phone interruption or a player error.
 * initEngine must run first, because it creates the LivePlayer, the per-token handlers and the
 * screenshot thread that the later calls rely on. dispose tears these down in a fixed order.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.EventHandler.BJYRtcSDKEventHandler;
import com.baijiayun.bjyrtcengine.iPlayer.IRenderView;
import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;
import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;
import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayerObserver;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.LivePlayerObserver;
import com.baijiayun.bjyrtcsdk.SFUSession;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseAdapter and reads and writes its fields mRtcEventObserver, mSelfPublished, mToken,
 * mLocalUserId, mVideoLevel, mUserNumber, isVideoAttached, isAudioAttached, videoResolution and
 * bFrontCamera, which are not declared here.
 */
public class BJYRtcAdapter extends BaseAdapter{
    private static final String TAG = "bjyrtc-" + BJYRtcAdapter.class.getSimpleName();
    private Context mContext = null;

    /**
     * Created in initEngine and set back to null in dispose, so most calls check it for null and
     * return -1, false or nothing when it is missing.
     */
    private LivePlayer mLivePlayer = null;
    /**
     * Keyed by token name from Enums.BJYTokenNameGroup. The "token" entry is the publishing
     * session. A non-empty map means a room is joined, so joinRoom refuses to run until
     * closeSessions clears it.
     */
    private HashMap<String, SFUSession> mSFUSessionGroup = new HashMap<>();
    // 每种连接有专用的事件处理器
    private HashMap<String, BJYRtcSDKEventHandler> mEventHandlerGroup = new HashMap<>();
    // 所有sdk画面流
    private HashMap<String, RemoteStream> mRemoteStream = new HashMap<>();
    /**
     * Every canvas built by createVideoCanvas is added here so that dispose can release its
     * renderer.
     */
    private List<BJYRtcEngine.BJYVideoCanvas> mCanvasList = new ArrayList<>();

    /**
     * One player per uid regardless of session type. A second playAV for the same uid replaces the
     * earlier player unless that player is still creating.
     */
    private ConcurrentHashMap<String, bjyMediaPlayer> mediaPlayerList = new ConcurrentHashMap<>();
    private final static int mConnTimeout = 3000; // 3 seconds

    /**
     * Kept in step with mediaPlayerList. An entry outlives its player after an automatic stop,
     * with isAutoClose set, so stopOrRestartAvStream can rebuild the player later.
     */
    private HashMap<String, bjyMediaPlayer.AVParameters> mAVParams = new HashMap<String, bjyMediaPlayer.AVParameters>();

    /**
     * VP8 until joinRoom picks the codec from the room info.
     */
    protected LivePlayer.CodecSupported mVideoCodec = LivePlayer.CodecSupported.VP8;
    /**
     * Bitmaps are written to disk on this thread rather than in the capture callback. It is
     * started in initEngine and quit and joined in dispose.
     */
    private HandlerThread mScreenshotThread;
    private Handler mScreenshotThreadHandler;
    /**
     * Overwritten by each saveScreenshot call, so every call copies it into a local before the
     * asynchronous capture starts.
     */
    private String mScreenshotFileName = "";

    /**
     * Set to true by dispose and never reset here.
     */
    private boolean mIsDisposing = false;

    // media servers {area:[array of media servers], ...}
    private String mMediaServers = "";
    // the options of the media server switched to, used when joining from then on
    private SFUSession.SFUSessionOptions mMediaServerOptions;

    private boolean mEnableLogReport = true;
    /**
     * Cleared at the start of every joinRoom, then filled from webrtc_log_url by parseWebrtcExt
     * before it is handed to the peer log report.
     */
    private ArrayList<String> mLogServerList = new ArrayList<>();

    /**
     * The last non-null room info given to joinRoom. switchMediaServer uses it to rejoin.
     */
    private Map<String, Object> mRoomInfo;
    private String mRoomId;
    private String mUsername;

    /**
     * Zero means not set. A value from an earlier join stays in place if later room info lacks the
     * key.
     */
    private int mVideoKeyframeInterval;

    /**
     * Builds the map key for a remote stream. For example, openId "42" with session type 1 gives
     * "42_1".
     */
    public String getStreamKey(String openId, int sessionType) {
        return openId + "_" + Integer.toString(sessionType);
    }

    /**
     * Converts the enum to its integer first, so keys built from either overload match one
     * another.
     */
    public String getStreamKey(String openId, Enums.BJYSessionType sessionType) {
        return openId + "_" + Integer.toString(Enums.SessionTypeToInteger(sessionType));
    }

    public boolean isDisposing() {
        return mIsDisposing;
    }

    /**
     * When the "token" session exists, its own state is returned. Otherwise the adapter's flag is
     * returned, and that flag is only set by publish and cleared by leaveRoom and dispose.
     */
    @Override
    public boolean isPublished() {
        SFUSession sfuSession = mSFUSessionGroup.get("token");
        if (sfuSession != null)
            return sfuSession.isPublished();

        return mSelfPublished;
    }

    /**
     * A null stream removes the entry, so the map never holds null values. The mute loops below
     * rely on this.
     */
    public void updateBJYRemoteStream(String openId, RemoteStream stream, Enums.BJYSessionType sessionType){
        String key = getStreamKey(openId, sessionType);
        if (stream == null) {
            mRemoteStream.remove(key);
        } else {
            mRemoteStream.put(key, stream);
        }
    }

    /**
     * Returns null early only when both the id and the map are empty. An empty id with a non-empty
     * map is still looked up under a key such as "_1".
     */
    public RemoteStream findBJYRemoteStream(String openId, int sessionType){
        if(openId.isEmpty() && mRemoteStream.isEmpty()){
            return  null;
        }
        return mRemoteStream.get(getStreamKey(openId, sessionType));
    }

    public BJYRtcAdapter(Context context){
        this.mContext = context;
    }

    private BJYRtcSDKEventHandler getEventHandler(String tokenName) {
        return mEventHandlerGroup.get(tokenName);
    }

    /**
     * Always returns true. Handlers exist only after this runs, so setRtcEngineObserver must be
     * called afterwards to reach them.
     */
    @Override
    public boolean initEngine(Map<String, Object> engineConfig){
        for (String session: Enums.BJYTokenNameGroup) {
            mEventHandlerGroup.put(session, new BJYRtcSDKEventHandler(this, Enums.StringToSessionType(session)));
        }

        mLivePlayer = new LivePlayer(mContext);
        mLivePlayer.addObserver(mLivePlayerObserver);

        mScreenshotThread =
                new HandlerThread("VideoScreenshotThread");
        mScreenshotThread.start();
        mScreenshotThreadHandler =
                new Handler(mScreenshotThread.getLooper());

        // hw_acceleration must be a Boolean or the cast throws. It is applied before
        // mLivePlayer.init, so the setting is in place when init runs.
        Object hw_acceleration = engineConfig.get("hw_acceleration");
        if(hw_acceleration != null) {
            mLivePlayer.setEnableHWAcceleration((Boolean) hw_acceleration);
        }

        mLivePlayer.init();

        return true;
    }

    /**
     * Stops or restarts URL players for every uid in mAVParams, or only for the uid matching
     * openId (ignoring case) when one is given. Stopping disposes the player and marks its
     * parameters isAutoClose. Restarting touches only entries marked that way, clears the mark,
     * and calls playAV again with the saved parameters.
     */
    private void stopOrRestartAvStream(boolean isStop, String openId) {
        Log.i(TAG, "stopOrRestartAvStream, stop:" + isStop + ", uid:" + openId + ", av params size:" + mAVParams.size());
        Set<String> uidSet = mAVParams.keySet();
        Iterator<String> itr = uidSet.iterator();
        while (itr.hasNext()) {
            String uid = itr.next();
            // A null or empty openId means all uids are handled.
            if (openId != null && !openId.isEmpty()) {
                if (uid.compareToIgnoreCase(openId) != 0) {
                    continue;
                }
            }

            // The mark is set only when a live player was found. Parameters without a player are
            // never marked and are never replayed.
            if (isStop) {
                bjyMediaPlayer mp = mediaPlayerList.get(uid);
                if (mp != null) {
                    Log.w(TAG, "Dispose bjy media player[uid=" + uid + "] automatically");
                    mp.dispose();
                    mediaPlayerList.remove(uid);
                    mAVParams.get(uid).isAutoClose = true;
                }
            } else {
                if (mAVParams.get(uid).isAutoClose) {
                    Log.w(TAG, "Replay bjy media player[uid=" + uid + "] automatically");
                    mAVParams.get(uid).isAutoClose = false;
                    // When the saved view still has a parent, it is swapped for a fresh
                    // SurfaceRenderView at the same parent before replay. With no parent, playAV
                    // runs with the old view unchanged.
                    SurfaceRenderView view = mAVParams.get(uid).view;
                    if (view != null) {
                        Log.i(TAG, "remove old surface view from parent");
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            parent.removeView(view);

                            Log.i(TAG, "create a new surface view");
                            mAVParams.get(uid).view = new SurfaceRenderView(mContext);

                            parent.addView(mAVParams.get(uid).view);
                        }

                        // playAV puts a new parameter object under the same uid. This replaces an
                        // existing key, which is not a structural change, so the keySet iteration
                        // above can continue.
                        playAV(mAVParams.get(uid));
                    } else {
                        Log.e(TAG, "Surface view disappeared, cannot play automatically");
                    }

                }
            }
        }
    }

    /**
     * On stop, local and remote audio are turned off, with updateAudioEnabledState called on each
     * stream first. On resume, revertAudioEnableState is called on each stream, and
     * setAudioEnabled(true) is not called on the LivePlayer. URL players are then stopped or
     * restarted for all uids.
     */
    @Override
    public void phoneStateChanged(boolean isStop) {
        // lock our own stream(local & remote)
        if (isStop) {
            if (mLivePlayer != null && mLivePlayer.getLocalStream() != null) {
                mLivePlayer.getLocalStream().updateAudioEnabledState();
                mLivePlayer.setAudioEnabled(false);
            }
            Set<String> sidSet = mRemoteStream.keySet();
            Iterator<String> itr = sidSet.iterator();
            while (itr.hasNext()) {
                String sid = itr.next();
                if (mRemoteStream.get(sid) != null) {
                    mRemoteStream.get(sid).updateAudioEnabledState();
                    mRemoteStream.get(sid).setAudioEnabled(false);
                }
            }
        } else {
            if (mLivePlayer != null && mLivePlayer.getLocalStream() != null) {
                mLivePlayer.getLocalStream().revertAudioEnableState();
            }
            Set<String> sidSet = mRemoteStream.keySet();
            Iterator<String> itr = sidSet.iterator();
            while (itr.hasNext()) {
                String sid = itr.next();
                if (mRemoteStream.get(sid) != null) {
                    mRemoteStream.get(sid).revertAudioEnableState();
                }
            }
        }

        // restart all playAV
        stopOrRestartAvStream(isStop, null);
    }

    @Override
    public String getSdkVersion() {
        return LivePlayer.getVersion();
    }

    /**
     * Players are released first, then the screenshot queue is emptied and the thread is joined so
     * that any write already running finishes. After that the canvases are released, the attach
     * flags are reset, and the LivePlayer is disposed last. SFU sessions are not closed here; the
     * LivePlayer observer's dispose callback calls closeSessions.
     */
    @Override
    public void dispose() {
        // mAVParams is cleared only inside this branch, so its entries stay if no player is alive.
        if (mediaPlayerList.size() > 0) {
            Collection<bjyMediaPlayer> values = mediaPlayerList.values();
            for (bjyMediaPlayer mp : values) {
                mp.dispose();
            }
            mediaPlayerList.clear();
            mAVParams.clear();
        }

        mIsDisposing = true;
        if (mScreenshotThreadHandler != null) {
            mScreenshotThreadHandler.removeCallbacksAndMessages(null);
        }
        mScreenshotThread.quit();
        try {
            mScreenshotThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            Log.e(TAG, "Interrupted while waiting for the write to disk(video screenshot) " +
                    "to complete.");
        }

        Log.v(TAG, "---=== release all video renderer(local & remote)");
        for (BJYRtcEngine.BJYVideoCanvas canvas : mCanvasList) {
            if (canvas != null) {
                canvas.dispose();
            }
        }

        mCanvasList.clear();

        mSelfPublished = false;
        isVideoAttached = false;
        isAudioAttached = false;

        if (mLivePlayer != null) {
            mLivePlayer.dispose();
            mLivePlayer = null;
        }

        Log.v(TAG, "---=== BJYRtcEngine dispose done");
    }

    /**
     * Reports false before initEngine or after dispose. Otherwise it returns the LivePlayer's
     * static hardware H.264 encoder check.
     */
    @Override
    public boolean isH264VideoCodecSupported() {
        boolean ret;

        if (mLivePlayer == null) {
            ret = false;
        } else {
            ret = LivePlayer.isH264HwEncodeSupported();
        }

        return ret;
    }


    /**
     * Matches H264, VP8 or VP9 ignoring case, and falls back to VP8 for anything else. joinRoom
     * passes String.valueOf of a missing key, which is "null"; that is non-empty, matches nothing,
     * and yields VP8.
     */
    private LivePlayer.CodecSupported getVideoCodec(String codec) {
        LivePlayer.CodecSupported codecValue = LivePlayer.CodecSupported.VP8;

        if (codec == null || codec.isEmpty()) {
            Log.w(TAG, "Not set video codec, use VP8 by default");
            return codecValue;
        }

        if (codec.equalsIgnoreCase(LivePlayer.CodecSupported.H264.toString())) {
            codecValue = LivePlayer.CodecSupported.H264;
        } else if (codec.equalsIgnoreCase(LivePlayer.CodecSupported.VP8.toString())) {
            codecValue = LivePlayer.CodecSupported.VP8;
        } else if (codec.equalsIgnoreCase(LivePlayer.CodecSupported.VP9.toString())) {
            codecValue = LivePlayer.CodecSupported.VP9;
        }

        return codecValue;
    }

    /**
     * Refreshes the cached server list from the "token" session, so it needs a joined room.
     */
    @Override
    public String getMediaServers() {
        mMediaServers = mSFUSessionGroup.get("token").getmMediaServersAddress();
        return mMediaServers;
    }

    // {area:[array of media servers], area:[array of media servers], ...}
    private String getMediaServerArea(String toMediaServerName) {
        String result = null;

        try {
            if (mMediaServers.isEmpty()
                    || mMediaServers.equals("null")) {
                return result;
            }

            if (toMediaServerName.isEmpty()
                    || toMediaServerName.equals("null")) {
                return result;
            }

            JSONObject jsonObject = new JSONObject(mMediaServers);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String area = iterator.next();
                if (jsonObject.has(area)) {
                    JSONArray servers = jsonObject.getJSONArray(area);
                    int index = servers.toString().indexOf(toMediaServerName);
                    // A serialized array always starts with '[', so a real match is never at index
                    // 0, and index > 0 works as a found test.
                    if (index > 0) {
                        result = area;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean switchMediaServer(String toMediaServer) {
        // Publishing is stopped at once. Leaving and rejoining with the stored room info, on the
        // new server's options, happen 500 ms later on the main looper. true is returned before that rejoin runs, so the rejoin
        // result is not reported here.
        unpublish();

        String area = getMediaServerArea(toMediaServer);

        // These options are stored and reused by every later joinRoom, not only by the rejoin
        // posted below. The area may be null when no match was found.
        SFUSession.SFUSessionOptions options = new SFUSession.SFUSessionOptions();
        options.setArea(area);
        options.setMediaServer(toMediaServer);
        mMediaServerOptions = options;

        Log.d(TAG, "switch to media server area:" + area + ", name:" + toMediaServer);

        Handler mainHandler = new Handler(Looper.getMainLooper()); // UIHandler
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // leaveRoom empties the session group, which joinRoom needs before it will run
                // again. If no room info was ever stored, joinRoom returns -1.
                leaveRoom();
                joinRoom(mRoomInfo);
            }
        }, 500);

        return true;
    }

    /**
     * Stores the room info before checking anything, so even a rejected call updates what a later
     * rejoin will use. It returns -1 when sessions already exist, when there is no LivePlayer,
     * when the info is null, or when the token or uid is missing. Otherwise it returns 0, even if
     * a session failed to connect.
     */
    @Override
    public int joinRoom(Map<String, Object> roomInfo) {
        if (roomInfo != null) {
            mRoomInfo = roomInfo;
        }

        if (!mSFUSessionGroup.isEmpty()) {
            Log.w(TAG, "Not empty sfu session group, cannot join another room!");
            return -1;
        }

        if (mLivePlayer == null) {
            Log.w(TAG, "LivePlayer is null!");
            return -1;
        }

        if (roomInfo == null) {
            Log.w(TAG, "Room info is null, cannot join room!");
            return -1;
        }

        mLogServerList.clear();

        // String.valueOf turns a missing key into the text "null", which is why the checks below
        // compare against "null" as well as the empty string.
        mToken = String.valueOf(roomInfo.get("token"));
        mRoomId = String.valueOf(roomInfo.get("roomid"));
        mUsername = String.valueOf(roomInfo.get("username"));

        if((roomInfo.get("video_keyframe_interval")) != null) {
            // The value's toString must parse as an int, or a NumberFormatException leaves this
            // method.
            mVideoKeyframeInterval = Integer.parseInt(roomInfo.get("video_keyframe_interval").toString());
        }

        // set resolutions
        Map<String, Object> webrtcInfo;

        // The webrtc_ext block is parsed before any session is built, so its resolution presets
        // and log servers are in place first. Without webrtc_info, a map holding only "token" is
        // built, so the loop below can only find that name.
        webrtcInfo = (Map<String, Object>) roomInfo.get("webrtc_info");
        if (webrtcInfo != null) {
            Map<String, Object> webrtcExt = (Map<String, Object>) webrtcInfo.get("webrtc_ext");
            if (webrtcExt != null) {
                parseWebrtcExt(webrtcExt);
            }
        } else {
            webrtcInfo = new HashMap<>();
            webrtcInfo.put("token", mToken);
        }

        // Example: room info without "token" gives mToken "null", so the token is taken from
        // webrtc_info instead.
        if (mToken.isEmpty() || mToken.equals("null")) {
            mToken = (webrtcInfo == null) ? "" : String.valueOf(webrtcInfo.get("token"));
        }
        mLocalUserId = String.valueOf(roomInfo.get("uid"));

        if (mToken == null || mToken.isEmpty() || mToken.equals("null")
                || mLocalUserId == null || mLocalUserId.isEmpty() || mLocalUserId.equals("null")) {
            // Needs an observer to be set already, because mRtcEventObserver is used without a
            // null check here.
            mRtcEventObserver.onOccurError(BJYRtcErrors.NOT_FOUND_TOKEN);
            return -1;
        }
        Log.i(TAG, "Local user id:" + mLocalUserId);

        // set video codec
        mVideoCodec = getVideoCodec(String.valueOf(roomInfo.get("video_codec")));
        mLivePlayer.setVideoCodec(mVideoCodec);

        // 加入多个会议
        SFUSession.SFUSessionOptions options = mMediaServerOptions != null ? mMediaServerOptions : new SFUSession.SFUSessionOptions();

        options.setVideoLevel(mVideoLevel);
        mUserNumber = String.valueOf(roomInfo.get("usernumber"));
        options.setUserNumber(mUserNumber);

        // The keyframe interval is only passed on when it is positive; zero leaves the session
        // default.
        if(mVideoKeyframeInterval > 0){
            options.setKeyframeInterval( mVideoKeyframeInterval);
        }

        // Falls back to webrtc_signal_uri when bjy_signal_server is missing or empty.
        String signalingURL = String.valueOf(roomInfo.get("bjy_signal_server"));
        if (signalingURL.isEmpty()
                || signalingURL.equals("null")) {
            signalingURL = (webrtcInfo == null) ? "" : String.valueOf(webrtcInfo.get("webrtc_signal_uri"));
        }
        options.setSignalingURL(signalingURL);

        String localUserId = mLocalUserId;
        // Opens one session for each token name in the group that has a non-empty value in
        // webrtcInfo. Names without a value are skipped.
        for (String name : Enums.BJYTokenNameGroup) {
            if (webrtcInfo == null || webrtcInfo.get(name) == null) {
                continue;
            }

            String token = String.valueOf(webrtcInfo.get(name));
            if (token != null && token.isEmpty()) {
                continue;
            }
            Log.v(TAG, "Found token: " + name + ", " + token);

            // the screen session uses the local user id offset by 3
            if (name.compareToIgnoreCase("screen_token") == 0) {
                // The uid must be numeric, or Integer.valueOf throws. For example, uid "100" gives
                // "103".
                localUserId = String.valueOf(Integer.valueOf(mLocalUserId) + 3);
            }

            // registe local user id，for remote sessions received.
            getEventHandler(name).setLocalUserId(localUserId);

            SFUSession sfuSession = new SFUSession(token, localUserId, options, mLivePlayer);
            sfuSession.setSessionType(Enums.StringToSessionType(name));
            sfuSession.addObserver(getEventHandler(name));

            // The session is stored before it connects, so a failed connect still leaves it in the
            // group until it is closed.
            mSFUSessionGroup.put(name, sfuSession);

            try {
                // A connect failure is only printed; the loop moves on to the next token.
                sfuSession.connect(mConnTimeout);
            } catch (SessionConnectException e) {
                e.printStackTrace();
            }
        }

        // start log report
        boolean enableLog = true;
        if (roomInfo.get("enable_log_report") != null)
            enableLog = Boolean.valueOf(String.valueOf(roomInfo.get("enable_log_report")));
        // This runs after the sessions exist, so each of them receives the setting too.
        enableLogReport(enableLog);

        if (enableLog) {
            // The log server list here was filled by parseWebrtcExt during this same join.
            PeerStatsReportParams params = new PeerStatsReportParams(mLogServerList, mRoomId, mLocalUserId, mToken, mUsername, getSdkVersion());
            mLivePlayer.startPeerLogReport(params);
        }

        return 0;
    }

    /**
     * Returns a preset for the four names, matched ignoring case, and null for any other name,
     * which parseWebrtcExt skips.
     */
    private VideoLevelInfo getInitVideoLevelInfo(String levelName) {
        if (levelName.equalsIgnoreCase("mobileQVGA")) {
            return new VideoLevelInfo(levelName, 320, 240, 100, 100, 200, 20, 32);
        } else if (levelName.equalsIgnoreCase("mobileVGA")) {
            return new VideoLevelInfo(levelName, 640, 480, 200, 200, 300, 20, 32);
        } else if (levelName.equalsIgnoreCase("mobileHD")) {
            return new VideoLevelInfo(levelName, 1280, 720, 1000, 1000, 1500, 25, 64);
        } else if (levelName.equalsIgnoreCase("mobileFULLHD")) {
            return new VideoLevelInfo(levelName, 1920, 1080, 2000, 2000, 3000, 25, 64);
        } else {
            return null;
        }
    }

    /**
     * The resolution value may be a JSON object or a string, because it is parsed from its
     * toString. Each level named in Enums.BJYResolutionGroup starts from its preset, and each
     * non-zero field overrides it. getInt throws on a missing field, and the outer catch then
     * drops the remaining levels and the log URLs.
     */
    private void parseWebrtcExt(Map<String, Object> webrtcInfo) {
        try {
            Map<String, Object> resolutionJsonMap = new HashMap<>();

            JSONObject infoJson = new JSONObject(webrtcInfo);
            if (infoJson.has("resolution")) {
                JSONObject resolutionJson = new JSONObject(infoJson.get("resolution").toString());
                Iterator<String> iterator = resolutionJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    resolutionJsonMap.put(key, resolutionJson.getString(key));
                }

                // An empty resolution object returns here, before webrtc_log_url is read.
                if (resolutionJsonMap.isEmpty()) {
                    return;
                }

                for (String key : Enums.BJYResolutionGroup) {
                    if (resolutionJsonMap.get(key) != null) {
                        String keyResolutionStr = String.valueOf(resolutionJsonMap.get(key));
                        JSONObject keyResolutionJson = new JSONObject(keyResolutionStr);
                        String keyName = String.valueOf(keyResolutionJson.get("name"));
                        VideoLevelInfo videoLevelInfo = getInitVideoLevelInfo(keyName);
                        // a level that is not one of the presets is skipped
                        if (videoLevelInfo == null) {
                            continue;
                        }
                        // override default setting
                        if (!keyName.isEmpty()) {
                            videoLevelInfo.name = keyName;
                        }

                        int width = keyResolutionJson.getInt("width");
                        if (width != 0) {
                            videoLevelInfo.width = width;
                        }

                        int height = keyResolutionJson.getInt("height");
                        if (height != 0 ) {
                            videoLevelInfo.height = height;
                        }

                        int max_framerate = keyResolutionJson.getInt("max_framerate");
                        if (max_framerate != 0) {
                            videoLevelInfo.maxFramerate = max_framerate;
                        }

                        int min_bitrate = keyResolutionJson.getInt("min_bitrate");
                        if (min_bitrate != 0) {
                            videoLevelInfo.minBitrate = min_bitrate;
                        }

                        int max_bitrate = keyResolutionJson.getInt("max_bitrate");
                        // The minimum is applied first, so it is the bar here. For example, with
                        // min 400 and max 350, maxBitrate keeps the preset value.
                        if (max_bitrate != 0 && max_bitrate >= videoLevelInfo.minBitrate) {
                            videoLevelInfo.maxBitrate = max_bitrate;
                        }

                        int audio_max_bitrate = keyResolutionJson.getInt("audio_max_bitrate");
                        if (audio_max_bitrate != 0) {
                            videoLevelInfo.maxAudioBitrate = audio_max_bitrate;
                        }

                        mLivePlayer.updateVideoLevelInfos(videoLevelInfo);
                    }
                }
            }

            if (infoJson.has("webrtc_log_url")) {
                JSONArray log_urls = infoJson.getJSONArray("webrtc_log_url");

                for (int i = 0; i < log_urls.length(); i++) {
                    String url = log_urls.getString(i);
                    Log.i(TAG, "Log server[" + i + "]:" + url);
                    // Empty URLs are not added.
                    if (!url.isEmpty()) {
                        mLogServerList.add(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpublishes only when the "token" session reports it is published, then disposes every
     * session.
     */
    private void leaveRoom() {
        SFUSession sfuSession = mSFUSessionGroup.get("token");
        if (sfuSession != null && sfuSession.isPublished()) {
            unpublish();
            mSelfPublished = false;
        }
        closeSessions();
    }

    // close all valid sessions
    private void closeSessions() {
        // Only names in the token group are disposed, and the map is cleared afterwards in any
        // case.
        for (String name : Enums.BJYTokenNameGroup) {
            // 销毁各种会议
            SFUSession session = mSFUSessionGroup.get(name);
            if (session != null) {
                Log.v(TAG, "---=== dispose SFUSession [" + name + "]");
                session.dispose();
            }
        }
        mSFUSessionGroup.clear();
    }

    // 需要保证已经在房间里，才能发布流到房间。 --> 普通会议
    @Override
    public void publish(boolean audio, boolean video) {
        SFUSession pubSession = mSFUSessionGroup.get("token");
        if (pubSession == null) {
            mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
            return;
        }

        if (mLivePlayer != null) {
            mLivePlayer.publish(audio, video, mLocalUserId, pubSession);
        }

        mSelfPublished = true;

        muteLocalCamera(!video);
        muteLocalMic(!audio);

        isVideoAttached = video;
        isAudioAttached = audio;
    }

    @Override
    public void unpublish() {
        // 只有已发布才能取消发布流
        if (!isPublished()) {
            Log.w(TAG, "### Not publish yet, discard unpublish.");
            return;
        }

        SFUSession pubSession = mSFUSessionGroup.get("token");
        if (pubSession == null) {
            mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
            return;
        }

        pubSession.unpublish();

        isVideoAttached = false;
        isAudioAttached = false;
    }

    // sid:  远端流注册id
    // stype:  远端流的会话类型
    @Override
    public boolean getRemoteStreamStatus(String sid, int stype){
        // Builds the same key as getStreamKey.
        String key = sid + "_" + stype;
        return mRemoteStream.containsKey(key);
    }

    @Override
    public void subscribe(String remoteSessionpeerid, boolean audio, boolean video, int stype){
        // The session type is mapped to its token name to find the session. A type with no open
        // session reports NULL_OBJECTS.
        SFUSession sfuSession = mSFUSessionGroup.get(Enums.SessionIntegerTypeToString(stype));
        if (sfuSession == null){
            mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
            return;
        }

        sfuSession.subscribe(remoteSessionpeerid, audio, video);
    }

    @Override
    public void unsubscribe(String remoteSessionpeerid, int stype){
        SFUSession sfuSession = mSFUSessionGroup.get(Enums.SessionIntegerTypeToString(stype));
        if (sfuSession == null){
            mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
            return;
        }

        sfuSession.unsubscribe(remoteSessionpeerid);
    }

    /**
     * Replays a saved request through the public overload, which records the parameters again.
     */
    private void playAV(bjyMediaPlayer.AVParameters avParameters) {
        playAV(avParameters.uid, avParameters.url, avParameters.enableAudio, avParameters.enableVideo, avParameters.view, avParameters.sessType);
    }
    @Override
    public void playAV(String uid, final String url, final boolean enableAudio, final boolean enableVideo, IRenderView renderView, int sessiontype) {
        Log.i(TAG, "playAV, uid=" + uid + ", url=" + url + ", a=" + enableAudio + ", v=" + enableVideo + ", sessionType=" + sessiontype + ", canvas=" + renderView);
        if (url == null || url.isEmpty() || !(enableAudio || enableVideo)) {
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            }
            return;
        }

        if (mediaPlayerList.containsKey(uid)) {
            bjyMediaPlayer preplayer = mediaPlayerList.get(uid);
            Log.w(TAG, "Exist player, current state=" + preplayer.getState());
            // 正在创建流, 则丢弃后面新建的流请求
            if (preplayer.getState() == bjyMediaPlayer.PLAYER_STATE.CREATING) {
                Log.w(TAG, "Previous player[uid=" + uid +"] is creating, discard this playAV action");
                preplayer.setRenderView(renderView);
                return;
            }

            preplayer.dispose();
            mediaPlayerList.remove(uid);
            mAVParams.remove(uid);
        }

        Log.i(TAG, "Create a new bjy media player");
        bjyMediaPlayer.AVParameters param =
                new bjyMediaPlayer.AVParameters(uid, url, (SurfaceRenderView) renderView, sessiontype, enableAudio, enableVideo, false);
        final bjyMediaPlayer player = new bjyMediaPlayer(param);
        player.enableMediaCodec(false);
        player.setRenderView(renderView);
        // On init failure nothing is stored, so no entry exists for this uid afterwards.
        if (!player.init(mContext)) {
            Log.e(TAG, "Failed to init bjy media player");
            return;
        }
        player.setObserver(new bjyMediaPlayerObserver() {
            @Override
            public void onPrepared() {
                Log.i(TAG, "~ bjy media player prepared ~ video size: " + player.getVideoWidth() + "x" + player.getVideoHeight());
                if (mRtcEventObserver != null) {
                    // Reports the uid as available with 0 as the second argument once the stream
                    // is prepared.
                    mRtcEventObserver.onRemoteVideoAvailable(uid, 0);
                }
            }

            @Override
            public void onError(int what, int extra) {
                // 所有错误均执行自动重新拉流操作，不区分具体的错误类型
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.w(TAG, "pull stream error, auto close and pull again");
                        // After one second on the main looper, the player is stopped and then
                        // replayed. This works only while mAVParams still holds the uid; after
                        // playAVClose, both calls find nothing to do.
                        stopOrRestartAvStream(true, uid);
                        stopOrRestartAvStream(false, uid);
                    }
                }, 1000);
            }
        });
        mediaPlayerList.put(uid, player);
        mAVParams.put(uid, param);
    }

    @Override
    public void playAVClose(String uid, int sessiontype){
        Log.i(TAG, "playAVClose, uid=" + uid + ", sessionType=" + sessiontype + ", player size=" + mediaPlayerList.size());
        // With no players it returns early, so saved parameters for this uid stay.
        if (mediaPlayerList.isEmpty()) {
            return;
        }

        bjyMediaPlayer player = mediaPlayerList.get(uid);
        if (player != null) {
            player.dispose();
            mediaPlayerList.remove(uid);
            Log.d(TAG, "remove mediaPlayerList key=" + uid);
        }
        mediaPlayerList.remove(uid);
        mAVParams.remove(uid);
    }

    // stype:视频流类型
    @Override
    public void play(String sid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int stype) {
        // The canvas must hold a VideoPlayer from createVideoCanvas. The stream must already be
        // registered through updateBJYRemoteStream, or NULL_OBJECTS is reported.
        if (!(videoCanvas.mSurfaceView instanceof VideoPlayer)) {
            mRtcEventObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return;
        }

        VideoPlayer videoPlayer = (VideoPlayer)videoCanvas.mSurfaceView;
        String key = getStreamKey(sid, stype);
        RemoteStream stream = mRemoteStream.get(key);
        if(stream == null) {
            Log.e(TAG, "Not found this remote stream["+key+"], cannot play it.");
            mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
            return;
        }

        Log.v(TAG, "play remote stream: " + key);

        // 开启或切换到新的显示画面渲染控件
        stream.updateVideoRenderer(videoPlayer, false);
    }

    @Override
    public int muteLocalMic(boolean mute) {
        if (mLivePlayer == null) {
            return -1;
        }

        mLivePlayer.setMicrophoneMute(mute);
        isAudioAttached = !mute;

        return 0;
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        if (mLivePlayer != null) {
            mLivePlayer.muteLocalCamera(mute);
        }
        isVideoAttached = !mute;

        return 0;
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        if (mLivePlayer == null) {
            return -1;
        }
        Log.v(TAG, "enableSpeakerphone:" + enabled +
                ", current selected audio device:" + mLivePlayer.getSelectedAudioDevice());

        AppRTCAudioManager.AudioDevice device = enabled ? AppRTCAudioManager.AudioDevice.SPEAKER_PHONE
                : AppRTCAudioManager.AudioDevice.EARPIECE;
        mLivePlayer.setAudioDevice(device);

        return 0;
    }


    @Override
    public int switchCamera() {
        if (mLivePlayer != null)
            return mLivePlayer.switchCamera();

        return -1;
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver rtcEngineObserver){
        mRtcEventObserver = rtcEngineObserver;

        for (Map.Entry<String, BJYRtcSDKEventHandler> entry : mEventHandlerGroup.entrySet()) {
            entry.getValue().setRtcEngineObserver(rtcEngineObserver);
        }
    }

    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas canvas) {
        if (!(canvas.mSurfaceView instanceof VideoPlayer)) {
            mRtcEventObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return;
        }

        if (mLivePlayer != null) {
            mLivePlayer.startPreview((VideoPlayer) canvas.mSurfaceView);
        }
    }

    @Override
    public void stopPreview() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPreview();
        }
    }

    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas() {
        // The VideoPlayer is set up with the LivePlayer's EGL context and centered inside a
        // full-size LinearLayout. The result is tracked so dispose can release it.
        if (mLivePlayer == null) {
            return null;
        }

        BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas = new BJYRtcEngine.BJYVideoCanvas();

        VideoPlayer videoPlayer = new VideoPlayer(mContext);
        bjyVideoCanvas.mSurfaceView = videoPlayer;
        videoPlayer.init(mLivePlayer.getEglBaseCtx(), null);

        LinearLayout linearLayout = new LinearLayout(mContext);
        bjyVideoCanvas.mCanvas = linearLayout;
        linearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        linearLayout.addView(videoPlayer,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mCanvasList.add(bjyVideoCanvas);

        return bjyVideoCanvas;
    }

    @Override
    public void muteRemoteAudio(String sid, boolean mute, int stype) {
        RemoteStream stream = findBJYRemoteStream(sid, stype);
        if (stream != null) {
            stream.setAudioEnabled(!mute);
        }
    }

    @Override
    public void muteRemoteVideo(String sid, boolean mute, int stype) {
        RemoteStream stream = findBJYRemoteStream(sid, stype);
        if (stream != null) {
            stream.setVideoEnabled(!mute);
        }
    }

    @Override
    @Deprecated
    public void unmuteRemoteVideo(String sid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int stype) {
        RemoteStream stream = findBJYRemoteStream(sid, stype);
        if (stream != null) {
            // unmute video
            stream.setVideoEnabled(true);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        if (mLivePlayer != null) {
            mLivePlayer.setAudioMuteRemoteStreamAudio(mute);
        }

        if (mRemoteStream.isEmpty())
            return;

        Set<String> keySet = mRemoteStream.keySet();
        Iterator<String> itr = keySet.iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            mRemoteStream.get(key).setAudioEnabled(!mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        if (mRemoteStream.isEmpty())
            return;

        Set<String> keySet = mRemoteStream.keySet();
        Iterator<String> itr = keySet.iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            mRemoteStream.get(key).setVideoEnabled(!mute);
        }
    }

    @Override
    public int enableMultiStreamMode(boolean on) {
        if (mLivePlayer != null) {
            mLivePlayer.setSimulcastEnabled(on);
            return 0;
        }

        return -1;
    }

    // change local pub stream resolution
    @Override
    public void changeVideoResolutionByLevel(int level) {
        SFUSession pubSession = mSFUSessionGroup.get("token");
        if (mLivePlayer != null) {
            mLivePlayer.changeVideoResolutionByLevel(level, pubSession);

            VideoLevelInfo info = mLivePlayer.getVideoLevelInfo(level);
            if (info != null) {
                videoResolution.width = info.width;
                videoResolution.height = info.height;
            }
        }
    }

    @Override
    public void saveScreenshot(String uid, int sessionType) {
        AbstractStream stream = null;
        if (uid == null || uid.isEmpty() || uid.compareTo("0") == 0) {
            if (mLivePlayer != null) {
                stream = mLivePlayer.getLocalStream();
                mScreenshotFileName = "bjy_local_video_screenshot.png";
            }
        } else {
            String key = getStreamKey(uid, sessionType);
            stream = mRemoteStream.get(key);
            mScreenshotFileName = "bjy_video_screenshot_" + key + ".png";
        }

        String fileName = mScreenshotFileName;
        if (stream != null) {
            stream.saveScreenshot(new AbstractStream.CaptureCallback() {
                @Override
                public void onCapture(Bitmap bitmap) {
                    // The PNG encode and write are moved onto the screenshot thread.
                    mScreenshotThreadHandler.post(() -> saveBitmap(bitmap, uid));
                }

                private void saveBitmap(Bitmap bitmap, String uid) {
                    try {
                        if (mContext != null) {
                            String imgFullPath = mContext.getFilesDir() + "/" + fileName;
                            FileOutputStream fos = new FileOutputStream(imgFullPath);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                fos.close();
                                // The path is reported only after a successful write; an
                                // IOException is only printed.
                                mRtcEventObserver.onScreenshotReady(uid, imgFullPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                fos.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            });
        }
    }

    /**
     * True only when the flag is set and the local stream is actually capturing. It is false with
     * no LivePlayer or no local stream.
     */
    @Override
    public boolean isVideoAttached() {
        boolean captureStarted = false;
        if (mLivePlayer != null && mLivePlayer.getLocalStream() != null) {
            captureStarted = mLivePlayer.getLocalStream().isVideoCapturing();
        } else {
            return false;
        }

        return isVideoAttached && captureStarted;
    }

    @Override
    public void enableLogReport(boolean enable) {
        mEnableLogReport = enable;
        if (mLivePlayer != null) {
            mLivePlayer.enableLogReport(mEnableLogReport);
        }

        // 统计每个会话的日志
        for (String name : Enums.BJYTokenNameGroup) {
            SFUSession session = mSFUSessionGroup.get(name);
            if (session != null)
                session.enableLogReport(mEnableLogReport);
        }
    }

    /**
     * Relays LivePlayer events to the engine observer. A dispose notice closes all SFU sessions.
     */
    private LivePlayerObserver mLivePlayerObserver = new LivePlayerObserver() {

        @Override
        public void ready() {
            Log.i(TAG, "##### Liveplayer is ready");
            if(mRtcEventObserver != null) {
                mRtcEventObserver.onEngineReady();
            }
        }

        @Override
        public void dispose(){
            Log.v(TAG, "--== receive LivePlayer dispose notify, close all sessions.");
            closeSessions();
        }

        @Override
        public void error(Errors errors) {
            if(mRtcEventObserver != null) {
                // DYNAMIC_ERROR is one shared enum constant, so each error overwrites the code and
                // text of the one before.
                BJYRtcErrors bjyRtcErrors = BJYRtcErrors.DYNAMIC_ERROR;
                bjyRtcErrors.setErrCode(errors.num);
                bjyRtcErrors.setErrDescription(errors.message);
                bjyRtcErrors.setServerErrCode(errors.remoteNum);
                mRtcEventObserver.onOccurError(bjyRtcErrors);
            }
        }

        @Override
        public void cameraSwitchDone(boolean isFrontCamera) {
            // The camera side is stored before it is reported, so later reads match the event.
            bFrontCamera = isFrontCamera;
            if (mRtcEventObserver != null)
                mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_AFTER_SWITCH, bFrontCamera);
        }

        @Override
        public void played() {
            if (mRtcEventObserver != null)
                mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_ACCEPTED, 0);
        }
    };
}
