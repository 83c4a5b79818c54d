// Stand-in for the Baijiayun RTC engine's EventHandler: turns one session's events into adapter state and observer calls.
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

public class EventHandler {
    public static class BJYRtcSDKEventHandler {
        private final BJYRtcAdapter adapter;
        private final Enums.BJYSessionType sessionType;
        private String localUserId;
        private BJYRtcEventObserver observer;

        public BJYRtcSDKEventHandler(BJYRtcAdapter adapter, Enums.BJYSessionType sessionType) {
            this.adapter = adapter;
            this.sessionType = sessionType;
        }

        /** The session's own user: its stream coming back from the room is not a remote stream. */
        public void setLocalUserId(String localUserId) {
            this.localUserId = localUserId;
        }

        public void setRtcEngineObserver(BJYRtcEventObserver observer) {
            this.observer = observer;
        }

        /** A subscribed stream arrived (stream not null) or went away (null). */
        public void onRemoteStream(String peerId, RemoteStream stream) {
            if (peerId.equals(localUserId)) return;
            adapter.updateBJYRemoteStream(peerId, stream, sessionType);
            if (stream != null && observer != null) {
                observer.onRemoteVideoAvailable(peerId, Enums.SessionTypeToInteger(sessionType));
            }
        }
    }
}
