package com.tcc.android_h5.utils;

/**
 * 壳工程配置项（由 Utils.loadGameData 读入）
 */
public class LoadGameConfig {
    // 拉取 H5 配置时使用的项目 id
    public static String GAME_PROJECT_ID = "";
}
