// Stand-in for the Gensee SDK's VODPlayer: plays a recorded lesson on a clock, with its recorded chat.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.common.GenseeConfig;
import com.gensee.common.RoleType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every recording lasts DURATION ms and carries the chat in CHAT. While playing, the position
 * moves by one second times the speed each second and is reported; chat whose time has been
 * reached is replayed in a batch. Callbacks arrive on the main thread after the call returns.
 */
public class VODPlayer {
    static final int DURATION = 5 * 60 * 1000;
    /** Recorded chat: time in ms, sender, whether the sender is the host, content. */
    private static final Object[][] CHAT = {
            {2000, "主讲老师", true, "同学们好，开始上课"},
            {5000, "学员", false, "老师好"},
            {9000, "主讲老师", true, "请看第一页"},
    };
    /** onError code: nothing to play. */
    private static final int ERR_PLAY = 1;
    private static final int SEEK_BUFFERING_MS = 300;

    private final Handler main = new Handler(Looper.getMainLooper());
    private GSOLPlayer.OnOLPlayListener listener;
    private int position;
    private int nextChat;
    private boolean playing;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(DURATION, position + Math.round(1000 * speed.factor));
            listener.onPosition(position);
            replayChat();
            if (position >= DURATION) {
                playing = false;
                listener.onPlayStop();
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Ignored here: no video is drawn into the view, whereas the Gensee SDK renders the replay's
     * video in it.
     */
    public void setGSVideoView(GSVideoView videoView) {
    }

    /**
     * Also ignored, while the Gensee SDK shows the replay's documents in this view.
     */
    public void setGSDocViewGx(GSDocViewGx docView) {
    }

    /** Plays the recording from its start. */
    public void play(String vodId, GSOLPlayer.OnOLPlayListener listener, String recordId, boolean isLocal) {
        main.removeCallbacksAndMessages(null);
        this.listener = listener;
        position = 0;
        nextChat = 0;
        playing = !TextUtils.isEmpty(vodId);
        main.post(() -> {
            if (!playing) {
                listener.onError(ERR_PLAY);
                return;
            }
            listener.onInit(0, true, DURATION, new ArrayList<DocInfo>());
            main.postDelayed(tick, 1000);
        });
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        main.removeCallbacks(tick);
        main.post(() -> listener.onPlayPause());
    }

    public void resume() {
        if (playing || listener == null || position >= DURATION) return;
        playing = true;
        main.post(() -> listener.onPlayResume());
        main.postDelayed(tick, 1000);
    }

    /** Moves to position (ms); the player buffers briefly and then reports the new position. */
    public void seekTo(int position) {
        if (listener == null) return;
        this.position = Math.max(0, Math.min(DURATION, position));
        main.post(() -> listener.onCaching(true));
        main.postDelayed(() -> {
            listener.onSeek(this.position);
            listener.onCaching(false);
            replayChat();
        }, SEEK_BUFFERING_MS);
    }

    public void setSpeed(PlaySpeed speed, OnTaskRet ret) {
        this.speed = speed;
        if (ret != null) main.post(() -> ret.onTaskRet(true, 0, ""));
    }

    /**
     * Only reports success: isClose changes nothing here, whereas the Gensee SDK turns the
     * replay's video off or on.
     */
    public void videoSet(boolean isClose, OnTaskRet ret) {
        if (ret != null) main.post(() -> ret.onTaskRet(true, 0, ""));
    }

    public void stop() {
        playing = false;
        main.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        listener = null;
    }

    /** Hands over, in one batch, the recorded chat whose time the position has reached. */
    private void replayChat() {
        List<ChatMsg> batch = new ArrayList<>();
        while (nextChat < CHAT.length && (int) CHAT[nextChat][0] <= position) {
            Object[] line = CHAT[nextChat++];
            ChatMsg msg = new ChatMsg((String) line[3], (String) line[3], 0, "vod-chat-" + nextChat);
            msg.setSender((String) line[1]);
            msg.setSenderRole((boolean) line[2] ? RoleType.HOST : RoleType.ATTENDEE);
            batch.add(msg);
        }
        if (GenseeConfig.isNeedChatMsg && !batch.isEmpty()) listener.onChat(batch);
    }
}
