package com.galmeren.jypublictoolslib.utils.device;

import android.content.Context;

import com.galmeren.jypublictoolslib.utils.LogUtil;

/**
 * OAID of the device (MSA's MIIT device-id SDK). That SDK isn't bundled, so mOaid stays "" unless
 * a statistics plug-in fills it (ToutiaoStatistic does, from AppLog).
 */
public class MiitHelper {

    /**
     * Shared by every reader of the OAID; it stays "" until a statistics plug-in assigns it.
     */
    public static String mOaid = "";

    private static final MiitHelper instance = new MiitHelper();

    public static MiitHelper getMiitHelper() {
        return instance;
    }

    /**
     * Without the MSA SDK no OAID can be read here; mOaid keeps what a plug-in gave it.
     */
    public void getDeviceIds(Context context) {
        LogUtil.d("MiitHelper: no OAID provider bundled, oaid=" + mOaid);
    }

    /**
     * Loads the MSA SDK's entry (JLibrary.InitEntry) by reflection, as its older versions need.
     */
    public void CallFromReflect(Context context) {
        // A missing class or method, or an exception thrown inside InitEntry, is only logged and
        // never reaches the caller.
        try {
            // The receiver passed to invoke is null because InitEntry is called as a static
            // method.
            Class.forName("com.bun.miitmdid.core.JLibrary").getMethod("InitEntry", Context.class).invoke(null, context);
        } catch (Exception e) {
            LogUtil.d("MiitHelper: MSA JLibrary not present");
        }
    }
}
