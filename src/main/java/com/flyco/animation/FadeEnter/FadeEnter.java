/*
 * Fades a view in. setAnimation adds one alpha animator to the inherited animatorSet and gives it
 * the inherited duration.
 */
package com.flyco.animation.FadeEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

@SuppressWarnings("ALL")
public class FadeEnter extends BaseAnimatorSet{

    @Override
    public void setAnimation(View view) {
        // Fades from transparent to opaque over duration milliseconds.
        this.animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(this.duration)
        );
    }

}
