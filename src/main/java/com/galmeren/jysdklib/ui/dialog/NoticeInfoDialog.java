/*
 * Simple notice dialog: onCreate inflates the layout, keeps the text view for the body and makes
 * the OK button dismiss the dialog.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

/**
 * 公告框：正文在 show() 之后由 setTv_des 填入
 */
public class NoticeInfoDialog extends Dialog {
    private TextView tv_des;

    public NoticeInfoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside touches do not close it; the back key still can, since setCancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "jy_notice_dialog"));
        tv_des = findViewById(ResourcesUtil.getIdId(getContext(), "tv_notice_des"));
        findViewById(ResourcesUtil.getIdId(getContext(), "btn_notice_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * tv_des is only assigned in onCreate, which runs on the first show(); calling this before
     * then meets a null field.
     */
    public void setTv_des(String des) {
        tv_des.setText(des);
    }
}
