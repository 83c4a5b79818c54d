package com.renvenia.lib.common.base;

/**
 * 界面布局接口
 */
public interface PageLayout {
    /**
     * 绑定布局
     *
     * @return 布局ID
     */
    int getLayoutId();

    /**
     * ViewData初始化
     */
    void initView();
}
