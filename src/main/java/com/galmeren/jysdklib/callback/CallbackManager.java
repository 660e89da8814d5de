/*
 * Holds the static login, logout and notice callbacks that the game registers, and runs the steps
 * that follow a login. handleLogin reports the result through loginCallBack and stores the token
 * and real-name status in JYSDKConfig. It then reports registration or login statistics, notifies
 * noticeCallBack and attaches the floating view. showIdCheckDialog reads that stored status, so it
 * belongs after handleLogin. handleNotice posts a signed request and shows any enabled notice
 * text. The callbacks are invoked directly, so they must be set before a login result arrives.
 */
package com.galmeren.jysdklib.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.CommonUtils;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.broadcast.AntiAddictionBroadcast;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.ui.activity.JYSdkBindActivity;
import com.galmeren.jysdklib.ui.dialog.DialogManager;
import com.galmeren.jysdklib.ui.dialog.IdCheckDialog;
import com.galmeren.jysdklib.ui.dialog.NoticeInfoDialog;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 回掉结果
 */

public class CallbackManager {
    /**
     * These fields are public statics, so there is one of each per process and each setter
     * replaces the earlier value. AntiAddictionBroadcast also reads logoutCallBack directly.
     */
    public static JYGCallback loginCallBack;
    public static JYGCallback logoutCallBack;
    public static JYGCallback noticeCallBack;


    public static JYGCallback getLoginCallBack() {
        return loginCallBack;
    }

    public static void setLoginCallBack(JYGCallback loginCallBack) {
        CallbackManager.loginCallBack = loginCallBack;
    }

    public static void setNoticeInfoBack(JYGCallback noticeinfoback) {
        CallbackManager.noticeCallBack = noticeinfoback;
    }

    public static JYGCallback getLogoutCallBack() {
        return logoutCallBack;
    }

    public static void setLogoutCallBack(JYGCallback logoutCallBack) {
        CallbackManager.logoutCallBack = logoutCallBack;
    }

    //登录回调
    public static void handleLogin(JYSdkLoginBean loginBean) {
        Bundle bundle = new Bundle();
        // Any nonzero server code counts as failure, but the game is told 1 rather than the
        // server's code. For example, 1003 is reported as 1 together with its message. The token
        // fields are sent as empty strings so the bundle keys match the success case.
        if (loginBean.getCode() != 0) {
            bundle.putString("oauth_token", "");
            bundle.putString("access_token", "");
            bundle.putString("uid", "");
            bundle.putString("message", loginBean.getMessage());
            //登录失败，移除校验
            UserAccountManager.getInstance().exit();
            loginCallBack.callback(1,bundle);
        } else {
            JYSDKConfig.IS_LOGIN = true;
            bundle.putString("oauth_token", loginBean.getData().getOauth_token());
            bundle.putString("access_token", loginBean.getData().getAccess_token());
            bundle.putString("uid", "" + loginBean.getData().getUser_id());
            bundle.putString("handback_data", loginBean.getHandback_data());
            bundle.putString("message", loginBean.getMessage());
            // The code passed here is always 0 on this branch.
            loginCallBack.callback(loginBean.getCode(), bundle);

            // Token and IS_REAL_NAME_AUTH are stored after the game callback, so code running
            // inside loginCallBack still sees the previous values.
            JYSDKConfig.Token = loginBean.getData().getAccess_token();

            JYSDKConfig.IS_REAL_NAME_AUTH = loginBean.getData().getIs_real_name_auth();


            adRegistrationReport(loginBean);

            // noticeCallBack receives the login bean itself rather than a Bundle.
            noticeCallBack.callback(loginBean.getCode(), loginBean);

            // The SDK's stored context must be an Activity, or this cast fails.
            FloatingView.get().attach((Activity) GameSdkLogic.getInstance().getContext());


        }
    }

    //显示认证弹窗
    public static void showIdCheckDialog(JYSdkLoginBean loginBean) {
        // Any IS_REAL_NAME_AUTH_FLAG meta-data turns the dialog off, matching the check in
        // AntiAddictionBroadcast.
        String anti = CommonUtils.getMetaValue(GameSdkLogic.getInstance().getContext(), "IS_REAL_NAME_AUTH_FLAG");

        if (anti == null) {
            // The dialog shows only when real-name auth is required (1) and the user is not yet
            // verified (0), a value written by handleLogin.
            if (JYSDKConfig.REAL_NAME_AUTH == 1 && JYSDKConfig.IS_REAL_NAME_AUTH == 0 ){
                IdCheckDialog idCheckDialog = new IdCheckDialog(GameSdkLogic.getInstance().getContext());
                idCheckDialog.setUseData(loginBean.getData().getAccess_token());
                idCheckDialog.setForce_anti(loginBean.getData().getForce_anti());
                // The same force_anti goes to the broadcast receiver, so a later timeout dialog
                // behaves like this one.
                AntiAddictionBroadcast.getInstance().setForce_anti(loginBean.getData().getForce_anti());
                idCheckDialog.setCancelable(false);
                idCheckDialog.show();
                // The dialog is tracked so that AntiAddictionBroadcast can remove it through
                // DialogManager.removeDialog.
                DialogManager.getInstance().addDialog(idCheckDialog);

            }

        }
    }


    /**
     * Builds the key "uid_package", for example "123_com.x.game". The first time a key is seen, it
     * is cached, registered with StaPublic and sent as a media_register log. Later logins with the
     * same key only report a login success. The key is cached before the log is sent, so a failed
     * send is not retried.
     */
    private static void adRegistrationReport(JYSdkLoginBean loginBean) {
        //登录获取的uid只能标识账号，不能用于标识角色。 正确处理： uid_包名
        String uidbid = loginBean.getData().getUser_id() + "_" +AppInfo.getAppPackage();
        if (!LocalDataStore.isUidInBundleId(uidbid)) {
            //校验结束后缓存账号信息，用于校验是否成功激活，账号注册数上报等。
            LocalDataStore.addUidInBundleId(uidbid);
            //游戏登录参数设置，上传到服务器
            StaPublic.getInstance().setRegisterWithAccountID(uidbid);
            //游戏注册参数上报，用于后台的数据统计
            UserData media_register_userData = new UserData();
            media_register_userData.setUser_id(uidbid);
            media_register_userData.setUser_name(loginBean.getData().getUser_name());
            media_register_userData.setNick_name(loginBean.getData().getNick_name());
            media_register_userData.setMobile_phone(loginBean.getData().getMobile_phone());
            new LogPresenterImp().sendLog(GameSdkLogic.getInstance().getContext(), "media_register", media_register_userData, StaPublic.getInstance().getTag(GameSdkLogic.getInstance().getContext()), new JYGCallback<String>() {
                @Override
                public void callback(int code, String result) {
                    // The server's result is only logged, and a failure changes no state.
                    int c = HandleResponse.handleCode(result);
                    if (c == 0) {
                        LogUtil.d("===== media_register success");
                    } else {
                        LogUtil.d("===== media_register failure");
                    }

                }
            });
        } else {
            StaPublic.getInstance().setLoginSuccessBusiness(uidbid);
        }
    }

    public static void showBindPhoneView() {
        if (JYSDKConfig.IS_BIND_PHONE == 1) {
            // The SDK context must be an Activity, and the bind screen opens only when
            // IS_BIND_PHONE is 1.
            JYSdkBindActivity.startActivity((Activity) GameSdkLogic.getInstance().getContext());
        }
    }


    public static void handleNotice(Context context) {


        // TreeMap keeps keys in sorted order for signing. The sign is computed over p while it
        // holds only "params", so "sign" is not part of its own input.
        SortedMap<String, Object> params = new TreeMap<>();
        SortedMap<String, Object> p = new TreeMap<>();
        params.put("game_id", LoadConfig.JY_GAMEID);
        params.put("access_token", JYSDKConfig.Token);
        p.put("params", params);
        p.put("sign", ParamHelper.createSign("UTF-8", p));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_NOTICE_INFO, p, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                int code = HandleResponse.handleCode(result);
                LogUtil.d("=========公告====" + result);

                // A notice appears only when the response code is 0 and isEnabled is 1.
                if (code == 0) {
                    JSONObject jsonObject = HandleResponse.handleData(result);

                    if (jsonObject.getInt("isEnabled") == 1) {//1启用,0不使用

                        String content = jsonObject.getString("content");
                        NoticeInfoDialog noticeInfoDialog = new NoticeInfoDialog(context);
                        // The text is set after show, on a dialog that is already visible, and the
                        // dialog is then tracked by DialogManager.
                        noticeInfoDialog.show();
                        noticeInfoDialog.setTv_des(content);
                        DialogManager.getInstance().addDialog(noticeInfoDialog);

                    }


                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
            }

            @Override
            public void requestNoConnect(String msg, String data) {
            }
        });
    }


}
