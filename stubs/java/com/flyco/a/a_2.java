// Stand-in for FlycoAnimation's BaseAnimatorSet (scrambled as com.flyco.a.a_2): the dialogs' show animation.
package com.flyco.a;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框的动画基类: 子类在a(View)里把动画放进b, playOn播放.
 */
public abstract class a_2 {
    /** 时长(毫秒) */
    protected long a = 500;
    /** 本次播放的动画集合 */
    protected AnimatorSet b = new AnimatorSet();

    /** 把view的动画放进b */
    public abstract void a(View view);

    public void playOn(View view) {
        b = new AnimatorSet();
        a(view);
        b.setDuration(a);
        b.start();
    }
}
