/*
 * A Builder collects the title, the body and up to two button texts with their listeners; show()
 * creates the dialog, fills its views and displays it. The layout is set in the private
 * constructor, so the views can be looked up and filled before show() is called.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

/**
 * 提示框：标题、正文和两个按钮；按钮不自动关闭对话框，由监听器决定。文字为空的按钮不显示。
 */
public class TipsDialog extends Dialog {

    private TipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        // Setting the content here, rather than in onCreate, is what lets the Builder find the
        // views right after construction.
        setContentView(ResourcesUtil.getLayoutId(context, "jy_tips_dialog"));
    }

    /**
     * Fields left unset stay null: a null title or body gives an empty text view, and a null
     * button text hides that button.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String body;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public TipsDialog show() {
            TipsDialog dialog = new TipsDialog(context);
            ((TextView) dialog.findViewById(ResourcesUtil.getIdId(context, "tv_tips_title"))).setText(title);
            ((TextView) dialog.findViewById(ResourcesUtil.getIdId(context, "tv_tips_body"))).setText(body);
            // Each button is configured independently, so a dialog can end up with two buttons,
            // one, or none.
            button(dialog, "btn_tips_positive", positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, "btn_tips_negative", negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.show();
            return dialog;
        }

        /**
         * which is passed through to the listener, so one listener can serve both buttons and
         * branch on BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        private void button(final TipsDialog dialog, String id, String text, final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(ResourcesUtil.getIdId(context, id));
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the button do nothing; with no automatic dismissal,
                    // such a button leaves the dialog open.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
