/*
 * Fills the main screen's BottomBar with one tab for each injected fragment. Each tab takes its
 * label and icon from the matching index of TAB_TEXTS and TAB_ICONS.
 */
package com.learn.module.main.main.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.learn.assistant.R;
import com.learn.module.main.main.contract.MainContract;
import com.renvenia.lib.view.bottombar.BottomBar;
import com.renvenia.lib.view.bottombar.OnBottomBarSelectListener;

import java.util.List;

/**
 * 主页面的 presenter：把四个页面（首页、最新课程、专业、我的）放进底部导航栏，默认显示首页。
 */
public class MainPresenter implements MainContract.MainView {

    private static final String[] TAB_TEXTS = {"首页", "最新", "专业", "我的"};
    private static final int[] TAB_ICONS = {R.drawable.main_tab_home, R.drawable.main_tab_trend,
            R.drawable.main_tab_major, R.drawable.main_tab_mine};

    private final List<Fragment> fragments;

    public MainPresenter(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public void setupBottomBar(BottomBar bb, FragmentManager fm, OnBottomBarSelectListener listener) {
        // Tells the bar which FragmentManager and which container, R.id.main_container, host the
        // tab fragments.
        bb.setupFragments(fm, R.id.main_container);
        // Expects at most four fragments, because index i also reads TAB_TEXTS and TAB_ICONS.
        for (int i = 0; i < fragments.size(); i++) {
            bb.addTab(TAB_TEXTS[i], TAB_ICONS[i], fragments.get(i), false);
        }
        bb.setOnBottomBarSelectListener(listener);
        bb.setDefaultTab(0);
    }

    /**
     * Holds no resources, so there is nothing to release here.
     */
    @Override
    public void detachView() {
    }
}
