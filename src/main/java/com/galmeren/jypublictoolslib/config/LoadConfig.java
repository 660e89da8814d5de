/*
 * Holds game config values as mutable public statics, read from anywhere with no locking;
 * JY_BASE_URL must be set before HttpUrlConstants or HttpUrlConfig first loads, since each copies
 * it once.
 */
package com.galmeren.jypublictoolslib.config;

/**
 * 游戏配置项：由 Utils.loadGameData 从 assets/jy_game_config.json 读入，HandleConfig 用服务端配置更新
 */
public class LoadConfig {
    // 游戏配置文件
    public static String JY_BASE_URL = "";
    public static String JY_GAMEID = "";
    public static String JY_GAME_KEY = "";
    public static String JY_AES_KEY = "";
    /**
     * JYGLogicImp.init sends this as project_id.
     */
    public static String JY_PROJECT_ID = "";
    public static String JY_SDK_VERSION = "";
    /**
     * Defaults to "0" where the other strings default to "".
     */
    public static String JY_CHANNEL = "0";
    // 统计插件类名，以 "|" 分隔
    public static String JY_STA_GLOBAL_STATISTIC = "";
    // 头条 AppLog aid
    public static String mAid = "";
    // Cps 上报
    public static String kyUrl = "";
    public static String kyPlatform = "";
    public static String kyGameId = "";
    public static String kyAdId = "";
    public static String kySecret = "";

    // 运行时
    public static String JY_AD_CHANNEL = "";

    // 服务端配置（HandleConfig）
    public static String JY_UPDATE_URL = "";
    public static String JY_UPDATE_VERSION = "";
    public static String JY_UPDATE_CONTENT = "";
    public static String JY_GDT_ACTIVE = "";
    public static String JY_WORK_ORDER_URL = "";
    public static int JY_IS_OPEN_UPDATE = 0;
}
