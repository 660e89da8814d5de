// Stand-in for ByteDance's HumeSDK (com.bytedance.hume.readapk.HumeSDK, not served by Maven Central),
// which reads the channel that a distribution step stamps into the APK. No package built here is
// stamped, so there is no channel and getChannel gives "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
