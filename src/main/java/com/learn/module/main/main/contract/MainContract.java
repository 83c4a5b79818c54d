/*
 * Declares the view side of the main screen's contract: a view that sets up a bottom bar from a
 * FragmentManager and a selection listener.
 */
package com.learn.module.main.main.contract;

import android.support.v4.app.FragmentManager;

import com.renvenia.lib.common.mvp.BaseView;
import com.renvenia.lib.view.bottombar.BottomBar;
import com.renvenia.lib.view.bottombar.OnBottomBarSelectListener;

public interface MainContract {
    interface MainView extends BaseView {
        void setupBottomBar(BottomBar bb, FragmentManager fm, OnBottomBarSelectListener listener);
    }
}
