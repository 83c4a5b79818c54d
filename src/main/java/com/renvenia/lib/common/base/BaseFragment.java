/*
 * Base fragment that inflates and binds its layout in onCreateView and calls initView once the
 * host activity is created. In onDestroy it disposes tracked Rx subscriptions, detaches the
 * presenter, unbinds ButterKnife views and hands itself to LeakCanary's watcher when one is
 * installed. showEmpty builds an adapter's empty view from a shared layout.
 */
package com.renvenia.lib.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.lib.common.R;
import com.renvenia.lib.common.mvp.BasePresenter;
import com.squareup.leakcanary.RefWatcher;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * 抽象Fragment类
 *
 */

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements PageLayout {
    @Inject
    protected P presenter;

    protected CompositeDisposable disposables;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so the views and the host activity are both
        // available.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        clearDisposables();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        RefWatcher refWatcher = BaseApplication.getRefWatcher();
        if (refWatcher != null) {
            // refWatcher is null in LeakCanary's analyzer process, so watching is skipped there.
            refWatcher.watch(this);
        }
    }

    /**
     * 添加订阅
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 接触订阅
     */
    private void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    protected void showEmpty(BaseQuickAdapter adapter, Context context, int id, String tips) {
        // Inflated without a parent, so each call creates a fresh view; id is an image resource
        // and tips is the message text.
        View empty = LayoutInflater.from(context).inflate(R.layout.common_empty_layout, null);
        ImageView ivEmpty = empty.findViewById(R.id.common_empty_iv);
        ivEmpty.setImageResource(id);
        TextView tvEmpty = empty.findViewById(R.id.common_empty_tv);
        tvEmpty.setText(tips);
        adapter.setEmptyView(empty);
    }
}
