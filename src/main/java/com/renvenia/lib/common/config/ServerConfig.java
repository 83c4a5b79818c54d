/*
 * Mutable base URL that every ApiUrls endpoint is prefixed with.
 */
package com.renvenia.lib.common.config;

/**
 * 服务器链接配置
 */

public class ServerConfig {
    public static String host = "https://api.example";
}
