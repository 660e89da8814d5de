/*
 * Ends the SDK session and reports it, as the plugin layer's logout.
 */
package com.galmeren.jypluginlib.openapi;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jysdklib.GameSdkLogic;

/**
 * 插件层入口：注销
 */
public class JYPluginLogic {
    private static volatile JYPluginLogic instance;

    public static JYPluginLogic getInstance() {
        if (instance == null) {
            synchronized (JYPluginLogic.class) {
                if (instance == null) {
                    instance = new JYPluginLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 结束会话，callback 不为空时回调 0
     */
    public void logout(Context context, JYGCallback callback) {
        // The session ends first, so the callback fires after logout; with a null callback nothing
        // is reported.
        GameSdkLogic.getInstance().logout();
        if (callback != null) {
            // The reply is a fixed text, not a result taken from logout.
            callback.callback(0, "注销成功");
        }
    }
}
