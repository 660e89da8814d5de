/*
 * Owns the real-name check UI and its request. The caller sets the token, skip listener and
 * force_anti before show(); onCreate then finds the views and wires the submit and skip buttons.
 * Submit sends the trimmed name and ID number to the backend. Errors stay in the dialog as tips,
 * while success updates JYSDKConfig and the anti-addiction timer and then closes the dialog.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 实名认证：姓名和身份证号提交后台；成功后记为已实名，未成年开始在线计时，成年停止计时。
 * force_anti 为 1 时不能跳过。
 */
public class IdCheckDialog extends Dialog {
    private String accessToken;
    /**
     * Read only in onCreate, which runs on the first show(), so it must be set before that; a
     * later change does not update the skip button.
     */
    private int force_anti;
    private DialogInterface.OnClickListener skipListener;
    private EditText et_real_name;
    private EditText et_id_card;
    private TextView tv_tips;

    public IdCheckDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, which is why it sits in the
        // constructor and not in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    /**
     * idCheck reads this at the moment of submission, so it must be set before the user can press
     * submit.
     */
    public void setUseData(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSkipListener(DialogInterface.OnClickListener skipListener) {
        this.skipListener = skipListener;
    }

    public void setForce_anti(int force_anti) {
        this.force_anti = force_anti;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(ResourcesUtil.getLayoutId(context, "jy_id_check_dialog"));
        et_real_name = findViewById(ResourcesUtil.getIdId(context, "et_real_name"));
        et_id_card = findViewById(ResourcesUtil.getIdId(context, "et_id_card"));
        tv_tips = findViewById(ResourcesUtil.getIdId(context, "tv_id_check_tips"));
        findViewById(ResourcesUtil.getIdId(context, "btn_id_check_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so leading and trailing spaces never reach the backend;
                // empty input is still sent.
                idCheck(et_real_name.getText().toString().trim(), et_id_card.getText().toString().trim());
            }
        });
        View skip = findViewById(ResourcesUtil.getIdId(context, "btn_id_check_skip"));
        skip.setVisibility(force_anti == 1 ? View.GONE : View.VISIBLE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipListener != null) {
                    // The listener runs before dismiss(), with BUTTON_NEGATIVE as its which value,
                    // so at that point the dialog is still showing.
                    skipListener.onClick(IdCheckDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
    }

    private void idCheck(String realName, String idCard) {
        // The outer map comes from ParamHelper.mapParam; the form fields are nested in their own
        // sorted map under the key params.
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("real_name", realName);
        params.put("id_card", idCard);
        requestMap.put("params", params);
        // The sign is computed after params is inserted and before sign itself is added, so it
        // covers the form fields but not itself; moving this line earlier would sign a different
        // map.
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_ID_CHECK, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Any code other than 0 shows the server's message and keeps the dialog open, so
                // the user can correct the input and resubmit.
                if (HandleResponse.handleCode(result) != 0) {
                    tv_tips.setText(HandleResponse.handleMessage(result));
                    return;
                }
                JYSDKConfig.IS_REAL_NAME_AUTH = 1;
                // The boundary is strict: age 17 starts the online timer, while 18 or 30 stops it.
                if (HandleResponse.handleData(result).getInt("age") < 18) {
                    JYGLogicImp.starTimer();
                } else {
                    JYGLogicImp.stopTimer();
                }
                dismiss();
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // Transport failure and no connection both leave the dialog open with a message;
                // only code 0 closes it from this callback.
                tv_tips.setText("认证失败，请重试");
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                tv_tips.setText(msg);
            }
        });
    }
}
