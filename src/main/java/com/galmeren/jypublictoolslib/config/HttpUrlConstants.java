/*
 * Builds every endpoint URL once in a static initializer by adding a path to the base URL; the
 * values are public statics, so later writes to them or to the base are not tied together.
 */
package com.galmeren.jypublictoolslib.config;

/**
 * 接口地址，由 LoadConfig.JY_BASE_URL 拼成（配置在 Application 启动时已读入）
 */
public class HttpUrlConstants {
    public static String SDK_USER_CENTER_HOST;
    public static String URL_SDK_INIT;
    public static String URL_H5_CONFIG;
    public static String URL_LOG;
    public static String URL_SDK_LOGIN;
    public static String URL_SDK_TOKEN_LOGIN;
    public static String URL_SDK_PHONE_LOGIN;
    public static String URL_SDK_CODE;
    public static String URL_SDK_RANDOM_ACCOUNT;
    public static String URL_SDK_REGISTER;
    public static String URL_SDK_PASSWORD_BACK;
    public static String URL_SDK_BIND_PHONE;
    public static String URL_SDK_CUSTOMER_SERVICE;
    public static String URL_SDK_NOTICE_INFO;
    public static String URL_SDK_ID_CHECK;
    public static String URL_SDK_ONLINE_TIME;
    public static String URL_SDK_REDENV_CASHOUT;
    public static String URL_SDK_AGREEMENT;

    static {
        // Read when the class first loads: paths have no leading "/", so the base must end in "/",
        // and a base still "" leaves relative paths like "sdk/init" that okhttp's Request.Builder
        // rejects.
        String base = LoadConfig.JY_BASE_URL;
        // The user center host is the base itself, with no path.
        SDK_USER_CENTER_HOST = base;
        URL_SDK_INIT = base + "sdk/init";
        URL_H5_CONFIG = base + "h5/config";
        URL_LOG = base + "log";
        URL_SDK_LOGIN = base + "sdk/login";
        URL_SDK_TOKEN_LOGIN = base + "sdk/token_login";
        URL_SDK_PHONE_LOGIN = base + "sdk/phone_login";
        URL_SDK_CODE = base + "sdk/code";
        URL_SDK_RANDOM_ACCOUNT = base + "sdk/random_account";
        URL_SDK_REGISTER = base + "sdk/register";
        URL_SDK_PASSWORD_BACK = base + "sdk/password_back";
        URL_SDK_BIND_PHONE = base + "sdk/bind_phone";
        URL_SDK_CUSTOMER_SERVICE = base + "sdk/customer_service";
        URL_SDK_NOTICE_INFO = base + "sdk/notice";
        URL_SDK_ID_CHECK = base + "sdk/id_check";
        URL_SDK_ONLINE_TIME = base + "sdk/online_time";
        URL_SDK_REDENV_CASHOUT = base + "sdk/redenv_cashout";
        URL_SDK_AGREEMENT = base + "sdk/agreement";
    }
}
