/*
 * Supplies default behaviour for a channel plugin: lifecycle and floating-window hooks do nothing,
 * logout clears the shared login state, and two shared server calls are provided. Payment builds a
 * signed order request from the game's pay parameters, sends it through PayOrderManager, and on a
 * successful order hands the server's order data to the subclass's payParam, which performs the
 * channel payment. loginToken lets subclasses exchange channel login parameters for an SDK token.
 * Both flows share JYSDKConfig.Token and IS_LOGIN: login writes them, payment reads the token, and
 * logout and failed logins reset them.
 */
package com.galmeren.jypluginlib.openapi.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.base.IPluginLogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypluginlib.openapi.config.HttpUrlConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.AesEncryptionUtil;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSdkChannel implements IPluginLogic {
    /**
     * Sent as the age field of every order request; stays "0" unless a subclass assigns it before
     * pay is called.
     */
    protected String channel_age = "0";

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent newIntent) {

    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed(Context context) {
        return false;
    }

    @Override
    public void setLogoutCallback(JYGCallback jyCallback) {

    }

    @Override
    public void logout(Context context, JYGCallback callback) {
        // Only the shared login state is reset; the callback is not invoked here.
        JYSDKConfig.IS_LOGIN = false;
        JYSDKConfig.Token = "";
    }

    @Override
    public void pay(Context context, JYPayParam payParam) {
        // The no-callback variant passes an empty callback, so order failures and the subclass's
        // result are dropped.
        orderParam(context, payParam, new JYGCallback() {
            @Override
            public void callback(int code, Object response) {

            }
        });
    }

    @Override
    public void pay(Context context, JYPayParam payParam, JYGCallback payCallback) {
        orderParam(context, payParam, payCallback);
    }

    // 支付下单
    private void orderParam(final Context context, final JYPayParam payParam, final JYGCallback callback) {
        // mapParam supplies the common request fields; params and role are added as nested
        // TreeMaps so their keys are sorted before signing.
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("access_token", JYSDKConfig.Token);
        params.put("cp_order_sn", payParam.getCp_order_sn());
        params.put("product_id", payParam.getProduct_id());
        params.put("product_name", payParam.getProduct_name());
        params.put("product_desc", payParam.getProduct_desc());
        params.put("product_price", payParam.getProduct_price());
        params.put("age", channel_age);
        String extension;
        // A null extension becomes an empty string, and the same value goes into both the signed
        // request and the plugin parameter so the two agree.
        if (payParam.getExtension() == null) {
            extension = "";
        } else {
            extension = payParam.getExtension();
        }
        params.put("extension", extension);

        requestMap.put("params", params);

        SortedMap<String, Object> roleparams = new TreeMap<>();
        roleparams.put("role_id", payParam.getRole_id());
        roleparams.put("role_name", payParam.getRole_name());
        roleparams.put("role_level", payParam.getRole_level());
        roleparams.put("role_server_id", payParam.getRole_server_id());
        roleparams.put("role_server_name", payParam.getRole_server_name());

        requestMap.put("role", roleparams);

        // The signature is computed over the map before sign is inserted, so it covers params and
        // role but not itself; fields added after this line would be left out of it.
        String sign = ParamHelper.createPaySign("UTF-8", requestMap);
        requestMap.put("sign", sign);

        // Carries the same order and role values in object form for PayOrderManager alongside the
        // signed map.
        JYPayPluginParam jyPayPluginParam = new JYPayPluginParam();
        jyPayPluginParam.setAccess_token(JYSDKConfig.Token);
        jyPayPluginParam.setCp_order_sn(payParam.getCp_order_sn());
        jyPayPluginParam.setProduct_id(payParam.getProduct_id());
        jyPayPluginParam.setProduct_name(payParam.getProduct_name());
        jyPayPluginParam.setProduct_price(payParam.getProduct_price());
        jyPayPluginParam.setProduct_desc(payParam.getProduct_desc());
        jyPayPluginParam.setExtension(extension);
        jyPayPluginParam.setRole_id(payParam.getRole_id());
        jyPayPluginParam.setRole_level(payParam.getRole_level());
        jyPayPluginParam.setRole_name(payParam.getRole_name());
        jyPayPluginParam.setRole_server_id(payParam.getRole_server_id());
        jyPayPluginParam.setRole_server_name(payParam.getRole_server_name());
        PayOrderManager.getInstance().orderParam(context, HttpUrlConfig.SDK_ORDER, requestMap, jyPayPluginParam, new JYGCallback() {
            @Override
            public void callback(int stateCode, Object data) {
                try {
                    // Only a non-empty reply is parsed; null or an empty string is passed back
                    // with code 1. A reply like {"code":0,"message":"ok","data":{...}} goes to the
                    // subclass, while {"code":5,"message":"..."} shows a toast and reports code 1
                    // with that message.
                    if (data != null && !data.equals("")) {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 0) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            // The outer-instance qualifier makes the call reach the subclass's
                            // payParam, which then owns calling callback with the final payment
                            // result.
                            BaseSdkChannel.this.payParam(context, payParam, jsonData.toString(), callback);
                        } else {
                            ToastUtil.showShort(message);
                            callback.callback(1, message);
                        }
                    } else {
                        callback.callback(1, data);
                    }
                } catch (JSONException e) {
                    // A malformed reply, such as one lacking code or message, is reported as code
                    // 1 with the raw reply.
                    e.printStackTrace();
                    callback.callback(1, data);
                }
            }
        });
    }

    /**
     * Receives the server's order data object as JSON text; implementations start the channel
     * payment and must report through callback, because the base class does not call it on
     * success.
     */
    protected abstract void payParam(Context context, final JYPayParam payParam, String orderData, final JYGCallback callback);

    @Override
    public void getGameUrl(Context context, JYGCallback callback) {

    }

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void initEnFloating(Context context) {

    }

    @Override
    public void attachEnFloating(Context context) {

    }

    @Override
    public void detachEnFloating(Context context) {

    }

    @Override
    public void exitGame(Context context, JYGCallback callback) {

    }

    @Override
    public void adFlows(Context context, AdFlowsBean adFlowsBean, JYRoleParam jyRoleParam) {

    }

    /**
     * Posts channel login parameters with device details and a signature to the channel-login
     * endpoint. On success it sets the shared token and login flag and returns the parsed login
     * bean; each failure path clears both and returns a bundle of empty fields with code 1.
     */
    protected void loginToken(final Context context, SortedMap<String, String> loginParams, final JYGCallback jyCallback) {
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, String> deviceParam = new TreeMap<>();
        deviceParam.put("os_type", "android");
        deviceParam.put("sdk_version", LoadConfig.JY_SDK_VERSION);
        deviceParam.put("device_id", DeviceUtil.getDeviceId());
        requestMap.put("device", deviceParam);
        requestMap.put("params", loginParams);
        // Login is signed with createSign, unlike orders, which use createPaySign; sign is added
        // last so it is not part of its own input.
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);

        HttpRequestUtil.okPostJsonRequest(HttpUrlConfig.SDK_CHANNEL_LOGIN, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // 返回内容含令牌，不写入日志
                JYLogUtil.d("登录返回");
                Bundle loginBundle = new Bundle();
                if (result != null && !result.equals("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 0) {
                        // Code 0 marks the session logged in and stores access_token as the shared
                        // token that later order requests send.
                        JYSDKConfig.IS_LOGIN = true;
                        JSONObject data = jsonObject.getJSONObject("data");
                        JYSDKConfig.Token = data.getString("access_token");
                        String oauthToken = data.getString("oauth_token");
                        String user_id = data.getString("user_id");
                        String user_name = data.getString("user_name");
                        loginBundle.putString("oauth_token", oauthToken);
                        loginBundle.putString("access_token", JYSDKConfig.Token);
                        loginBundle.putString("uid", user_id);
                        // The whole reply, not only data, is mapped into the login bean that both
                        // callbacks receive.
                        JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                        String pwd = "";
                        // The account is saved only when the reply carries an encrypted pwd, which
                        // is decrypted first.
                        if (data.has("pwd")) {
                            pwd = data.getString("pwd");
                            pwd = AesEncryptionUtil.decrypt(pwd);
                            UserAccountManager.parseSuccessLogin(context, loginBean, user_name, pwd, false);
                        }
                        loginBundle.putString("message", message);
                        // The global notice callback, when registered, hears of the login before
                        // the caller's callback; both get code 0.
                        if (CallbackManager.noticeCallBack != null) {
                            CallbackManager.noticeCallBack.callback(0, loginBean);
                        }
                        jyCallback.callback(code, loginBean);
                    } else {
                        // A non-zero code clears the shared login state and passes the server
                        // message in the bundle with code 1.
                        loginBundle.putString("oauth_token", "");
                        loginBundle.putString("access_token", "");
                        loginBundle.putString("uid", "");
                        loginBundle.putString("message", message);
                        JYSDKConfig.IS_LOGIN = false;
                        JYSDKConfig.Token = "";
                        jyCallback.callback(1, loginBundle);
                    }
                } else {
                    loginBundle.putString("oauth_token", "");
                    loginBundle.putString("access_token", "");
                    loginBundle.putString("uid", "");
                    loginBundle.putString("message", "");
                    JYSDKConfig.IS_LOGIN = false;
                    JYSDKConfig.Token = "";
                    jyCallback.callback(1, loginBundle);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // Logs the request rather than any reply, then clears login state and reports code
                // 1 with empty fields.
                JYLogUtil.d("config: " + request);
                Bundle loginBundle = new Bundle();
                loginBundle.putString("oauth_token", "");
                loginBundle.putString("access_token", "");
                loginBundle.putString("uid", "");
                loginBundle.putString("message", "");
                JYSDKConfig.IS_LOGIN = false;
                JYSDKConfig.Token = "";
                jyCallback.callback(1, loginBundle);
            }

            @Override
            public void requestNoConnect(String request, String data) {
                // The no-connection path ends the same way as a network failure.
                JYLogUtil.d("config: " + request);
                Bundle loginBundle = new Bundle();
                loginBundle.putString("oauth_token", "");
                loginBundle.putString("access_token", "");
                loginBundle.putString("uid", "");
                loginBundle.putString("message", "");
                JYSDKConfig.IS_LOGIN = false;
                JYSDKConfig.Token = "";
                jyCallback.callback(1, loginBundle);
            }
        });
    }
}
