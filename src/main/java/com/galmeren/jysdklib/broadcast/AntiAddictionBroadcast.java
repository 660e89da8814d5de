/*
 * Receives "OnLineTimerManager.request" broadcasts that carry anti-addiction state: auth status,
 * timeout flag, age, token and a message. When a timeout arrives for a visitor or a minor, it
 * shows a non-cancelable tips dialog and stops JYGLogicImp's timer. A visitor can open an
 * IdCheckDialog that gets the stored token and force_anti; a minor can only confirm and log out.
 * One shared instance is used, so setForce_anti, registerReceiver and unregisterReceiver must all
 * be called on the object from getInstance.
 */
package com.galmeren.jysdklib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jypublictoolslib.utils.CommonUtils;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.ui.dialog.DialogManager;
import com.galmeren.jysdklib.ui.dialog.IdCheckDialog;
import com.galmeren.jysdklib.ui.dialog.TipsDialog;

/**
 * 防沉迷信息 广播类
 */

public class AntiAddictionBroadcast extends BroadcastReceiver {

    /**
     * volatile is needed for the double-checked creation in getInstance.
     */
    private static volatile AntiAddictionBroadcast antiAddictionBroadcast;

    private int real_name_auth;//0未提交身份,1未成年,2成年
    private int is_timeout;//1超时,0未超时
    private int age;//年龄
    private String access_token;
    private String msg;//提示语
    private boolean is_login_type;//0首次登录,1自动登录
    private Context mContext;

    public void setForce_anti(int force_anti) {
        this.force_anti = force_anti;
    }

    /**
     * Stays 0 until setForce_anti is called. CallbackManager.showIdCheckDialog sets it from the
     * login data, so the dialog opened after a timeout gets the same value as the one shown at
     * login.
     */
    private int force_anti;//防沉迷系统，用于控制实名认证的弹窗
    public static AntiAddictionBroadcast getInstance() {
        if (antiAddictionBroadcast == null) {
            synchronized (JYGLogicImp.class) {
                if (antiAddictionBroadcast == null) {
                    antiAddictionBroadcast = new AntiAddictionBroadcast();
                }
            }
        }
        return antiAddictionBroadcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast overwrites every field. A missing extra becomes -1, null or false, and
        // the two -1 cases block the dialogs below.
        mContext = context;
        real_name_auth = intent.getIntExtra("real_name_auth", -1);//0未提交身份,1未成年,2成年
        is_timeout = intent.getIntExtra("is_timeout", -1);//1超时,0未超时
        age = intent.getIntExtra("age", -1);
        access_token = intent.getStringExtra("access_token");
        msg = intent.getStringExtra("msg");
        is_login_type = intent.getBooleanExtra("is_login_type", false);
        //身份认证字段判断
        if (real_name_auth != -1 && is_timeout != -1 && (CommonUtils.getMetaValue(mContext, "IS_REAL_NAME_AUTH_FLAG") == null)) {
            if (is_timeout == 1)  //超时
            {
                if (real_name_auth == 0) {
                    showVisitorView(context);
                } else if (real_name_auth == 1) {
                    showUnderageView(context);

                }
            }

        }

    }

    /**
     * Opens a cancelable IdCheckDialog with only the token. The one opened from showVisitorView
     * also gets force_anti and cannot be cancelled.
     */
    private void showIdCheckDialog() {
        IdCheckDialog idCheckDialog = new IdCheckDialog(mContext);
        idCheckDialog.setUseData(access_token);
        idCheckDialog.setCancelable(true);
        idCheckDialog.show();
    }

    private void showVisitorView(Context context) {
        // Removes the dialog that DialogManager is tracking, so the tip replaces it instead of
        // stacking on top.
        DialogManager.getInstance().removeDialog();
        // The tip is built with setCancelable(false) applied after show, so the user must pick one
        // of the two buttons.
        new TipsDialog.Builder(context)
                .setBody(msg)
                .setTitle("温馨提示")
                .setPositiveButton("认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        IdCheckDialog idCheckDialog = new IdCheckDialog(mContext);
                        // The skip listener is empty, so pressing skip runs no action from here.
                        idCheckDialog.setSkipListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        idCheckDialog.setUseData(access_token);
                        idCheckDialog.setForce_anti(force_anti);
                        idCheckDialog.setCancelable(false);
                        idCheckDialog.show();

                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the shared CallbackManager.logoutCallBack, so the game must have set it
                // through setLogoutCallBack.
                JYPluginLogic.getInstance().logout(mContext, CallbackManager.logoutCallBack);
                dialog.dismiss();

            }
        }).show().setCancelable(false);
        // The timer stops as soon as the tip is shown, not when a button is pressed.
        JYGLogicImp.stopTimer();

    }

    private void showUnderageView(Context context) {
        DialogManager.getInstance().removeDialog();
        new TipsDialog.Builder(context)
                .setBody(msg)
                .setTitle("温馨提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        JYPluginLogic.getInstance().logout(mContext, CallbackManager.logoutCallBack);
                        dialog.dismiss();
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show().setCancelable(false);
        JYGLogicImp.stopTimer();

    }

    /**
     * Only this app's broadcasts reach the receiver: from Android 13 it is registered as not
     * exported, before that it asks the sender for the manifest's signature permission.
     */
    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // The sender must use exactly this action string for onReceive to run.
        intentFilter.addAction("OnLineTimerManager.request");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The permission name is built from the package name, for example
            // "com.x.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", and must match the one declared in
            // the manifest.
            context.registerReceiver(this, intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public void unregisterReceiver(Context context) {
        // Android throws IllegalArgumentException if this instance is not currently registered on
        // that context.
        context.unregisterReceiver(this);
    }
}
