/*
 * Requests an SMS code for a phone number, and once the server confirms sending, turns the given
 * button into a 60-second countdown. The button is disabled as soon as the request starts. It is
 * re-enabled on any failure, or when the countdown ends with its original label restored. The
 * single timer field lets detachView cancel a running countdown.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 获取短信验证码（type: "login"、"bind"、"edit_pwd"），发送成功后按钮倒计时 60 秒
 */
public class VerificationCodePresenterImp {
    /**
     * Length of the countdown; the timer below runs this many seconds and ticks once a second.
     */
    private static final int COUNT_DOWN_SECONDS = 60;
    private VerificationCodeView verificationCodeView;
    private CountDownTimer timer;

    public void attachView(VerificationCodeView verificationCodeView) {
        this.verificationCodeView = verificationCodeView;
    }

    public void getCode(final TextView countdownBtn, String phone, String type, Context context) {
        // Only the length is checked (exactly 11 characters, digits not verified). An empty or
        // null phone fails the same way, with no request and the button left enabled. The view
        // must be attached here, since this call has no null check.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            verificationCodeView.getCodeFailed("", "请输入正确的手机号");
            return;
        }
        // 请求期间和倒计时期间按钮不可点
        countdownBtn.setEnabled(false);

        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("phone", phone);
        params.put("type", type);
        requestMap.put("params", params);
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_CODE, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (verificationCodeView == null) {
                    return;
                }
                String message = HandleResponse.handleMessage(result);
                // The null check above ensures a view exists before startCountDown calls
                // codeTiming on it.
                if (HandleResponse.handleCode(result) == 0) {
                    verificationCodeView.getCodeSuccess(message, "验证码已发送");
                    startCountDown(countdownBtn);
                } else {
                    countdownBtn.setEnabled(true);
                    verificationCodeView.getCodeFailed(message, message);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // The button is re-enabled even when the view is detached, because the button is
                // handled apart from the view.
                countdownBtn.setEnabled(true);
                if (verificationCodeView != null) {
                    verificationCodeView.getCodeFailed(request, "获取验证码失败");
                }
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                countdownBtn.setEnabled(true);
                if (verificationCodeView != null) {
                    verificationCodeView.getCodeFailed(msg, msg);
                }
            }
        });
    }

    private void startCountDown(final TextView countdownBtn) {
        // Saves the label before the ticks overwrite it, so onFinish can put it back.
        final CharSequence text = countdownBtn.getText();
        verificationCodeView.codeTiming();
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. With 59,400 ms left the label reads (59400 + 999) /
                // 1000 = 60s, and with 400 ms left it reads 1s.
                countdownBtn.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Clearing the field first lets detachView skip cancelling a timer that has
                // already finished.
                timer = null;
                countdownBtn.setText(text);
                countdownBtn.setEnabled(true);
                if (verificationCodeView != null) {
                    verificationCodeView.codeRecovery();
                }
            }
        };
        timer.start();
    }

    public void detachView() {
        // Cancelling stops further onTick and onFinish calls, so the button is not touched after
        // the view goes away.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.verificationCodeView = null;
    }
}
