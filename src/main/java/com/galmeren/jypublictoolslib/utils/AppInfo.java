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
     * True when QQ (or TIM) is installed.
     */
    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.tim"}) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
