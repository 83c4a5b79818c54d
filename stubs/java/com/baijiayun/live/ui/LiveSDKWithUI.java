// Stand-in for the Baijiayun live SDK's LiveSDKWithUI: enters a live room by its code on a screen of its own.
package com.baijiayun.live.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;

public class LiveSDKWithUI {
    public interface EnterRoomListener {
        void onError(String msg);
    }

    public static void enterRoom(Context context, String code, String nickName, EnterRoomListener listener) {
        if (TextUtils.isEmpty(code)) {
            listener.onError("参加码为空");
            return;
        }
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.EXTRA_ROOM, "直播间 " + code + at(LiveSDK.customEnvironmentPrefix));
        context.startActivity(intent);
    }

    private static String at(String domain) {
        return TextUtils.isEmpty(domain) ? "" : " @" + domain;
    }
}
