/*
 * Fetches the customer-service contact details using an empty signed params map, and toggles each
 * contact row on the attached view. A nonzero code or a transport error ends in
 * customerServiceFailed. On success, each of the four fields is either shown or hidden, and
 * showAppInfo is called last with the server message. The null check drops replies that arrive
 * after detachView.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;
import android.text.TextUtils;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jysdklib.mvp.view.CustomerServiceView;

import org.json.JSONObject;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 客服信息：有值的联系方式显示，空的隐藏；加载成功后调用 showAppInfo，失败调用 customerServiceFailed
 */
public class CustomServicePresenterImp {
    private CustomerServiceView customerServiceView;

    public CustomServicePresenterImp(Context context) {
    }

    public void attachView(CustomerServiceView customerServiceView) {
        this.customerServiceView = customerServiceView;
    }

    public void getCustomerService() {
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        // An empty TreeMap still goes under params, so the signed map has the same shape as
        // requests that carry fields.
        requestMap.put("params", new TreeMap<String, Object>());
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_CUSTOMER_SERVICE, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (customerServiceView == null) {
                    return;
                }
                // A nonzero code returns before handleData, so the view is never toggled from an
                // error body.
                if (HandleResponse.handleCode(result) != 0) {
                    customerServiceView.customerServiceFailed(HandleResponse.handleMessage(result), result);
                    return;
                }
                JSONObject data = HandleResponse.handleData(result);
                // optString returns an empty string for a missing key, and the isEmpty checks
                // below treat that as absent. For example, data with only a phone value hides the
                // QQ and WeChat rows and shows the phone.
                String qq = data.optString("qq");
                String wechat = data.optString("wechat");
                String phone = data.optString("phone");
                if (TextUtils.isEmpty(qq)) {
                    customerServiceView.hideQQ();
                } else {
                    customerServiceView.showQQ(qq);
                }
                if (TextUtils.isEmpty(wechat)) {
                    customerServiceView.hideWechat();
                } else {
                    customerServiceView.showWechat(wechat);
                }
                if (TextUtils.isEmpty(phone)) {
                    customerServiceView.hidePhone();
                } else {
                    customerServiceView.showPhone(phone);
                }
                // online must be exactly 1. A missing key reads as 0 through optInt and hides the
                // online marker, and so does any other number.
                if (data.optInt("online") == 1) {
                    customerServiceView.showOnline();
                } else {
                    customerServiceView.hideOnline();
                }
                // Called only after every row is set, so the view sees the final visibility when
                // it handles this.
                customerServiceView.showAppInfo(HandleResponse.handleMessage(result), result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (customerServiceView != null) {
                    customerServiceView.customerServiceFailed("获取客服信息失败", request);
                }
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (customerServiceView != null) {
                    customerServiceView.customerServiceFailed(msg, data);
                }
            }
        });
    }

    public void detachView() {
        this.customerServiceView = null;
    }
}
