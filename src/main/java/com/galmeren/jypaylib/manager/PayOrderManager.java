/*
 * Posts an order map the caller has already built and signed to the given URL and turns the
 * outcome into a JYGCallback call with code 0 or 1.
 */
package com.galmeren.jypaylib.manager;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

/**
 * 支付下单：把签好名的订单提交到后台，应答原文交给回调
 */
public class PayOrderManager {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile PayOrderManager instance;

    public static PayOrderManager getInstance() {
        if (instance == null) {
            synchronized (PayOrderManager.class) {
                if (instance == null) {
                    instance = new PayOrderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 成功时回调 (0, 应答 JSON)；网络失败时回调 (1, {"code":1,"message":原因})
     */
    public void orderParam(Context context, String url, SortedMap<String, Object> requestMap, JYPayPluginParam payPluginParam, final JYGCallback callback) {
        // requestMap is sent as it is; nothing here adds fields or a sign.
        HttpRequestUtil.okPostJsonRequest(url, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Any 2xx reply counts as 0; the body's own code is left to the caller.
                callback.callback(0, result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // Reached on a non-2xx reply or when requestSuccess throws.
                callback.callback(1, failure("下单失败"));
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                callback.callback(1, failure(msg));
            }
        });
    }

    private String failure(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", 1);
        map.put("message", message);
        // JSONObject escapes the text, e.g. failure("下单失败") gives {"code":1,"message":"下单失败"},
        // with key order not fixed since the source map is a HashMap.
        return new JSONObject(map).toString();
    }
}
