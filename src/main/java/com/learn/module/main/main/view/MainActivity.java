/*
 * Main screen hosting the bottom navigation. getLayoutId names activity_main, and initView injects
 * presenter through DaggerMainComponent before the presenter sets up the bar found at
 * R.id.main_bottomBar.
 */
package com.learn.module.main.main.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.learn.assistant.R;
import com.learn.module.main.main.contract.MainContract;
import com.learn.module.main.main.di.DaggerMainComponent;
import com.renvenia.lib.common.base.BaseActivity;

/**
 * 主页面：底部导航栏切换首页、课程日历、专业和我的。
 */
@Route(path = "/main/activity")
public class MainActivity extends BaseActivity<MainContract.MainView> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Has to run first, because presenter is used on the next line.
        DaggerMainComponent.builder().build().inject(this);
        // The selection listener is empty, so a tab change does nothing beyond what the bar itself
        // does.
        presenter.setupBottomBar(findViewById(R.id.main_bottomBar), getSupportFragmentManager(), (view, position) -> {
        });
    }
}
