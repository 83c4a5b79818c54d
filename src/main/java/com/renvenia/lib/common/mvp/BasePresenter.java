/*
 * Base presenter contract with a single detachView hook.
 */
package com.renvenia.lib.common.mvp;

/**
 * Presenter基类, 页面销毁时detachView
 */
public interface BasePresenter {
    void detachView();
}
