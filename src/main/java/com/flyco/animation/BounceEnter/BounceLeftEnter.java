/*
 * Slides a view in from the left with a bounce while fading it in. setAnimation fills the
 * inherited animatorSet, and both animators run together.
 */
package com.flyco.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

@SuppressWarnings("ALL")
public class BounceLeftEnter extends BaseAnimatorSet {

    {
        // Overrides the inherited duration with 1000 ms, set after the superclass constructor has
        // run.
        this.duration = 1000;
    }

    @Override
    public void setAnimation(View view) {
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        // The density factor scales only the start offset, so at density 2 the view starts 500 px
        // left. It then overshoots to 30 px, returns to -10 px and settles at 0.
        this.animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1)
                ,
                ObjectAnimator.ofFloat(view, "translationX", -250 * metrics.density, 30, -10, 0)
        );
    }

}
