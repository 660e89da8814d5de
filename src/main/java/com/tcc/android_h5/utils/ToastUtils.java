/*
 * Shows a message as a short system toast, with no custom layout.
 */
package com.tcc.android_h5.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
