// Stand-in for FlycoDialog's BaseDialog: an android.app.Dialog whose content comes from a() and is refreshed by b() before each show.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

/**
 * 对话框基类. a()在创建时调用一次, 返回内容View; b()在每次显示前调用, 把设置的内容放到View上.
 * 宽高按屏幕宽高的比例, 0为包裹内容.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    /** 上下文 */
    protected Context b_3;
    private float widthScale = 0.8f;
    private float heightScale = 0;
    private BaseAnimatorSet showAnim;
    private View contentView;

    public BaseDialog(Context context) {
        super(context);
        this.b_3 = context;
    }

    /** 创建内容View */
    public abstract View a();

    /** 显示前更新内容 */
    public abstract void b();

    /** 宽度占屏幕宽度的比例, 0为包裹内容 */
    @SuppressWarnings("unchecked")
    public T a(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    /** 高度占屏幕高度的比例, 0为包裹内容 */
    @SuppressWarnings("unchecked")
    public T b(float heightScale) {
        this.heightScale = heightScale;
        return (T) this;
    }

    /** 显示时的动画 */
    @SuppressWarnings("unchecked")
    public T a(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    /** dp转px */
    public int c(float dp) {
        return (int) (dp * b_3.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = a();
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = b_3.getResources().getDisplayMetrics();
        int width = widthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (metrics.widthPixels * widthScale);
        int height = heightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (metrics.heightPixels * heightScale);
        window.setLayout(width, height);
    }

    @Override
    protected void onStart() {
        super.onStart();
        b();
        if (showAnim != null) {
            showAnim.playOn(contentView);
        }
    }
}
