/*
 * Base activity that inflates the layout named by getLayoutId, binds views with ButterKnife,
 * styles the status bar and then calls initView. On destroy it disposes tracked Rx subscriptions
 * and detaches the injected presenter.
 */
package com.renvenia.lib.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.renvenia.lib.common.mvp.BasePresenter;
import com.renvenia.lib.common.utils.StatusBarUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * 抽象Activity类
 *
 */

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements PageLayout {
    /**
     * onDestroy checks for null, so an activity that received no presenter is tolerated.
     */
    @Inject
    protected P presenter;

    protected CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定布局
        setContentView(getLayoutId());
        //绑定Butterknife
        ButterKnife.bind(this);
        //设置状态栏颜色
        setStatusBarStyle();
        //必须放在绑定Butterknife之后
        initView();
    }

    /**
     * 配置状态栏样式
     */
    private void setStatusBarStyle() {
        StatusBarUtils.setStyle(this, false);
    }

    /**
     * 设置状态栏为亮色
     */
    protected void setStatusBarDark() {
        StatusBarUtils.setDark(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        disposeAll();
        //注销Presenter
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * 将Subscription加入订阅
     *
     * @param disposable Subscription
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            // Created on first use, so activities that never subscribe allocate nothing.
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 接触注册
     */
    private void disposeAll() {
        if (disposables != null) {
            // After dispose, RxJava's CompositeDisposable disposes any later-added disposable at
            // once, so subscriptions added after onDestroy do not stay live.
            disposables.dispose();
        }
    }
}
