package com.flyco.a.b;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.a.a_2;

@SuppressWarnings("ALL")
public class a extends a_2{

    @Override
    public void a(View view) {
        // Fades from transparent to opaque, using field a as the duration in milliseconds.
        this.b.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(this.a)
        );
    }

}
