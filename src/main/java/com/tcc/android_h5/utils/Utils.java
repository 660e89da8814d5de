/*
 * Loads the shell's settings from a JSON asset into the static LoadConfig and LoadGameConfig
 * fields. readAsset pulls the whole file into memory as UTF-8 text, and loadGameData parses it
 * once and copies each known key, keeping the present value for any key the file lacks.
 */
package com.tcc.android_h5.utils;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    private static final String GAME_CONFIG_FILE = "jy_game_config.json";

    /**
     * 从 assets/jy_game_config.json 读入 LoadConfig 与 LoadGameConfig；文件缺失或无法解析时保留原值
     */
    public static void loadGameData(Context context) {
        JSONObject config;
        try {
            // A missing asset or malformed JSON lands in the catch and returns before any field is
            // touched, so a broken file never leaves the config half applied.
            config = new JSONObject(readAsset(context, GAME_CONFIG_FILE));
        } catch (IOException | JSONException e) {
            LogUtil.d("loadGameData failed: " + e);
            return;
        }
        // optString falls back to the current value only when the key is absent; a number in the
        // file comes back as its text, so "game_id": 1001 gives "1001".
        LoadConfig.JY_BASE_URL = config.optString("base_url", LoadConfig.JY_BASE_URL);
        LoadConfig.JY_GAMEID = config.optString("game_id", LoadConfig.JY_GAMEID);
        LoadConfig.JY_GAME_KEY = config.optString("game_key", LoadConfig.JY_GAME_KEY);
        LoadConfig.JY_AES_KEY = config.optString("aes_key", LoadConfig.JY_AES_KEY);
        LoadConfig.JY_PROJECT_ID = config.optString("project_id", LoadConfig.JY_PROJECT_ID);
        LoadConfig.JY_SDK_VERSION = config.optString("sdk_version", LoadConfig.JY_SDK_VERSION);
        LoadConfig.JY_CHANNEL = config.optString("channel", LoadConfig.JY_CHANNEL);
        LoadConfig.JY_STA_GLOBAL_STATISTIC = config.optString("sta_global_statistic", LoadConfig.JY_STA_GLOBAL_STATISTIC);
        LoadConfig.mAid = config.optString("applog_aid", LoadConfig.mAid);
        LoadConfig.kyUrl = config.optString("ky_url", LoadConfig.kyUrl);
        LoadConfig.kyPlatform = config.optString("ky_platform", LoadConfig.kyPlatform);
        LoadConfig.kyGameId = config.optString("ky_game_id", LoadConfig.kyGameId);
        LoadConfig.kyAdId = config.optString("ky_ad_id", LoadConfig.kyAdId);
        LoadConfig.kySecret = config.optString("ky_secret", LoadConfig.kySecret);
        // The project id used for the H5 config request is read from game_project_id, a separate
        // key from project_id above.
        LoadGameConfig.GAME_PROJECT_ID = config.optString("game_project_id", LoadGameConfig.GAME_PROJECT_ID);
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding once at the end, not per 4096-byte chunk, keeps a multi-byte character that
            // is split across two reads intact.
            return out.toString("UTF-8");
        } finally {
            // finally closes the stream even if a read throws; the exception still propagates to
            // loadGameData.
            in.close();
        }
    }
}
