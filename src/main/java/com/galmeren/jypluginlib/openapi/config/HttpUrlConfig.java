/*
 * Builds two URLs once, when the class is first used, by adding paths to LoadConfig.JY_BASE_URL,
 * which must already be loaded and end in "/".
 */
package com.galmeren.jypluginlib.openapi.config;

import com.galmeren.jypublictoolslib.config.LoadConfig;

/**
 * 渠道插件用到的接口地址，由 LoadConfig.JY_BASE_URL 拼成
 */
public class HttpUrlConfig {
    public static String SDK_ORDER;
    public static String SDK_CHANNEL_LOGIN;

    static {
        SDK_ORDER = LoadConfig.JY_BASE_URL + "sdk/order";
        SDK_CHANNEL_LOGIN = LoadConfig.JY_BASE_URL + "sdk/channel_login";
    }
}
