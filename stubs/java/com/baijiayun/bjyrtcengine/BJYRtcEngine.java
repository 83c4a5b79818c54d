// Stand-in for the Baijiayun RTC engine's BJYRtcEngine: holds the video canvas type the adapters draw into.
package com.baijiayun.bjyrtcengine;

import android.view.View;
import android.view.ViewGroup;

public class BJYRtcEngine {
    /** A video view (mSurfaceView) inside the layout an app places on screen (mCanvas). */
    public static class BJYVideoCanvas {
        public View mSurfaceView;
        public ViewGroup mCanvas;

        public void dispose() {
            if (mCanvas != null) mCanvas.removeAllViews();
            mCanvas = null;
            mSurfaceView = null;
        }
    }
}
