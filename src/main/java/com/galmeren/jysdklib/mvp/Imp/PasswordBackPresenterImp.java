/*
 * Resets an account password from a phone number and SMS code. It builds a signed request, sends
 * it, and reports to the attached PasswordBackView: success with a fixed text, failure with the
 * server or transport message. The handlers call the view directly, so attachView must have been
 * called before the reply arrives.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jysdklib.mvp.view.PasswordBackView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 通过手机验证码重设密码
 */
public class PasswordBackPresenterImp {
    private PasswordBackView passwordBackView;

    public void attachView(PasswordBackView passwordBackView) {
        this.passwordBackView = passwordBackView;
    }

    public void passwordBack(String phone, String password, String code, Context context) {
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("phone", phone);
        params.put("code", code);
        // Only the lowercased MD5 from MD5Util is sent, never the plain password; lowercasing
        // fixes the hex letter case whatever encode returns.
        params.put("password", MD5Util.encode(password).toLowerCase());
        requestMap.put("params", params);
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_PASSWORD_BACK, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (HandleResponse.handleCode(result) == 0) {
                    // Success shows a fixed message instead of the server's, while a failure
                    // passes the server message on.
                    passwordBackView.passwordBackSuccess("密码修改成功", result);
                } else {
                    passwordBackView.passwordBackFailed(HandleResponse.handleMessage(result), result);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                passwordBackView.passwordBackFailed("找回密码失败", request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                passwordBackView.passwordBackFailed(msg, data);
            }
        });
    }
}
