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
     * through, to callBack on the main thread. A failure of the authorisation is only logged.
     */
    public static void GetAuthTaskAsync(final Context context, final String authInfo, final String redParams,
                                        final DataRedCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result;
                try {
                    result = new AuthTask((Activity) context).authV2(authInfo, true);
                } catch (Throwable e) {
                    LogUtil.e("alipay authV2 failed: " + e);
                    return;
                }
                int status;
                try {
                    status = Integer.parseInt(result.get("resultStatus"));
                } catch (NumberFormatException e) {
                    status = -1;
                }
                final int resultStatus = status;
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
