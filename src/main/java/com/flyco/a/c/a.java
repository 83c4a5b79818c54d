package com.flyco.a.c;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.a.a_2;

@SuppressWarnings("ALL")
public class a extends a_2{

    @Override
    public void a(View view) {
        // Fades from opaque to transparent, using field a as the duration in milliseconds.
        this.b.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(this.a)
        );
    }

}
