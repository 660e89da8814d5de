/*
 * Keeps one process-wide session object that remembers the game's Context, logs in either silently
 * with a saved token or through the login screen, and ends the session. login first moves the
 * anti-addiction receiver onto the current mContext, so setContext must be called before it.
 * saveSession copies the token held in JYSDKConfig into LocalDataStore and logout clears it, so a
 * later login without a new save falls through to the login screen.
 */
package com.galmeren.jysdklib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jysdklib.broadcast.AntiAddictionBroadcast;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;

/**
 * SDK 会话：保存游戏页面的 Activity，登录（保存的会话用令牌登录，否则打开登录界面）和结束会话
 */
public class GameSdkLogic {
    // 保存令牌的 LocalDataStore 键；与最后登录的用户一起构成保存的会话
    private static final String SAVED_TOKEN = "access_token";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile GameSdkLogic instance;
    private Context mContext;
    // 防沉迷广播注册在哪个 Activity 上（游戏 Activity 重建后改注册到新的）
    private Context receiverContext;

    public static GameSdkLogic getInstance() {
        if (instance == null) {
            synchronized (GameSdkLogic.class) {
                if (instance == null) {
                    instance = new GameSdkLogic();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void login(final Context context) {
        // This compares references: it re-registers only when the game's Context changed since the
        // last registration. On the first call receiverContext is null, so registration happens as
        // soon as mContext is set.
        if (receiverContext != mContext) {
            unregisterReceiver();
            receiverContext = mContext;
            AntiAddictionBroadcast.getInstance().registerReceiver(mContext);
        }
        UserData user = LocalDataStore.getLastLoginUser();
        String token = LocalDataStore.getDeviceInfo(SAVED_TOKEN);
        // If either part is missing (an empty token after logout, or no user id), there is no
        // saved session, so no token request is made.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(user.getUser_id())) {
            SdkLoginActivity.startActivity((Activity) context);
            return;
        }
        // 令牌失效时改为打开登录界面，游戏的登录回调等待界面上的登录
        final JYGCallback gameCallback = CallbackManager.loginCallBack;
        // The wrapper puts the game's callback back before acting, so it handles only this one
        // token reply. Logins made later from the login screen reach the game callback directly.
        CallbackManager.setLoginCallBack(new JYGCallback() {
            @Override
            public void callback(int code, Object response) {
                CallbackManager.setLoginCallBack(gameCallback);
                if (code == 0) {
                    gameCallback.callback(code, response);
                } else {
                    SdkLoginActivity.startActivity((Activity) context);
                }
            }
        });
        new LoginPresenterImp().tokenLogin(new JYSdkLoginRequestData().setUserName(user.getUser_name())
                .setToken(token).setUser_id(user.getUser_id()), context);
    }

    public void saveSession() {
        // Stores whatever JYSDKConfig.Token holds at call time, so call it after a login has set
        // the token.
        LocalDataStore.addDeviceInfo(SAVED_TOKEN, JYSDKConfig.Token);
    }

    // 结束会话（JYPluginLogic.logout 和 JYGLogicImp.logout 都经由这里）
    public void logout() {
        JYSDKConfig.IS_LOGIN = false;
        JYSDKConfig.Token = "";
        // An empty stored token makes the check in login open the login screen next time.
        LocalDataStore.addDeviceInfo(SAVED_TOKEN, "");
        FloatingView.get().detach();
        JYGLogicImp.stopTimer();
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        // The null check lets login and logout both call this; only the first call after a
        // registration unregisters.
        if (receiverContext != null) {
            AntiAddictionBroadcast.getInstance().unregisterReceiver(receiverContext);
            receiverContext = null;
        }
    }
}
