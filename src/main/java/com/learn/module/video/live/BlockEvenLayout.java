/*
 * A RelativeLayout whose three constructors forward unchanged to the parent; performClick only
 * calls the parent's version, so layout and clicks behave as in RelativeLayout.
 */
package com.learn.module.video.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BlockEvenLayout extends RelativeLayout {

    public BlockEvenLayout(Context context) {
        super(context);
    }

    public BlockEvenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockEvenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
