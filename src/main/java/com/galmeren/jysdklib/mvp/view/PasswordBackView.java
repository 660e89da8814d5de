/*
 * Password recovery result callbacks, each carrying the answer's message and data.
 */
package com.galmeren.jysdklib.mvp.view;

public interface PasswordBackView extends BaseView {
    void passwordBackSuccess(String msg, String data);

    void passwordBackFailed(String msg, String data);
}
