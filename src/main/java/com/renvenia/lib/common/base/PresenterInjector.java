package com.renvenia.lib.common.base;

import com.renvenia.lib.common.mvp.BasePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * 得到要注入Activity的Presenter对象
 *
 */

public final class PresenterInjector<P extends BasePresenter> implements MembersInjector {
    private Provider<P> presenterProvider;

    public PresenterInjector(Provider<P> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    /**
     * Every instance must be a BaseActivity, or the cast throws ClassCastException.
     * The presenter comes from the provider given to the constructor.
     */
    @Override
    public void injectMembers(Object instance) {
        injectActivity((BaseActivity) instance);
    }

    public void injectActivity(BaseActivity<P> instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static <P extends BasePresenter> void injectPresenter(BaseActivity<P> instance, P presenter) {
        instance.presenter = presenter;
    }
}
