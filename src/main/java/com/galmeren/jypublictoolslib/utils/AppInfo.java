package com.galmeren.jypublictoolslib.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galmeren.jypublictoolslib.common.Common;

public class AppInfo {

    public static String getAppPackage() {
        return Common.getInstance().getApplication().getPackageName();
    }

    public static String getAppName() {
        Application app = Common.getInstance().getApplication();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    /**
     * True when QQ is installed.
     */
    public static boolean isQQClientAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
