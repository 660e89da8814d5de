/*
 * Posts one signed event record per call to the log endpoint and passes the raw reply, or a fixed
 * failure reply, to the caller's callback.
 */
package com.galmeren.jygeneralimp.mvp.Imp;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 事件日志上报（"active"、"media_register"、"media_purchase"）
 */
public class LogPresenterImp {

    // 请求失败时交给回调的应答，HandleResponse 可解析
    private static final String FAILURE = "{\"code\":1,\"message\":\"网络连接失败\"}";

    /**
     * Passes a null userData, so only event and tag are sent.
     */
    public void sendLog(Context context, String event, String tag, JYGCallback<String> callback) {
        sendLog(context, event, null, tag, callback);
    }

    /**
     * 上报事件与渠道标识，有 userData 时带上用户信息；回调 code 0 带服务端应答，失败时 code 1
     */
    public void sendLog(Context context, String event, UserData userData, String tag, final JYGCallback<String> callback) {
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        // Keys go in a TreeMap so the params are sorted before signing.
        params.put("event", event);
        params.put("tag", tag);
        if (userData != null) {
            params.put("user_id", userData.getUser_id());
            params.put("user_name", userData.getUser_name());
            params.put("nick_name", userData.getNick_name());
            params.put("mobile_phone", userData.getMobile_phone());
        }
        requestMap.put("params", params);
        // The sign is computed over the map once params is in it and before sign is added.
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_LOG, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // 0 means any 2xx HTTP reply; the server's own code is not checked, so the caller
                // must read it from the body.
                callback.callback(0, result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // HTTP errors and network loss both yield the same FAILURE text, so the caller
                // cannot tell them apart.
                callback.callback(1, FAILURE);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                callback.callback(1, FAILURE);
            }
        });
    }
}
