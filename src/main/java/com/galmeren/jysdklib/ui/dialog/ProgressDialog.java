/*
 * show() is the only way to build one: it lays out a spinner and an optional label in code, shows
 * the dialog and hands it back for the caller to dismiss.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * SDK 自己的加载框：转圈加文字
 */
public class ProgressDialog extends Dialog {

    /**
     * Private, so every instance comes from show().
     */
    private ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog show(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // The no-title feature must be requested before setContentView, hence this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not density-scaled units, so the box looks smaller on
        // denser screens.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        // A null or empty message gives a spinner with no label.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setPadding(30, 0, 0, 0);
            layout.addView(textView);
        }
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
