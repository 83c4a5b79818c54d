// Stand-in for the Baijiayun RTC SDK's LivePlayer: the local camera/microphone and the publishing side of a room.
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers hear from it on the main thread, after the call that caused the event has returned.
 */
public class LivePlayer {
    /** error() number: publishing into a session that is not connected. */
    static final int ERR_NOT_CONNECTED = 1;

    public enum CodecSupported {
        VP8, H264, VP9
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LivePlayerObserver> observers = new ArrayList<>();
    private final Object eglContext = new Object();
    /** Configured video levels, indexed like Enums.BJYResolutionGroup. */
    private final VideoLevelInfo[] levels = new VideoLevelInfo[Enums.BJYResolutionGroup.size()];
    private AbstractStream localStream;
    private AppRTCAudioManager.AudioDevice audioDevice = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
    private boolean frontCamera = true;

    public LivePlayer(Context context) {
    }

    public static String getVersion() {
        return "stand-in-1.0";
    }

    /** The stand-in has no hardware encoder. */
    public static boolean isH264HwEncodeSupported() {
        // This stub always reports no hardware H.264 encoder, whatever the device supports.
        return false;
    }

    public void addObserver(LivePlayerObserver observer) {
        observers.add(observer);
    }

    /**
     * This stub drops the flag, so hardware acceleration is never switched.
     */
    public void setEnableHWAcceleration(boolean enable) {
    }

    public void init() {
        localStream = new AbstractStream();
        main.post(() -> {
            for (LivePlayerObserver observer : observers) observer.ready();
        });
    }

    public void dispose() {
        main.removeCallbacksAndMessages(null);
        for (LivePlayerObserver observer : new ArrayList<>(observers)) observer.dispose();
        localStream = null;
    }

    public AbstractStream getLocalStream() {
        return localStream;
    }

    public void setAudioEnabled(boolean enabled) {
        if (localStream != null) localStream.setAudioEnabled(enabled);
    }

    public void setVideoCodec(CodecSupported codec) {
    }

    public void updateVideoLevelInfos(VideoLevelInfo info) {
        int level = Enums.BJYResolutionGroup.indexOf(info.name);
        if (level >= 0) levels[level] = info;
    }

    /** The configured level, or null when the room configured none for that number. */
    public VideoLevelInfo getVideoLevelInfo(int level) {
        return level >= 0 && level < levels.length ? levels[level] : null;
    }

    /**
     * The session argument is ignored here. Only the stored stream size changes, and no encoder is
     * reconfigured.
     */
    public void changeVideoResolutionByLevel(int level, SFUSession session) {
        VideoLevelInfo info = getVideoLevelInfo(level);
        if (info == null || localStream == null) return;
        localStream.width = info.width;
        localStream.height = info.height;
    }

    /** Sends the local stream into the session; a session that is not connected reports an error. */
    public void publish(boolean audio, boolean video, String userId, SFUSession session) {
        if (!session.connected) {
            main.post(() -> {
                for (LivePlayerObserver observer : observers) observer.error(new Errors(ERR_NOT_CONNECTED, "session not connected", 0));
            });
            return;
        }
        session.published = true;
        localStream.audioEnabled = audio;
        localStream.videoEnabled = video;
        localStream.videoCapturing = video;
    }

    public void startPeerLogReport(PeerStatsReportParams params) {
    }

    public void enableLogReport(boolean enable) {
    }

    public void setMicrophoneMute(boolean mute) {
        if (localStream != null) localStream.audioEnabled = !mute;
    }

    public void muteLocalCamera(boolean mute) {
        if (localStream == null) return;
        localStream.videoEnabled = !mute;
        localStream.videoCapturing = !mute;
    }

    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        return audioDevice;
    }

    public void setAudioDevice(AppRTCAudioManager.AudioDevice device) {
        audioDevice = device;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        boolean front = frontCamera;
        main.post(() -> {
            for (LivePlayerObserver observer : observers) observer.cameraSwitchDone(front);
        });
        return 0;
    }

    /**
     * This stub draws nothing into the view and only marks the stream as capturing. The SDK
     * renders the camera preview into the view.
     */
    public void startPreview(VideoPlayer view) {
        if (localStream == null) return;
        localStream.videoCapturing = true;
        main.post(() -> {
            for (LivePlayerObserver observer : observers) observer.played();
        });
    }

    public void stopPreview() {
        if (localStream != null) localStream.videoCapturing = false;
    }

    public Object getEglBaseCtx() {
        return eglContext;
    }

    /** Remote streams are muted one by one (Stream.setAudioEnabled); nothing is mixed here. */
    public void setAudioMuteRemoteStreamAudio(boolean mute) {
    }

    public void setSimulcastEnabled(boolean enabled) {
    }
}
