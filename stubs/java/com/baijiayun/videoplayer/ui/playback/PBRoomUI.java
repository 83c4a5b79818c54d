// Stand-in for the Baijiayun player SDK's PBRoomUI: enters a replay room on a screen of its own.
package com.baijiayun.videoplayer.ui.playback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;

public class PBRoomUI {
    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }

    /**
     * This stub only checks that token is not empty and ignores sessionId, so neither loads any
     * replay.
     */
    public static void enterPBRoom(Context context, String roomId, String token, String sessionId,
                                   OnEnterPBRoomFailedListener listener) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(token)) {
            listener.onEnterPBRoomFailed("回放参数错误");
            return;
        }
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.EXTRA_ROOM, "回放 " + roomId + (TextUtils.isEmpty(BJYPlayerSDK.customDomain) ? "" : " @" + BJYPlayerSDK.customDomain));
        context.startActivity(intent);
    }
}
