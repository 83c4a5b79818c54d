/*
 * Dagger module that provides the main screen's fragments and its view contract.
 */
package com.learn.module.main.main.di;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.learn.module.main.main.contract.MainContract;
import com.learn.module.main.main.presenter.MainPresenter;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@Module
public class MainModule {
    @Provides
    List<Fragment> provideFragments(){
        // The four fragments are resolved through ARouter by route path in a fixed order: home,
        // trend, major, mine. Each cast expects its route to yield a Fragment.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add((Fragment) ARouter.getInstance().build("/home/fragment").navigation());
        list.add((Fragment) ARouter.getInstance().build("/trend/fragment").navigation());
        list.add((Fragment) ARouter.getInstance().build("/major/fragment").navigation());
        list.add((Fragment) ARouter.getInstance().build("/mine/fragment").navigation());
        return list;
    }

    @Provides
    MainContract.MainView provideContract(MainPresenter presenter){
        // The presenter is returned as the view contract, which compiles only because
        // MainPresenter is a MainContract.MainView.
        return presenter;
    }
}
