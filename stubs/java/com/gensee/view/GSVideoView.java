// Stand-in for the Gensee SDK's GSVideoView: shows a plain placeholder where the video would be.
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class GSVideoView extends TextView {
    public GSVideoView(Context context) {
        this(context, null);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        renderDefault();
    }

    /** Back to the picture shown when no video plays. */
    public void renderDefault() {
        // This only resets the placeholder text, and no video frame is ever drawn by this view.
        setText("视频");
    }
}
