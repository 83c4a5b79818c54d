/*
 * Overlays loading, error and empty state layouts on top of the first child declared in XML, which
 * serves as the content. Each state layout is inflated on first use, added as a later child of the
 * frame so it draws above the content, and cached in views under its layout resource id. Showing
 * one state makes it visible and hides every other cached layout through hideOthers. The content
 * view is never put in views, so hideAll reveals it by hiding every overlay, and the frame
 * animation is started only by showLoading and stopped by showError and showEmpty.
 */
package com.renvenia.lib.view.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.lib.view.R;

/**
 * 网络请求相关界面View - 内部管理了内容界面，错误界面，空视图界面，加载的四种界面
 */
public class LoadingView extends FrameLayout {

    /**
     * Built from the constructor's context and reused for every lazy inflation of the error and
     * empty layouts.
     */
    private LayoutInflater inflater;

    /**
     * Must resolve to an animation-list drawable, because startAnimation and stopAnimation cast
     * the image's drawable to AnimationDrawable.
     */
    private int loadingImageRes;
    private int emptyImageRes;
    private int errorImageRes;
    /**
     * Null or empty text falls back to a default string resource when the empty or error layout is
     * first built.
     */
    private String emptyText;
    private String errorText;
    private String errorRetryText;

    /**
     * These ids double as the keys of views, so each state layout has at most one cached instance
     * at a time.
     */
    private int loadingLayoutRes;
    private int emptyLayoutRes;
    private int errorLayoutRes;

    /**
     * Set in onFinishInflate to the first child; it is not tracked in views, so no visibility
     * change here reaches it.
     */
    private View contentView;
    private View emptyView, errorView, loadingView;

    // 保存在该界面中所有生成的视图对象
    private SparseArray<View> views = new SparseArray<View>();

    private ImageView loadingIv;

    /** 重试回调 */
    private OnRetryListener retryListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Missing text attributes leave the strings null, and the show methods then fall back to
        // the default string resources. Missing image attributes fall back to the R defaults
        // given here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        emptyText = ta.getString(R.styleable.LoadingView_loading_empty_text);
        emptyImageRes = ta.getResourceId(R.styleable.LoadingView_loading_empty_image, R.mipmap.empty);
        errorText = ta.getString(R.styleable.LoadingView_loading_error_text);
        errorImageRes = ta.getResourceId(R.styleable.LoadingView_loading_error_image, R.mipmap.error);
        errorRetryText = ta.getString(R.styleable.LoadingView_loading_error_retry_text);
        loadingImageRes = ta.getResourceId(R.styleable.LoadingView_loading_image, R.drawable.loading_anim_list);
        ta.recycle();

        loadingLayoutRes = R.layout.view_loading;
        emptyLayoutRes = R.layout.view_empty;
        errorLayoutRes = R.layout.view_error;

        inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout attributes are dropped and addView
        // later applies the frame's default parameters.
        loadingView = inflater.inflate(loadingLayoutRes, null);
        loadingIv = loadingView.findViewById(R.id.loading_iv);
        loadingIv.setImageResource(loadingImageRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childCount = getChildCount();
        // At least one child is required; with several, only the first counts as content.
        if (childCount < 1) {
            throw new IllegalStateException("LoadingView must have one child");
        }

        contentView = getChildAt(0);

        // The loading layout starts hidden, and showLoading at the end of this method makes it
        // visible and starts its animation.
        if (loadingView.getVisibility() != INVISIBLE) {
            loadingView.setVisibility(INVISIBLE);
        }
        // Added after the XML children, so it draws above the content view.
        this.addView(loadingView);

        // Registering it is what lets showLoading find it; until this runs, showLoading returns
        // without effect.
        views.put(loadingLayoutRes, loadingView);

        showLoading();
    }

    /**
     * 隐藏视图对象中所有生成的视图，不包括原始的内容视图
     */
    public void hideAll() {
        // Walks only the cached state layouts, so the content underneath shows once every overlay
        // is hidden.
        for (int i=0; i < views.size(); i++) {
            View view = views.valueAt(i);
            if (view != null && view.getVisibility() != INVISIBLE) {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 显示网络加载错误的界面
     */
    public void showError() {
        // Stops the animation so it does not keep running behind the error layout.
        stopAnimation();

        errorView = views.get(errorLayoutRes);

        // First call only: inflate, attach above the content, cache, and fill in the button,
        // message and image; later calls reuse this view as it is.
        if (null == errorView) {
            errorView = inflater.inflate(errorLayoutRes, null);
            this.addView(errorView);
            views.put(errorLayoutRes, errorView);

            Button button = errorView.findViewById(R.id.error_btn);
            if (TextUtils.isEmpty(errorRetryText)) {
                button.setText(R.string.view_default_retry_text);
            } else {
                button.setText(errorRetryText);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loading is shown before the callback, so the listener can call showError or
                    // showEmpty itself and override it.
                    showLoading();
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });

            TextView tv = errorView.findViewById(R.id.error_tv);
            if (TextUtils.isEmpty(errorText)) {
                tv.setText(R.string.view_default_error_text);
            } else {
                tv.setText(errorText);
            }

            ImageView iv = errorView.findViewById(R.id.error_iv);
            iv.setImageResource(errorImageRes);
        }

        if (errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);
        }

        // Hides the loading and empty layouts if cached, leaving the error layout as the only
        // visible overlay.
        hideOthers(errorLayoutRes);
    }

    /**
     * 显示空界面
     */
    public void showEmpty() {
        stopAnimation();

        emptyView = views.get(emptyLayoutRes);
        // Same lazy path as the error layout: built once with the current emptyText and
        // emptyImageRes, then reused.
        if (null == emptyView) {
            emptyView = inflater.inflate(emptyLayoutRes, null);
            this.addView(emptyView);

            ImageView ivEmpty = emptyView.findViewById(R.id.empty_iv);
            ivEmpty.setImageResource(emptyImageRes);

            TextView tvEmpty = emptyView.findViewById(R.id.empty_tv);
            if (TextUtils.isEmpty(emptyText)) {
                tvEmpty.setText(R.string.view_default_empty_text);
            } else {
                tvEmpty.setText(emptyText);
            }
            views.put(emptyLayoutRes, emptyView);
        }

        if (emptyView.getVisibility() != VISIBLE) {
            emptyView.setVisibility(VISIBLE);
        }

        hideOthers(emptyLayoutRes);
    }

    /**
     * 设置空界面的文字和图片并显示空界面
     */
    public void setEmptyContent(String emptyText, int emptyImageRes) {
        // A cached empty view is dropped, so showEmpty builds it again with this text and image.
        this.emptyImageRes = emptyImageRes;
        this.emptyText = emptyText;
        removeView(views.get(emptyLayoutRes));
        // Removing the key as well as the child keeps views and the frame's children in step.
        views.remove(emptyLayoutRes);
        showEmpty();
    }

    /**
     * 显示网络加载的界面
     */
    public void showLoading() {
        // Null until onFinishInflate has registered the loading layout, as when the view is built
        // in code; then nothing changes.
        loadingView = views.get(loadingLayoutRes);
        if (null == loadingView) {
            return;
        }

        // 开始动画
        startAnimation();

        if (loadingView.getVisibility() != VISIBLE) {
            loadingView.setVisibility(VISIBLE);
        }

        hideOthers(loadingLayoutRes);
    }

    /**
     * 隐藏除传入的layout布局id之外的其他所有布局
     */
    private void hideOthers(int layoutId) {

        // Example: with loading, error and empty cached, hideOthers(errorLayoutRes) skips the
        // error key and sets the other two INVISIBLE, which keeps them laid out inside the frame.
        for (int i=0; i < views.size(); i++) {

            int currentId = views.keyAt(i);
            if (currentId == layoutId) {
                continue;
            }

            View view = views.valueAt(i);
            if (view != null && view.getVisibility() != INVISIBLE) {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 启动动画
     */
    private void startAnimation() {
        // getDrawable is null if no image was set, and the isRunning checks make a repeated start
        // or stop do nothing.
        AnimationDrawable drawable = (AnimationDrawable) loadingIv.getDrawable();
        if (null != drawable && !drawable.isRunning()) {
            drawable.start();
        }
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        AnimationDrawable drawable = (AnimationDrawable) loadingIv.getDrawable();
        if (null != drawable && drawable.isRunning()) {
            drawable.stop();
        }
    }

    /**
     * 设置重试回调
     */
    public void setOnRetryClickListener(OnRetryListener listener) {
        this.retryListener = listener;
    }


}
