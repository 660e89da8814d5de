/*
 * Turns login requests from an MVP login view into signed HTTP POSTs, then sends each reply back
 * to that view and to the SDK's login callbacks. attachView must be called before any login so the
 * reply handlers have a view to report to, and detachView clears it. Account, phone and token
 * logins each build a sorted param map, nest it under a base parameter map, sign the whole map and
 * post it. A reply code of 0 counts as success. Token login differs: it stores the returned access
 * token, may show a popup for switching accounts, and reports failures to the game's login
 * callback instead of the view.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.CommonUtils;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jypublictoolslib.utils.PopUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.presenter.LoginPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class LoginPresenterImp implements LoginPresenter {
    private MVPLoginView mvpLoginView;
    /**
     * Set by login() after trimming. The password is kept here in plain text, while only its MD5
     * digest is sent.
     */
    private String userName = "";
    private String passWord = "";

    //将View与Presenter绑定起来
    @Override
    public void attachView(MVPLoginView mvpLoginView) {
        this.mvpLoginView = mvpLoginView;
    }

    @Override
    public void login(JYSdkLoginRequestData user, Context context) {
        // Both values are trimmed first, so input made only of spaces counts as empty and goes to
        // the else branch.
        userName = user.getUserName().trim();
        passWord = user.getPassWord().trim();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
            //请求网络框架
            loginMethod(context, HttpUrlConstants.URL_SDK_LOGIN, userName, passWord);
        } else {
            mvpLoginView.showAppInfo("", "帐号或密码输入为空");
        }
    }

    @Override
    public void guestLogin(Context context) {
    }

    @Override
    public void tokenLogin(JYSdkLoginRequestData user, Context context) {
        tokenLoginMethod(context, HttpUrlConstants.URL_SDK_TOKEN_LOGIN, user);
    }

    @Override
    public void openLogin(String auth, String app_id, String open_type, Context context) {
    }

    @Override
    public void phoneLogin(String phone, String code, Context context) {
        PhoneLoginMethod(HttpUrlConstants.URL_SDK_PHONE_LOGIN, phone, code, context);
    }

    //解除Presenter与View绑定
    @Override
    public void detachView() {
        this.mvpLoginView = null;
    }

    //发送请求解析数据，这里可以将网络请求到的数据返回到view层

    private void PhoneLoginMethod(String url, String phone, String code, Context context) {

        LogUtil.d("PhoneLoginMethod user data: phone :" + phone + " code: " + code);

        // Base parameter map from ParamHelper. The login-specific fields are nested under the
        // "params" key rather than mixed in with it.
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        // A TreeMap keeps the keys sorted, so the nested params always come out in key order.
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("phone", phone);
        params.put("code", code);
        requestMap.put("params", params);
        // The sign is computed over the map as it stands, including the nested params, and is
        // added afterwards, so it never covers itself. Any key added after this line would be left
        // out of the signature.
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        LogUtil.d("PhoneLoginMethod Param: " + requestMap);
        HttpRequestUtil.okPostJsonRequest(url, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                LogUtil.d("PhoneLoginMethod" + result);
                // The reply is parsed whatever its code. Code 0 means success; any other code
                // passes the server message to the view.
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                int code = loginBean.getCode();
                if (code == 0) {
                    //登录成功
                    mvpLoginView.loginSuccess("登录成功", result);
                    // Passes the userName and passWord fields filled by the last login() call, not
                    // the phone or code, with false as the last flag.
                    UserAccountManager.parseSuccessLogin(context, loginBean, userName, passWord, false);

                } else {
                    mvpLoginView.loginFailed(loginBean.getMessage(), result);
                }
                //各种回调
                CallbackManager.handleLogin(loginBean);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // On a transport failure the view gets a fixed failure text and the request
                // string; the exception itself is not passed on.
                mvpLoginView.loginFailed("登录失败", request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                mvpLoginView.loginFailed(msg, data);
            }
        });

    }

    private void loginMethod(Context context, String url, String userName, String passWord) {

        LogUtil.d("loginMethod user data: userName :" + userName);

        // Only the lowercase MD5 hex of the password is sent, so the same password always yields
        // the same string whatever case MD5Util returns.
        String passwordMd5 = MD5Util.encode(passWord).toLowerCase();

        SortedMap<String, Object> requestMap = ParamHelper.mapParam();

        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("username", userName);
        params.put("password", passwordMd5);
        requestMap.put("params", params);
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        LogUtil.d("loginMethod Param: " + requestMap);
        HttpRequestUtil.okPostJsonRequest(url, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                LogUtil.d("loginMethod" + result);
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                int code = loginBean.getCode();
                if (code == 0) {
                    //登录成功
                    mvpLoginView.loginSuccess("登录成功", result);
                    UserAccountManager.parseSuccessLogin(context, loginBean, userName, passWord, false);
                } else {
                    mvpLoginView.loginFailed(loginBean.getMessage(), result);
                }
                //各种回调
                CallbackManager.handleLogin(loginBean);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                //登录失败
                mvpLoginView.loginFailed("登录失败", request);

            }

            @Override
            public void requestNoConnect(String msg, String data) {
                mvpLoginView.loginFailed(msg, data);
            }
        });

    }

    /**
     * Logs in again with a stored token and user id. This flow reports to CallbackManager and the
     * popup, never to the view.
     */
    private void tokenLoginMethod(Context context, String url, JYSdkLoginRequestData user) {


        SortedMap<String, Object> requestMap = ParamHelper.mapParam();

        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("access_token", user.getToken());
        params.put("user_id", user.getUser_id());
        requestMap.put("params", params);
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        JYLogUtil.d("tokenLogin Param: " + requestMap);
        HttpRequestUtil.okPostJsonRequest(url, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                JYLogUtil.d("tokenLogin Response : " + result);

                // The code is read through HandleResponse and the bean is parsed separately. A
                // nonzero code skips the popup and the token update, but the reply still reaches
                // CallbackManager.handleLogin.
                int code = HandleResponse.handleCode(result);
                JYSdkLoginBean jySdkLoginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);

                if (code == 0) {
                    //登录成功
                    handleTokenLoginUI(context, user.getUserName(), result, jySdkLoginBean);
                    // Replaces the global token with the one from this reply, so later readers of
                    // JYSDKConfig.Token get the new value.
                    JYSDKConfig.Token = jySdkLoginBean.getData().getAccess_token();
                }

                //各种回调
                CallbackManager.handleLogin(jySdkLoginBean);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                //登录失败
                JYLogUtil.d("tokenLogin requestFailure: " + request);
                // The failure and no-network paths both go through tokenLoginFailed, so the game
                // still hears a result when no reply is parsed.
                tokenLoginFailed("登录失败");
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                //没有网络
                JYLogUtil.d("tokenLogin requestNoConnect: " + msg);
                tokenLoginFailed(msg);
            }
        });

    }

    // 令牌登录没有结果时也告诉游戏的登录回调
    private void tokenLoginFailed(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        // Reports code 1 with the text in the bundle under "message". handleLogin is not called on
        // these paths.
        CallbackManager.loginCallBack.callback(1, bundle);
    }

    /**
     * Shows the auto-login popup only when the app metadata has no IS_REAL_NAME_AUTH_FLAG entry.
     * When the flag is present, nothing is shown.
     */
    private void handleTokenLoginUI(Context context, String username, String result, JYSdkLoginBean loginBean) {
        if (CommonUtils.getMetaValue(context, "IS_REAL_NAME_AUTH_FLAG") == null) {
            // 实名认证
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper with a 500 ms delay, so the popup is built on the main
            // thread whichever thread this callback arrives on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The context passed to tokenLogin must be an Activity, or this cast throws
                    // when the runnable fires.
                    PopUtil popUtil = PopUtil.get((Activity) context);
                    //显示自动登陆弹窗
                    popUtil.showHasButton(username, new PopUtil.PopOnCall() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onClick(View v) {
                            //注销帐号
                            JYPluginLogic.getInstance().logout(context, null);
                            // Logout runs before a fresh login starts, so the button switches
                            // accounts. The popup is dismissed last.
                            GameSdkLogic.getInstance().login(context);
                            popUtil.dismiss();
                        }
                    });
                }
            }, 500);
        }

    }
}
