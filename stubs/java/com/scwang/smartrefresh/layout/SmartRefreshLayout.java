// Stand-in for SmartRefreshLayout: a ViewGroup around one content view; pulling the content down past the header
// (or up past the footer) starts a refresh (or a load more) and runs the listener until the caller finishes it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    /** Header/footer height when their layout height is not a size. */
    private static final int DEFAULT_HEIGHT_DP = 60;
    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight;
    private int footerHeight;
    private boolean initialized;

    private RefreshState state = RefreshState.None;
    private int spinner;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A child that is a RefreshHeader / RefreshFooter becomes the header / footer; the first other child is the content. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With no RefreshHeader child there is no header, and headerHeight stays 0, whereas
            // SmartRefreshLayout adds a default header when none is given.
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    // ---- listeners and switches

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.refreshListener = listener;
        this.loadMoreListener = listener;
        return this;
    }

    /** Load more also needs a load-more listener. */
    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private boolean canRefresh() {
        return enableRefresh && state == RefreshState.None;
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null && state == RefreshState.None;
    }

    // ---- starting and finishing

    /** Pulls the header fully down and starts a refresh; false when one cannot start now. */
    @Override
    public boolean autoRefresh() {
        if (!canRefresh()) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        setState(RefreshState.ReleaseToRefresh);
        // The refresh listener runs inside autoRefresh, before it returns, whereas
        // SmartRefreshLayout first animates the header down and calls the listener afterwards.
        startRefresh();
        return true;
    }

    /** Pulls the footer fully up and starts a load more; false when one cannot start now. */
    @Override
    public boolean autoLoadMore() {
        if (!canLoadMore()) {
            return false;
        }
        setState(RefreshState.PullUpToLoad);
        setState(RefreshState.ReleaseToLoad);
        startLoadMore();
        return true;
    }

    private void startRefresh() {
        moveSpinner(headerHeight, false);
        if (header != null) {
            header.onReleased(this, headerHeight, maxDrag(headerHeight));
        }
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, headerHeight, maxDrag(headerHeight));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        moveSpinner(-footerHeight, false);
        if (footer != null) {
            footer.onReleased(this, footerHeight, maxDrag(footerHeight));
        }
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onStartAnimator(this, footerHeight, maxDrag(footerHeight));
        }
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Shows the result in the header for as long as it asks, then puts the content back. */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            finishAfter(header == null ? 0 : header.onFinish(this, success));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            finishAfter(footer == null ? 0 : footer.onFinish(this, success));
        }
        return this;
    }

    private void finishAfter(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                moveSpinner(0, false);
                setState(RefreshState.None);
            }
        }, Math.max(delay, 0));
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private static int maxDrag(int height) {
        return height * 2;
    }

    /** Moves content, header and footer by offset pixels (down when positive). */
    private void moveSpinner(int offset, boolean isDragging) {
        // The content, header and footer jump straight to the new offset, whereas
        // SmartRefreshLayout animates releases and finishes.
        spinner = offset;
        for (View view : new View[]{content, viewOf(header), viewOf(footer)}) {
            if (view != null) {
                view.setTranslationY(offset);
            }
        }
        if (header != null && offset >= 0) {
            header.onMoving(isDragging, headerHeight == 0 ? 0 : offset / (float) headerHeight,
                    offset, headerHeight, maxDrag(headerHeight));
        }
        if (footer != null && offset <= 0) {
            footer.onMoving(isDragging, footerHeight == 0 ? 0 : -offset / (float) footerHeight,
                    -offset, footerHeight, maxDrag(footerHeight));
        }
    }

    private static View viewOf(RefreshInternal internal) {
        return internal == null ? null : internal.getView();
    }

    // ---- touch: a vertical drag the content cannot scroll becomes a pull

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startsPull(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean startsPull(float dy) {
        if (Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0) {
            return canRefresh() && (content == null || !content.canScrollVertically(-1));
        }
        return canLoadMore() && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startsPull(ev.getY() - downY);
                }
                if (dragging) {
                    drag(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void drag(float dy) {
        boolean down = state == RefreshState.None ? dy > 0
                : state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh;
        if (down) {
            int offset = (int) Math.min(Math.max(dy * DRAG_RATE, 0), maxDrag(headerHeight));
            setState(offset >= headerHeight && headerHeight > 0
                    ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            moveSpinner(offset, true);
        } else {
            int offset = (int) Math.max(Math.min(dy * DRAG_RATE, 0), -maxDrag(footerHeight));
            setState(-offset >= footerHeight && footerHeight > 0
                    ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            moveSpinner(offset, true);
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
    }

    // ---- measure and layout: content fills the layout, header above it, footer below it (both out of sight)

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            width = resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            height = resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        headerHeight = measureEdge(viewOf(header), width);
        footerHeight = measureEdge(viewOf(footer), width);
        setMeasuredDimension(width, height);
    }

    private int measureEdge(View view, int width) {
        if (view == null) {
            return 0;
        }
        LayoutParams lp = view.getLayoutParams();
        int height = lp != null && lp.height > 0 ? lp.height
                : (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        View headerView = viewOf(header);
        if (headerView != null) {
            headerView.layout(0, -headerHeight, width, 0);
        }
        View footerView = viewOf(footer);
        if (footerView != null) {
            footerView.layout(0, height, width, height + footerHeight);
        }
        // a refresh started before the first layout shows its header now
        if (state == RefreshState.Refreshing && spinner != headerHeight) {
            moveSpinner(headerHeight, false);
        } else if (state == RefreshState.Loading && spinner != -footerHeight) {
            moveSpinner(-footerHeight, false);
        }
        if (!initialized) {
            initialized = true;
            if (header != null) {
                header.onInitialized(this, headerHeight, maxDrag(headerHeight));
            }
            if (footer != null) {
                footer.onInitialized(this, footerHeight, maxDrag(footerHeight));
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
