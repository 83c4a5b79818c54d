/*
 * Static entry point for loading a native library by name and version. Both loadLibrary overloads
 * end in a new ReLinkerInstance, and a LoadListener can optionally receive the result. The nested
 * interfaces describe the pieces that loader works with: a logger, an installer, and a loading
 * environment that loads, maps names and lists supported ABIs.
 */
package com.getkeepsafe.relinker;

import android.content.Context;

import java.io.File;

/**
 * 加载动态链接库的工具类.
 */
public class BundledReLinker {

    /**
     * 用于加载动态链接库
     *
     * @param context 用于加载动态库的应用上下文
     * @param libName 动态链接库的名字
     * @param libVersion 动态链接库的版本
     */
    public static void loadLibrary(Context context, String libName, String libVersion) {
        // Passes a null listener, so the caller gets no report of success or failure.
        loadLibrary(context, libName, libVersion, null);
    }

    /**
     * 用于加载动态链接库, 并通过监听器回调加载结果
     *
     * @param context 用于加载动态库的应用上下文
     * @param libName 动态链接库的名字
     * @param libVersion 动态链接库的版本
     * @param listener 用于监听动态库加载的情况
     */
    public static void loadLibrary(Context context, String libName, String libVersion,
                                   LoadListener listener) {
        // Each call builds a new loader instance.
        new ReLinkerInstance().loadLibrary(context, libName, libVersion, listener);
    }

    /**
     * Private so the class is only used through its static methods.
     */
    private BundledReLinker() { /* prevent constructions */ }

    /**
     * 日志打印接口
     */
    public interface Logger {
        void log(String message);
    }

    /**
     * 加载结果的监听器
     */
    public interface LoadListener extends ReLinker.LoadListener {
        void success();

        /**
         * Receives the throwable that ended the load.
         */
        void failure(Throwable cause);
    }

    /**
     * 描述一个链接库的安装过程.
     */
    public interface LibraryInstaller {
        /**
         * Gets the ABI list, the library name, a workaround file and the ReLinkerInstance that
         * requests the install.
         */
        void installLibrary(Context context, String[] abis, String libName, File workaroundFile,
               ReLinkerInstance libraryLoader);
    }

    /**
     * 加载动态库时所用的环境.
     */
    public interface LibraryLoader {
        void loadLibrary(String library);

        /**
         * 返回加载时支持的ABI列表
         */
        String[] supportedAbis();

        void loadPath(String library);

        String mapLibraryName(String library);

        String unmapLibraryName(String library);
    }
}
