package com.galmeren.jypublictoolslib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * Alipay authorisation for a red-envelope cash-out.
 */
public class RednvCashoutUtil {

    public interface DataRedCallBack {
        void redSuccess(int resultStatus, String redParams, Map<String, String> result) throws Exception;
    }

    /**
     * Runs AuthTask.authV2(authInfo) on a worker thread and hands its result, with redParams passed
     * through, to callBack on the main thread.
     */
    public static void GetAuthTaskAsync(final Context context, final String authInfo, final String redParams,
                                        final DataRedCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new AuthTask((Activity) context).authV2(authInfo, true);
                final int resultStatus = Integer.parseInt(result.get("resultStatus"));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.redSuccess(resultStatus, redParams, result);
                        } catch (Exception e) {
                            LogUtil.e("redSuccess failed: " + e);
                        }
                    }
                });
            }
        }).start();
    }
}
