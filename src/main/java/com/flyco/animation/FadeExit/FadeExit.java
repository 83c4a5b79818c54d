/*
 * Fades a view out. setAnimation adds one alpha animator to the inherited animatorSet and gives it
 * the inherited duration.
 */
package com.flyco.animation.FadeExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

@SuppressWarnings("ALL")
public class FadeExit extends BaseAnimatorSet{

    @Override
    public void setAnimation(View view) {
        // Fades from opaque to transparent over duration milliseconds.
        this.animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(this.duration)
        );
    }

}
