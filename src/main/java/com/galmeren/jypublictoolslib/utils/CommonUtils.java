/*
 * Starts Bugly crash reporting for the app and provides two static helpers that it also uses. One
 * reads the current process name from /proc, and the other reads a value from the app's manifest
 * meta-data. initCrashReport uses the process name to choose whether this process uploads reports.
 * It uses the BUGLY_APPID meta-data key, when present, in place of the default app id.
 */
package com.galmeren.jypublictoolslib.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CommonUtils {

    private static volatile CommonUtils mInstance = null;
    // 上下文
    private Application application;




    private CommonUtils() {
    }

    public static CommonUtils getInstance() {
        if (mInstance == null) {
            synchronized (CommonUtils.class) {
                if (mInstance == null) {
                    mInstance = new CommonUtils();
                    mInstance.application = null;
                }
            }
        }
        return mInstance;
    }
    /**
     * This is the default app id, used only while the manifest has no BUGLY_APPID meta-data. Once
     * a meta value is read it replaces this field for later calls.
     */
    private String buglyAppID = "YOUR_BUGLY_APP_ID";

    public void initCrashReport(Application application) {
        LogUtil.d("sdk -- init --  bugly");
        try {
            this.application = application;
            Context context = application;
            String packageName = context.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // Reports are uploaded only from the process whose name equals the package name, or
            // when the name cannot be read. For example, "com.x" uploads, but "com.x:push" does
            // not.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));

            // A null result means the key is absent. getMetaValue is called twice, once to test
            // and once to take the value.
            buglyAppID = getMetaValue(context, "BUGLY_APPID") != null ? getMetaValue(context, "BUGLY_APPID") : buglyAppID;


            LogUtil.d("CommonUtils-buglyAppID:"+buglyAppID);

            // The third argument is Bugly's debug flag, and it is turned off here.
            CrashReport.initCrashReport(context, buglyAppID, false, strategy);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("Bugly-SDK初始化失败！！！");
        }
    }

    public Application getApplication() {
        return application;
    }


    /**
     * Returns the first line of /proc/<pid>/cmdline, or null on any Throwable. On success, "break
     * read" jumps past "result = null". trim also strips the trailing NUL bytes that cmdline uses
     * as separators, because they are below the space character.
     */
    public static String getProcessName(int pid) {
        String result;
        read:
        {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                String processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }
                result = processName;
                break read;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The reader is closed in finally on both the success and the failure path.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

            }

            result = null;
        }
        return result;
    }


    /**
     * Returns the meta-data value as text, so an integer value comes back as, for example, "1". It
     * returns null when the app has no meta-data bundle, when the key is missing, or when the
     * package lookup fails.
     */
    public static String getMetaValue(Context context, String metaKey) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                if (appInfo.metaData.get(metaKey) != null) {
                    value = appInfo.metaData.get(metaKey).toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}
