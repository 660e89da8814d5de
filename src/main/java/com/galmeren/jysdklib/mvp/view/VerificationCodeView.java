/*
 * Callbacks for requesting a verification code, plus the countdown start and the button recovery
 * that follow.
 */
package com.galmeren.jysdklib.mvp.view;

public interface VerificationCodeView extends BaseView {
    void getCodeSuccess(String msg, String data);

    void getCodeFailed(String msg, String data);

    /**
     * 倒计时开始
     */
    void codeTiming();

    /**
     * 倒计时结束，按钮恢复
     */
    void codeRecovery();
}
