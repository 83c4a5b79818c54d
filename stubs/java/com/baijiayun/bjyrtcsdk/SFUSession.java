// Stand-in for the Baijiayun RTC SDK's SFUSession: one connection to a room's media server.
package com.baijiayun.bjyrtcsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.EventHandler.BJYRtcSDKEventHandler;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribing to a peer hands its stream to the observers on the main thread; unsubscribing
 * takes it away again.
 */
public class SFUSession {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SFUSessionOptions options;
    private final List<BJYRtcSDKEventHandler> observers = new ArrayList<>();
    private final List<String> subscribed = new ArrayList<>();
    boolean connected;
    boolean published;

    public static class SFUSessionOptions {
        private String area;
        private String mediaServer;
        private String signalingURL;

        public void setArea(String area) {
            this.area = area;
        }

        public void setMediaServer(String mediaServer) {
            this.mediaServer = mediaServer;
        }

        /**
         * In this stub, setVideoLevel, setUserNumber and setKeyframeInterval drop their values, so
         * they never reach the session.
         */
        public void setVideoLevel(int level) {
        }

        public void setUserNumber(String userNumber) {
        }

        public void setKeyframeInterval(int interval) {
        }

        public void setSignalingURL(String signalingURL) {
            this.signalingURL = signalingURL;
        }
    }

    public SFUSession(String token, String localUserId, SFUSessionOptions options, LivePlayer player) {
        this.options = options;
    }

    public void setSessionType(Enums.BJYSessionType type) {
    }

    public void addObserver(BJYRtcSDKEventHandler observer) {
        observers.add(observer);
    }

    /** Connects through the signalling server; without one there is nothing to connect to. */
    public void connect(int timeoutMs) throws SessionConnectException {
        // The timeout is ignored and no network connection is made. Only the presence of a
        // signalling URL decides success.
        if (TextUtils.isEmpty(options.signalingURL) || "null".equals(options.signalingURL)) {
            throw new SessionConnectException("no signalling server");
        }
        connected = true;
    }

    public boolean isPublished() {
        return published;
    }

    public void unpublish() {
        published = false;
    }

    /** {area: [media servers]}: the server this session was told to use, or its signalling server. */
    public String getmMediaServersAddress() {
        String server = TextUtils.isEmpty(options.mediaServer) ? options.signalingURL : options.mediaServer;
        try {
            return new JSONObject().put(TextUtils.isEmpty(options.area) ? "default" : options.area,
                    new JSONArray().put(server)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public void subscribe(String peerId, boolean audio, boolean video) {
        if (!connected || subscribed.contains(peerId)) return;
        subscribed.add(peerId);
        // This stub builds a blank stream locally instead of receiving one from the media server.
        RemoteStream stream = new RemoteStream();
        stream.audioEnabled = audio;
        stream.videoEnabled = video;
        main.post(() -> {
            for (BJYRtcSDKEventHandler observer : observers) observer.onRemoteStream(peerId, stream);
        });
    }

    public void unsubscribe(String peerId) {
        if (!subscribed.remove(peerId)) return;
        main.post(() -> {
            for (BJYRtcSDKEventHandler observer : observers) observer.onRemoteStream(peerId, null);
        });
    }

    public void enableLogReport(boolean enable) {
    }

    public void dispose() {
        for (String peerId : new ArrayList<>(subscribed)) unsubscribe(peerId);
        connected = false;
        published = false;
    }
}
