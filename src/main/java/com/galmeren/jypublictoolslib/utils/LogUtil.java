package com.galmeren.jypublictoolslib.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "JYGameSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
