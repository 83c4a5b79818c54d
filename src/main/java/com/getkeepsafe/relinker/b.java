package com.getkeepsafe.relinker;

import android.content.Context;

import java.io.File;

/**
 * 加载动态链接库的工具类.
 */
public class b {

    /**
     * 用于加载动态链接库
     *
     * @param context 用于加载动态库的应用上下文
     * @param libName 动态链接库的名字
     * @param libVersion 动态链接库的版本
     */
    public static void a(Context context, String libName, String libVersion) {
        // Passes a null listener, so the caller gets no report of success or failure.
        a(context, libName, libVersion, null);
    }

    /**
     * 用于加载动态链接库, 并通过监听器回调加载结果
     *
     * @param context 用于加载动态库的应用上下文
     * @param libName 动态链接库的名字
     * @param libVersion 动态链接库的版本
     * @param listener 用于监听动态库加载的情况
     */
    public static void a(Context context, String libName, String libVersion, c listener) {
        // The fully qualified name is needed: inside this class a bare c means the nested listener
        // interface, not the loader class. Each call builds a new loader instance.
        new com.getkeepsafe.relinker.c().a(context, libName, libVersion, listener);
    }

    /**
     * Private so the class is only used through its static methods.
     */
    private b() { /* prevent constructions */ }

    /**
     * 日志打印接口
     */
    public interface d {
        void a(String message);
    }

    /**
     * 加载结果的监听器
     */
    public interface c {
        void a();

        void a(Throwable cause);
    }

    /**
     * 描述一个链接库的安装过程.
     */
    public interface a {
        void a(Context context, String[] abis, String libName, File workaroundFile,
               com.getkeepsafe.relinker.c libraryLoader);
    }

    /**
     * 加载动态库时所用的环境.
     */
    public interface b_2 {
        void a(String library);

        /**
         * 返回加载时支持的ABI列表
         */
        String[] a();

        void b(String library);

        String c(String library);

        String d(String library);
    }
}
