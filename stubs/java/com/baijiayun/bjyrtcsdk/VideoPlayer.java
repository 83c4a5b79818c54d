// Stand-in for the Baijiayun RTC SDK's VideoPlayer: the view a local or remote stream renders into.
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class VideoPlayer extends View {
    public VideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** eglContext: the player's shared drawing context (LivePlayer.getEglBaseCtx()). */
    public void init(Object eglContext, Object rendererEvents) {
    }
}
