// Stand-in for FlycoAnimation's BaseAnimatorSet: the dialogs' show animation.
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框的动画基类: 子类在setAnimation(View)里把动画放进animatorSet, playOn播放.
 */
public abstract class BaseAnimatorSet {
    /** 时长(毫秒) */
    protected long duration = 500;
    /** 本次播放的动画集合 */
    protected AnimatorSet animatorSet = new AnimatorSet();

    /** 把view的动画放进animatorSet */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        // Unlike FlycoAnimation, does not reset the view's properties first.
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
