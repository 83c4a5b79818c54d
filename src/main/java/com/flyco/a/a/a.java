package com.flyco.a.a;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.flyco.a.a_2;

@SuppressWarnings("ALL")
public class a extends a_2 {

    {
        this.a = 1000;
    }

    @Override
    public void a(View view) {
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        // The density factor scales only the start offset, so at density 2 the view starts 500 px
        // left. It then overshoots to 30 px, returns to -10 px and settles at 0.
        this.b.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1)
                ,
                ObjectAnimator.ofFloat(view, "translationX", -250 * metrics.density, 30, -10, 0)
        );
    }

}
