/*
 * Runs quick registration in two requests. getRandomUserPasswd asks the server for a suggested
 * username and password and hands them to a listener; regist then submits the chosen pair. A
 * successful registration counts as a login: the account is saved through UserAccountManager, the
 * view is told, a page showing the credentials is opened, and CallbackManager.handleLogin runs the
 * login callbacks. The attached MVPRegistView is optional in every handler; the listener and
 * context are not.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;
import android.content.Intent;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.model.JYSdkRegisterRequestData;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.MVPRegistView;
import com.galmeren.jysdklib.ui.activity.SdkScreenshotActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 快速注册：取随机帐号密码，注册成功即登录，保存帐号并打开截图保存页
 */
public class RegistPresenterImp {
    private MVPRegistView mvpRegistView;

    public RegistPresenterImp(Context context) {
    }

    public void attachView(MVPRegistView mvpRegistView) {
        this.mvpRegistView = mvpRegistView;
    }

    /**
     * The listener is called once per reply on every path. It gets code 0 with keys randomAccount
     * and randomPasswd, the server's nonzero code with an empty map, or -1 with an empty map on
     * transport failure. Callers must check the code before reading the map.
     */
    public void getRandomUserPasswd(final SdkCallbackListener<Map<String, String>> listener) {
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        requestMap.put("params", new TreeMap<String, Object>());
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_RANDOM_ACCOUNT, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Map<String, String> map = new HashMap<>();
                int code = HandleResponse.handleCode(result);
                if (code == 0) {
                    JSONObject data = HandleResponse.handleData(result);
                    // optString yields an empty string for a missing field, so a success reply
                    // without username still gives code 0 with empty values.
                    map.put("randomAccount", data.optString("username"));
                    map.put("randomPasswd", data.optString("password"));
                } else if (mvpRegistView != null) {
                    String message = HandleResponse.handleMessage(result);
                    mvpRegistView.showAppInfo(message, message);
                }
                listener.callback(code, map);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (mvpRegistView != null) {
                    mvpRegistView.showAppInfo(request, "获取帐号失败");
                }
                listener.callback(-1, new HashMap<String, String>());
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (mvpRegistView != null) {
                    mvpRegistView.showAppInfo(msg, msg);
                }
                listener.callback(-1, new HashMap<String, String>());
            }
        });
    }

    public void regist(JYSdkRegisterRequestData registerData, final Context context) {
        final String account = registerData.getAccount();
        final String password = registerData.getPassword();

        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("username", account);
        // Only the lowercased MD5 is sent. The plain password stays local and is used below to
        // save the account and to fill the screenshot page.
        params.put("password", MD5Util.encode(password).toLowerCase());
        requestMap.put("params", params);
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_REGISTER, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The whole body is mapped onto JYSdkLoginBean; a malformed body makes GsonToBean
                // throw inside requestSuccess.
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if (loginBean.getCode() != 0) {
                    if (mvpRegistView != null) {
                        mvpRegistView.showAppInfo(loginBean.getMessage(), loginBean.getMessage());
                        mvpRegistView.registFailed(loginBean.getMessage(), result);
                    }
                    return;
                }
                // Saves the account and plain password only when the server's user_name equals
                // account, then records the last login user. This runs before the view and the
                // callbacks, so they see the saved state.
                UserAccountManager.parseSuccessLogin(context, loginBean, account, password, false);
                if (mvpRegistView != null) {
                    mvpRegistView.registSuccess(loginBean.getMessage(), result);
                }
                // 注册成功页：显示帐号密码并截图保存到相册
                Intent intent = new Intent(context, SdkScreenshotActivity.class);
                intent.putExtra("username", account);
                intent.putExtra("password", password);
                // The raw reply is passed along too, so the screenshot page has the full login
                // response.
                intent.putExtra("result", result);
                context.startActivity(intent);
                //注册即登录，各种回调
                CallbackManager.handleLogin(loginBean);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (mvpRegistView != null) {
                    mvpRegistView.showAppInfo(request, "注册失败");
                    mvpRegistView.registFailed("注册失败", request);
                }
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (mvpRegistView != null) {
                    mvpRegistView.showAppInfo(msg, msg);
                    mvpRegistView.registFailed(msg, data);
                }
            }
        });
    }

    /**
     * Drops the view. Later replies in regist skip UI updates but still save the account, open the
     * screenshot page and run the login callbacks.
     */
    public void detachView() {
        this.mvpRegistView = null;
    }
}
