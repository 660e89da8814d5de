/*
 * The Builder collects a title and two button texts with their listeners. create() puts them on a
 * new AlertDialog subclass and makes it non-cancelable, and show() does the same and then displays
 * the dialog.
 */
package com.tcc.android_h5.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The game shell's question dialog (exit, retry): a title and two buttons, not dismissable by back
 * or an outside touch, so one of the two choices is always made.
 */
public class ExitGameDialog extends AlertDialog {

    /**
     * Protected, so dialogs are normally built through the Builder.
     */
    protected ExitGameDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String negativeText;
        private OnClickListener negativeListener;
        private String positiveText;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public ExitGameDialog create() {
            ExitGameDialog dialog = new ExitGameDialog(context);
            dialog.setTitle(title);
            // AlertDialog closes itself after either button's listener runs, and a button whose
            // text is null or empty is not shown.
            dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Returns the dialog already showing, so the caller can keep it and dismiss it later.
         */
        public ExitGameDialog show() {
            ExitGameDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
