// Stand-in for the Gensee SDK's live Player: joins an in-process room (domain + number) and relays its public chat.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.common.RoleType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rooms live in this process. The first member to join opens the room, sets its password and is
 * its host; when the host leaves, the room ends for everyone else. Every callback arrives on the
 * main thread, after the call that caused it has returned.
 */
public class Player {
    /** onJoin result: joined. */
    static final int JOIN_OK = 6;
    /** onJoin result: someone with the same nickname is already in the room. */
    static final int JOIN_ALREADY_IN = 14;
    /** onErr code: domain or room number missing. */
    static final int ERR_PARAM = 2;
    /** onErr code: the join password differs from the room's. */
    static final int ERR_PASSWORD = 4;
    /** onLeave reason: the host left, the live ended. */
    static final int LEAVE_ENDED = 4;

    private static final Map<String, Room> ROOMS = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPlayListener playListener;
    private OnChatListener chatListener;
    private InitParam param;
    private Room room;
    private boolean videoClosed;

    private static class Room {
        final String password;
        final List<Player> members = new ArrayList<>();

        Room(String password) {
            this.password = password;
        }
    }

    /**
     * Ignored here: nothing is drawn into the view, whereas the Gensee SDK shows the room's video
     * in it.
     */
    public void setGSVideoView(GSVideoView videoView) {
    }

    /**
     * Also ignored, while the Gensee SDK shows the room's shared documents in this view.
     */
    public void setGSDocViewGx(GSDocViewGx docView) {
    }

    public void setOnChatListener(OnChatListener listener) {
        chatListener = listener;
    }

    /**
     * The listener is dropped, so no Q&A events ever reach it, whereas the Gensee SDK reports the
     * room's questions and answers to it.
     */
    public void setOnQaListener(OnQaListener listener) {
    }

    public void join(Context context, InitParam param, OnPlayListener listener) {
        this.param = param;
        this.playListener = listener;
        main.post(this::enterRoom);
    }

    private void enterRoom() {
        if (playListener == null || room != null) return;
        if (TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber())) {
            playListener.onErr(ERR_PARAM);
            return;
        }
        String key = param.getDomain() + "/" + param.getNumber();
        Room target = ROOMS.get(key);
        if (target == null) {
            target = new Room(param.getJoinPwd());
            ROOMS.put(key, target);
        } else if (!TextUtils.equals(target.password, param.getJoinPwd())) {
            playListener.onErr(ERR_PASSWORD);
            return;
        } else {
            for (Player member : target.members) {
                if (!TextUtils.isEmpty(param.getNickName()) && param.getNickName().equals(member.param.getNickName())) {
                    playListener.onJoin(JOIN_ALREADY_IN);
                    return;
                }
            }
        }
        target.members.add(this);
        room = target;
        playListener.onJoin(JOIN_OK);
    }

    private boolean isHost() {
        return room != null && !room.members.isEmpty() && room.members.get(0) == this;
    }

    /**
     * Stamps the message with the send time and the sender's role, and hands it to every other
     * member's chat listener (the sender shows its own copy itself).
     */
    public void chatToPublic(ChatMsg msg, OnTaskRet ret) {
        boolean sent = room != null;
        if (sent) {
            msg.setTimeStamp(System.currentTimeMillis());
            msg.setSenderRole(isHost() ? RoleType.HOST : RoleType.ATTENDEE);
            for (Player member : room.members) {
                if (member == this) continue;
                member.main.post(() -> {
                    if (member.chatListener != null) member.chatListener.onChatWithPublic(msg);
                });
            }
        }
        if (ret != null) main.post(() -> ret.onTaskRet(sent, 0, sent ? "" : "not in a room"));
    }

    /** Questions go to the host's Q&A panel, which the stand-in does not have. */
    public void question(String id, String content) {
    }

    /**
     * Closes (true) or reopens (false) this member's video; reopening buffers for half a second.
     */
    public void videoSet(boolean isClose) {
        boolean reopened = videoClosed && !isClose;
        videoClosed = isClose;
        if (!reopened || room == null) return;
        main.post(() -> {
            if (playListener != null) playListener.onCaching(true);
        });
        main.postDelayed(() -> {
            if (playListener != null) playListener.onCaching(false);
        }, 500);
    }

    /** The stand-in's rooms carry no sound, so there is nothing to mute. */
    public void audioSet(boolean isClose) {
    }

    /** Leaves the room; when the host leaves, the others are told the live ended and the room closes. */
    public void leave() {
        if (room == null) return;
        Room left = room;
        boolean host = isHost();
        left.members.remove(this);
        room = null;
        if (!host) return;
        ROOMS.values().remove(left);
        for (Player member : left.members) {
            member.room = null;
            member.main.post(() -> {
                if (member.playListener != null) member.playListener.onLeave(LEAVE_ENDED);
            });
        }
        left.members.clear();
    }

    public void release(Context context) {
        leave();
        main.removeCallbacksAndMessages(null);
        playListener = null;
        chatListener = null;
    }
}
