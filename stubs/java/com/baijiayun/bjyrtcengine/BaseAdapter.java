// Stand-in for the Baijiayun RTC engine's BaseAdapter: the state and operations every engine adapter has.
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.iPlayer.IRenderView;

import java.util.Map;

public abstract class BaseAdapter {
    protected boolean mSelfPublished;
    protected boolean isVideoAttached;
    protected boolean isAudioAttached;
    protected boolean bFrontCamera = true;
    protected String mToken;
    protected String mLocalUserId;
    protected String mUserNumber;
    protected BJYRtcEventObserver mRtcEventObserver;
    /** Index of the video level (see LivePlayer) the local stream is published with. */
    protected int mVideoLevel;
    protected final Resolution videoResolution = new Resolution();

    protected static class Resolution {
        public int width;
        public int height;
    }

    public abstract boolean isPublished();

    public abstract boolean initEngine(Map<String, Object> engineConfig);

    public abstract void phoneStateChanged(boolean isStop);

    public abstract String getSdkVersion();

    public abstract void dispose();

    public abstract boolean isH264VideoCodecSupported();

    public abstract String getMediaServers();

    public abstract boolean switchMediaServer(String toMediaServer);

    public abstract int joinRoom(Map<String, Object> roomInfo);

    public abstract void publish(boolean audio, boolean video);

    public abstract void unpublish();

    public abstract boolean getRemoteStreamStatus(String sid, int stype);

    public abstract void subscribe(String peerId, boolean audio, boolean video, int stype);

    public abstract void unsubscribe(String peerId, int stype);

    public abstract void playAV(String uid, String url, boolean enableAudio, boolean enableVideo, IRenderView renderView, int sessionType);

    public abstract void playAVClose(String uid, int sessionType);

    public abstract void play(String sid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int stype);

    public abstract int muteLocalMic(boolean mute);

    public abstract int muteLocalCamera(boolean mute);

    public abstract int enableSpeakerphone(boolean enabled);

    public abstract int switchCamera();

    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);

    public abstract void startPreview(BJYRtcEngine.BJYVideoCanvas canvas);

    public abstract void stopPreview();

    public abstract BJYRtcEngine.BJYVideoCanvas createVideoCanvas();

    public abstract void muteRemoteAudio(String sid, boolean mute, int stype);

    public abstract void muteRemoteVideo(String sid, boolean mute, int stype);

    public abstract void unmuteRemoteVideo(String sid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int stype);

    public abstract void muteAllRemoteAudio(boolean mute);

    public abstract void muteAllRemoteVideo(boolean mute);

    public abstract int enableMultiStreamMode(boolean on);

    public abstract void changeVideoResolutionByLevel(int level);

    public abstract void saveScreenshot(String uid, int sessionType);

    public abstract boolean isVideoAttached();

    public abstract void enableLogReport(boolean enable);
}
