// Stand-in for the Baijiayun RTC engine's iPlayer: the pull-stream media player and its render view.
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class iPlayer {
    public interface IRenderView {
    }

    public static class SurfaceRenderView extends View implements IRenderView {
        public SurfaceRenderView(Context context) {
            super(context);
        }
    }

    public interface bjyMediaPlayerObserver {
        void onPrepared();

        void onError(int what, int extra);
    }

    /** Plays one pulled stream; it is prepared on the main thread after init. */
    public static class bjyMediaPlayer {
        private static final int WIDTH = 640;
        private static final int HEIGHT = 480;

        public enum PLAYER_STATE {
            CREATING, PLAYING, CLOSED
        }

        public static class AVParameters {
            public String uid;
            public String url;
            public SurfaceRenderView view;
            public int sessType;
            public boolean enableAudio;
            public boolean enableVideo;
            public boolean isAutoClose;

            public AVParameters(String uid, String url, SurfaceRenderView view, int sessType,
                                boolean enableAudio, boolean enableVideo, boolean isAutoClose) {
                this.uid = uid;
                this.url = url;
                this.view = view;
                this.sessType = sessType;
                this.enableAudio = enableAudio;
                this.enableVideo = enableVideo;
                this.isAutoClose = isAutoClose;
            }
        }

        private final Handler main = new Handler(Looper.getMainLooper());
        private final AVParameters params;
        private IRenderView renderView;
        private bjyMediaPlayerObserver observer;
        private PLAYER_STATE state = PLAYER_STATE.CREATING;

        public bjyMediaPlayer(AVParameters params) {
            this.params = params;
        }

        /**
         * This stub ignores the flag, so enabling MediaCodec changes nothing here; the SDK's
         * player uses it to choose hardware decoding.
         */
        public void enableMediaCodec(boolean enable) {
        }

        public void setRenderView(IRenderView renderView) {
            this.renderView = renderView;
        }

        /**
         * Unlike the SDK's player, which prepares by opening params.url, this stub ignores the
         * context and URL. It opens no stream and only posts the move to PLAYING and the
         * onPrepared call.
         */
        public boolean init(Context context) {
            main.post(() -> {
                if (state != PLAYER_STATE.CREATING) return;
                state = PLAYER_STATE.PLAYING;
                if (observer != null) observer.onPrepared();
            });
            return true;
        }

        public void setObserver(bjyMediaPlayerObserver observer) {
            this.observer = observer;
        }

        public PLAYER_STATE getState() {
            return state;
        }

        /**
         * In this stub the size is fixed at 640x480 once playing, not taken from a decoded stream.
         */
        public int getVideoWidth() {
            return state == PLAYER_STATE.PLAYING && params.enableVideo ? WIDTH : 0;
        }

        public int getVideoHeight() {
            return state == PLAYER_STATE.PLAYING && params.enableVideo ? HEIGHT : 0;
        }

        public void dispose() {
            state = PLAYER_STATE.CLOSED;
            observer = null;
            renderView = null;
            main.removeCallbacksAndMessages(null);
        }
    }
}
