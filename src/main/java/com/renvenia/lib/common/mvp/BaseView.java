package com.renvenia.lib.common.mvp;

/**
 * View基类. 主页的Dagger组件把MainView当作页面的Presenter注入, 所以它也是BasePresenter.
 */
public interface BaseView extends BasePresenter {
}
