/*
 * Pull-to-refresh header built like the footer in this package, with the same layout, GIF and
 * animation helpers but refresh wording instead of load wording. SmartRefreshLayout calls it in
 * order: onInitialized stops the GIF, and onStateChanged sets the prompt text while pulling.
 * onStartAnimator then starts the GIF when refreshing begins, and onFinish stops it and shows
 * success or failure.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CommonHeadView extends FrameLayout implements RefreshHeader {

    private ImageView icon;
    private TextView label;

    public CommonHeadView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommonHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // No parent is given, so the root's XML layout params are dropped and the FrameLayout
        // applies its defaults in addView.
        View v = LayoutInflater.from(context).inflate(R.layout.common_refresh_layout, null);
        icon = v.findViewById(R.id.common_refresh_iv);
        label = v.findViewById(R.id.common_refresh_tv);
        addView(v);

        // Asynchronous load; the drawable may still be null when the first callbacks arrive, hence
        // the null checks below.
        GlideApp.with(context).asGif().load(R.drawable.common_refresh).into(icon);
    }

    private void stopAnimation() {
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
        // Translate makes the header move together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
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
            label.setText("刷新完成");
        } else {
            label.setText("刷新失败");
        }
        // Delay in milliseconds that the layout waits before collapsing the header, keeping the
        // result text on screen briefly.
        return 500;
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
        switch (newState) {
            // None shares the pull prompt, so once the header closes after onFinish the label
            // resets for the next pull; states not listed keep the current text.
            case None:
            case PullDownToRefresh:
                label.setText("下拉开始刷新");
                break;
            case ReleaseToRefresh:
                label.setText("释放立即刷新");
                break;
            case Refreshing:
                label.setText("正在刷新");
                break;
        }
    }

}
