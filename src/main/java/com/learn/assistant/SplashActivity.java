/*
 * Launch screen with no layout of its own. onCreate asks ARouter to open the route /main/activity
 * and then finishes, so this screen does not stay in the back stack.
 */
package com.learn.assistant;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 启动页：打开主页面后结束自己；未登录时 LoginInterceptor 把主页面换成登录页。
 */
@Route(path = "/splash/activity")
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().build("/main/activity").navigation(this);
        finish();
    }
}
