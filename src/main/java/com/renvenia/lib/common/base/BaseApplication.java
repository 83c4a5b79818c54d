/*
 * Application entry that prepares shared libraries before any component runs. MultiDex is
 * installed at context attach; onCreate then sets up the app utilities, ARouter with its route
 * tables, LeakCanary, the OkGo HTTP client with common parameters, the default Realm database and
 * the download folder. The steps run in a fixed order: routes are registered before ARouter.init,
 * and fragments later read the static leak watcher.
 */
package com.renvenia.lib.common.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.interceptor.RequestInterceptor;
import com.renvenia.lib.common.utils.AppUtils;
import com.renvenia.lib.common.utils.DeviceUtils;
import com.renvenia.lib.common.utils.VersionUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Method;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 *
 * Application类
 */

public class BaseApplication extends Application {

    private static RefWatcher refWatcher;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAppUtils();
        initRouter();
        initLeakCanary();
        initOkGo();
        initRealm();
        initDownloader();
    }

    private void initDownloader() {
        OkGo.getInstance().init(this);
        // Downloads go under the app's internal files directory, and the download pool gets three
        // core threads.
        String diskCache = getFilesDir().getAbsolutePath();
        com.lzy.okserver.OkDownload.getInstance()
                .setFolder(diskCache)
                .getThreadPool()
                .setCorePoolSize(3);
    }

    private void initRealm() {
        Realm.init(this);
        // Sets the database file name and schema version 1 for every later
        // Realm.getDefaultInstance call.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("exam.realm")
                .schemaVersion(1L)
                .build());
    }

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added before RequestInterceptor, so in OkHttp's ordering the logger wraps it and logs
        // each request as it was before that interceptor runs.
        builder.addInterceptor(createLogInterceptor());
        builder.addInterceptor(new RequestInterceptor());
        HttpParams params = new HttpParams();
        // These four values are attached as common parameters to every request sent through OkGo.
        params.put("client_id", DeviceUtils.getClientId());
        params.put("client_version", "android " + DeviceUtils.getOsVersion());
        params.put("client_name", DeviceUtils.getClientName());
        params.put("app_version", VersionUtils.getAppVersion());
        OkGo.getInstance()
                .init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .addCommonParams(params);
    }

    /**
     * 日志拦截器
     */
    private HttpLoggingInterceptor createLogInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        return loggingInterceptor;
    }

    /**
     * LeakCanary
     */
    private void initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // Inside LeakCanary's analyzer process nothing is installed and refWatcher stays null,
            // which is why callers of getRefWatcher must check for null.
            return;
        }
        refWatcher = LeakCanary.install(this);
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    /**
     * 阿里巴巴路由
     */
    private void initRouter() {
        if (AppUtils.isDebug()) {
            // Logging and debug mode are enabled before ARouter.init, as ARouter requires, and
            // only when AppUtils.isDebug is true.
            ARouter.openLog();
            ARouter.openDebug();
        }
        registerRouteTables();
        ARouter.init(this);
    }

    /**
     * 登记路由表（ARouter 的 Gradle 插件原本在编译时注入的那一步）：arouter-api 自带的服务表和本应用
     * 注解处理器生成的路由、拦截器、服务表。
     */
    private void registerRouteTables() {
        String routes = "com.alibaba.android.arouter.routes.ARouter$$";
        String[] tables = {routes + "Root$$arouterapi", routes + "Providers$$arouterapi",
                routes + "Root$$app", routes + "Interceptors$$app", routes + "Providers$$app"};
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : tables) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            // A missing table class or method fails startup with IllegalStateException rather than
            // leaving routes unregistered.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 项目通用工具
     */
    private void initAppUtils() {
        AppUtils.init(this);
    }
}
