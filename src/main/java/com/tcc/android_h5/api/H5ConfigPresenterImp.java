package com.tcc.android_h5.api;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Fetches the H5 config (game page URL and switches) of a project. The callback gets the answer's
 * code and body, or 1 and a failure answer of the same shape when the request fails.
 */
public class H5ConfigPresenterImp {
    /**
     * This has the same shape as a server answer, so callers parse failures and answers alike.
     */
    private static final String NO_CONNECT = "{\"code\":1,\"message\":\"网络连接失败\"}";

    public void config(Context context, String projectId, final JYGCallback<String> callback) {
        SortedMap<String, Object> map = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("project_id", projectId);
        map.put("params", params);
        // Signed after params are in the map, so the sign covers them.
        map.put("sign", ParamHelper.createSign("UTF-8", map));
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_H5_CONFIG, map, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Any server answer is passed on whole with its own code, success or not.
                callback.callback(HandleResponse.handleCode(result), result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // Transport failure and no connection both report code 1 with NO_CONNECT.
                callback.callback(1, NO_CONNECT);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                callback.callback(1, NO_CONNECT);
            }
        });
    }
}
