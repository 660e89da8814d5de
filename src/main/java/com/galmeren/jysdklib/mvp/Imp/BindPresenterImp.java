/*
 * Sends a signed request that binds a phone number and SMS code to the account of the given access
 * token, and reports the outcome to an attached BindView. The view is held between attachView and
 * detachView. Every response handler checks it for null, so a reply that arrives after detachView
 * is dropped.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jysdklib.mvp.view.BindView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 绑定手机号到当前登录的帐号
 */
public class BindPresenterImp {
    private BindView bindView;

    /**
     * The context is not kept; the constructor does nothing.
     */
    public BindPresenterImp(Context context) {
    }

    public void attachView(BindView bindView) {
        this.bindView = bindView;
    }

    public void bindPhone(String phone, String code, String token, Context context) {
        // ParamHelper supplies the base map, and the business fields go nested under params. sign
        // is computed last over the whole map, params included, so a field added after the sign
        // line is not covered by it.
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("access_token", token);
        params.put("phone", phone);
        params.put("code", code);
        requestMap.put("params", params);
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_BIND_PHONE, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (bindView == null) {
                    return;
                }
                String message = HandleResponse.handleMessage(result);
                if (HandleResponse.handleCode(result) == 0) {
                    bindView.bindSuccess(message, result);
                } else {
                    // On a server rejection the message is shown first, then bindFailed gets the
                    // raw result.
                    bindView.showAppInfo(message, message);
                    bindView.bindFailed(message, result);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // On a transport failure the request string goes to showAppInfo, together with a
                // fixed failure text.
                if (bindView != null) {
                    bindView.showAppInfo(request, "绑定失败");
                    bindView.bindFailed("绑定失败", request);
                }
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (bindView != null) {
                    bindView.showAppInfo(msg, msg);
                    bindView.bindFailed(msg, data);
                }
            }
        });
    }

    public void detachView() {
        this.bindView = null;
    }
}
