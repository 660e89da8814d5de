package com.galmeren.jypublictoolslib.utils;

import android.util.Log;

/**
 * Log helper of the channel and login code (tag "JYLog"); LogUtil is the SDK's general one.
 */
public class JYLogUtil {

    private static final String TAG = "JYLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
