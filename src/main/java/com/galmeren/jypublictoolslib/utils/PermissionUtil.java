package com.galmeren.jypublictoolslib.utils;

import android.os.Build;

public class PermissionUtil {

    /**
     * Runtime permissions exist from Android 6.0 (M) on.
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
