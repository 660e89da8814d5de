/*
 * Holds one process-wide instance that stores the Application and, when it is set, hands it on for
 * setup. It passes the Application to MiitHelper's getDeviceIds and CallFromReflect, to
 * DeviceUtil.initDeviceInfo and to CommonUtils.initCrashReport. Callers reach it through
 * getInstance, and getApplication returns null until setApplication has run.
 */
package com.galmeren.jypublictoolslib.common;

import android.app.Application;

import com.galmeren.jypublictoolslib.utils.CommonUtils;
import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;
import com.galmeren.jypublictoolslib.utils.device.MiitHelper;

public class Common {

    /**
     * volatile makes the double-checked locking in getInstance work: other threads see the
     * instance only after it is fully constructed.
     */
    private static volatile Common mInstance = null;
    // 上下文
    private Application application;




    private Common() {
    }

    public static Common getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (mInstance == null) {
            synchronized (Common.class) {
                if (mInstance == null) {
                    mInstance = new Common();
                    mInstance.application = null;
                }
            }
        }
        return mInstance;
    }

    public void setApplication(Application application) {
        // Order matters here. getDeviceIds runs before the field is assigned, so it cannot read
        // this Application back through getApplication. CallFromReflect and the later calls run
        // after the assignment.
        MiitHelper.getMiitHelper().getDeviceIds(application);
        this.application = application;
        MiitHelper.getMiitHelper().CallFromReflect(application);
        DeviceUtil.initDeviceInfo(application);
        CommonUtils.getInstance().initCrashReport(application);
    }


    public Application getApplication() {
        return application;
    }





}
