/*
 * Global static settings and session state that SDK classes read and write directly, with no
 * locking.
 */
package com.galmeren.jygeneralimp.config;

/**
 * SDK 运行时配置：开关来自服务端配置（HandleConfig），登录状态来自登录结果
 */
public class JYSDKConfig {
    // 服务端配置
    public static String h5_url = "";
    /**
     * initResult reports success only when this starts with "http".
     */
    public static String iOS_return_url = "";
    public static int IS_BIND_PHONE;
    public static int REAL_NAME_AUTH;
    public static int ANTI_INDULGENCE;
    public static int DIRECTION;
    public static int QUICK_LOGIN;
    public static String CUSTOMER_SERVICE = "";
    public static int JY_IS_SMS_MEDIA;
    public static String FLOAT_MENUITEM_LIST = "";
    public static String CUSTOMER_SERVICE_URL = "";

    // 运行时状态
    public static boolean IS_INIT;
    public static boolean IS_LOGIN;
    public static String Token = "";
    /**
     * 0 lets login start the online timer when anti-addiction is on.
     */
    public static int IS_REAL_NAME_AUTH;
    public static int IS_FLOAT_WIN;
}
