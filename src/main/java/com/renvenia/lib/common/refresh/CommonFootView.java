/*
 * Load-more footer for a SmartRefreshLayout that inflates an icon-plus-text layout, plays a GIF
 * from Glide in the icon, and drives both from the layout's callbacks. onStateChanged rewrites the
 * label as the pull moves through PullUpToLoad, ReleaseToLoad and Loading. onStartAnimator starts
 * the GIF, and onFinish stops it and shows the outcome. Callbacks with empty bodies leave the view
 * unchanged.
 */
package com.renvenia.lib.common.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renvenia.lib.common.R;
import com.renvenia.lib.common.glide.GlideApp;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Footer with a GIF icon and a text label. Its text follows the load states and the result passed
 * to onFinish(RefreshLayout, boolean).
 */
public class CommonFootView extends FrameLayout implements RefreshFooter {

    /**
     * Both views come from the inflated layout and live as long as this footer; Glide fills the
     * icon's drawable later.
     */
    private ImageView icon;
    private TextView label;

    public CommonFootView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommonFootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's XML layout params are dropped and the FrameLayout
        // defaults apply in addView.
        View v = LayoutInflater.from(context).inflate(R.layout.common_refresh_layout, null);
        icon = v.findViewById(R.id.common_refresh_iv);
        label = v.findViewById(R.id.common_refresh_tv);
        addView(v);

        // Glide loads the GIF asynchronously, so icon.getDrawable() may still be null when
        // callbacks arrive, which is why both animation helpers check for null.
        GlideApp.with(context).asGif().load(R.drawable.common_refresh).into(icon);
    }

    private void stopAnimation() {
        // The cast assumes the icon only holds the GIF set in initView; the isRunning checks mean
        // repeated start or stop calls do nothing extra.
        GifDrawable drawable = ((GifDrawable) icon.getDrawable());
        if(drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }

    private void startAnimation() {
        GifDrawable drawable = ((GifDrawable) icon.getDrawable());
        if(drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        // Keeps the GIF still while the footer is only being pulled, so it plays only once loading
        // starts.
        stopAnimation();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        startAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        stopAnimation();
        if(success) {
            label.setText("加载完成");
        } else {
            label.setText("加载失败");
        }
        // SmartRefreshLayout waits this many milliseconds before closing the footer, so the result
        // text stays visible for half a second.
        return 500;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed, including None, leave the label unchanged, so the finish text stays
        // until the next pull-up.
        switch (newState) {
            case PullUpToLoad:
                label.setText("上拉开始加载");
                break;
            case Loading:
                label.setText("正在加载");
                break;
            case ReleaseToLoad:
                label.setText("释放立即加载");
                break;
            default:
                break;
        }
    }

}
