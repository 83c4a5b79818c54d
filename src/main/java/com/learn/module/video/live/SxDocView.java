/*
 * A document view whose onInterceptTouchEvent returns true for every event, so each gesture goes
 * to this view's own onTouchEvent rather than to its children. The three constructors only pass
 * through to the parent.
 */
package com.learn.module.video.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gensee.view.GSDocViewGx;

public class SxDocView extends GSDocViewGx {
    public SxDocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SxDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SxDocView(Context context) {
        super(context);
    }

    // Keep all touch events from reaching the child views
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return true;
    }
}
