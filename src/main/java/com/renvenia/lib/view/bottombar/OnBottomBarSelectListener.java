package com.renvenia.lib.view.bottombar;

import android.view.View;

/**
 * Notified on every tab click, including programmatic clickTab calls and clicks on the already
 * selected tab.
 */
public interface OnBottomBarSelectListener {

    /**
     * 页面选择
     * @param view 显示的 view
     * @param position 展示的位置
     */
    void onSelect(View view, int position);
}
