// Stand-in for FlycoDialog's BaseDialog: an android.app.Dialog whose content comes from onCreateView()
// and is refreshed by setUiBeforShow() before each show.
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
 * 对话框基类. onCreateView()在创建时调用一次, 返回内容View; setUiBeforShow()在每次显示前调用, 把设置的内容放到View上.
 * 宽高按屏幕宽高的比例, 0为包裹内容.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    /** 上下文 */
    protected Context mContext;
    private float widthScale = 0.8f;
    private float heightScale = 0;
    private BaseAnimatorSet showAnim;
    private View contentView;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /** 创建内容View */
    public abstract View onCreateView();

    /** 显示前更新内容 */
    public abstract void setUiBeforShow();

    /** 宽度占屏幕宽度的比例, 0为包裹内容 */
    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    /** 高度占屏幕高度的比例, 0为包裹内容 */
    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        this.heightScale = heightScale;
        return (T) this;
    }

    /** 显示时的动画 */
    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    /** dp转px */
    public int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = onCreateView();
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int width = widthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (metrics.widthPixels * widthScale);
        int height = heightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (metrics.heightPixels * heightScale);
        window.setLayout(width, height);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        if (showAnim != null) {
            showAnim.playOn(contentView);
        }
    }
}
