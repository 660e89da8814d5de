// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog, the Toutiao/Ocean Engine ad and
// statistics SDK), which is not served by Maven Central. It sends nothing: it records what it is given.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static Context context;
    public static InitConfig initConfig;
    public static IOaidObserver oaidObserver;

    public static void init(Context context, InitConfig config) {
        AppLog.context = context;
        AppLog.initConfig = config;
    }

    /**
     * No OAID is read on this host, so the observer is kept but never called.
     */
    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }
}
