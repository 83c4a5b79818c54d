/*
 * Connects MineFragment's annotated fields to views found by id in the inflated layout, and routes
 * clicks on the exit image to onViewClicked through a debouncing listener. unbind undoes this
 * once: it nulls the fields and detaches the listener. A second call to unbind throws, because
 * target has already been cleared.
 */
package com.learn.module.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.lib.view.loading.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    /**
     * Kept only so unbind can detach the click listener that was set on it.
     */
    private View exitView;

    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.mine_name_tv, "field 'mNameTv'", TextView.class);
        target.mUserIdTv = Utils.findRequiredViewAsType(source, R.id.mine_userId_tv, "field 'mUserIdTv'", TextView.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.mine_rv, "field 'mRv'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.mine_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.mine_loadingView, "field 'mLoadingView'", LoadingView.class);
        View view;
        // findRequiredView throws when the id is absent, so a layout lacking the exit image fails
        // when the view is bound, not on the first click.
        view = Utils.findRequiredView(source, R.id.mine_exit_iv, "method 'onViewClicked'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameTv = null;
        target.mUserIdTv = null;
        target.mRv = null;
        target.mRefresh = null;
        target.mLoadingView = null;

        exitView.setOnClickListener(null);
        exitView = null;
    }
}
