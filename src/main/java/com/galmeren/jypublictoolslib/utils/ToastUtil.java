package com.galmeren.jypublictoolslib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galmeren.jypublictoolslib.common.Common;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(Common.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(Common.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the soft keyboard of the activity (when the context is one) and shows a long toast.
     */
    public static void showLongHideSoftInput(Context context, String msg) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
