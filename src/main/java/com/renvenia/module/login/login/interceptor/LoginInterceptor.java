/*
 * Checks each ARouter navigation for login. When a "user_token" is stored, every route continues.
 * When none is stored, only the login, forgot-password and splash paths continue; any other path
 * starts a fresh login task and interrupts the original navigation.
 */
package com.renvenia.module.login.login.interceptor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.utils.SpUtils;

/*
 * 功能：登陆验证拦截器，过滤所有的的需要登陆才能进入的路由端
 *
 */
//数字决定拦截器的优先级
@Interceptor(priority = 1)
public class LoginInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // An empty string is the default, so a missing key and an empty saved token are both
        // treated as logged out.
        String token = SpUtils.getInstance().getString("user_token", "");
        // Logs only whether a token is present, not its value.
        Log.e("token", String.valueOf(!TextUtils.isEmpty(token)));
        if (TextUtils.isEmpty(token)) {
            //未登录时只放行登录、忘记密码和启动页面
            switch (postcard.getPath()) {
                case "/login/activity":
                    //登录页
                    callback.onContinue(postcard);
                    break;
                case "/forgetPw/activity":
                    //忘记密码页
                    callback.onContinue(postcard);
                    break;
                case "/splash/activity":
                    //启动页面
                    callback.onContinue(postcard);
                    break;
                // Any other path, including unknown ones, is blocked while logged out.
                default:
                    //直接跳转到登录页
                    ARouter.getInstance()
                            .build("/login/activity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigation();
                    // Interrupting stops the requested route from opening after the login
                    // redirect.
                    callback.onInterrupt(new IllegalStateException("未登录"));
                    break;
            }
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {

    }
}
