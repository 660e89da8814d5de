// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog, the Toutiao/Ocean Engine ad and
// statistics SDK), which is not served by Maven Central. It sends nothing: it keeps the config it is given,
// and takes the play setting once, at init.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static InitConfig initConfig;
    public static boolean playEnabled;

    public static void init(Context context, InitConfig config) {
        AppLog.initConfig = config;
        AppLog.playEnabled = config.enablePlay;
    }

    /**
     * No OAID is read on this host, so the observer is never called.
     */
    public static void setOaidObserver(IOaidObserver observer) {
    }
}
