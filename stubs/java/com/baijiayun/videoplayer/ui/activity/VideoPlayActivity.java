// Stand-in for the Baijiayun player SDK's VideoPlayActivity: a plain screen naming the video or room it was opened for.
package com.baijiayun.videoplayer.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class VideoPlayActivity extends Activity {
    /** Set by the room entry points (PBRoomUI, LiveSDKWithUI) instead of a video id. */
    public static final String EXTRA_ROOM = "room";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String room = getIntent().getStringExtra(EXTRA_ROOM);
        if (room == null) {
            room = "点播 " + getIntent().getLongExtra("videoId", 0)
                    + (getIntent().getBooleanExtra("isOffline", false) ? " (离线)" : "");
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(room);
        setContentView(text);
    }
}
