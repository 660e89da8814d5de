/*
 * Login result callbacks, each carrying the answer's message and data.
 */
package com.galmeren.jysdklib.mvp.view;

public interface MVPLoginView extends BaseView {
    void loginSuccess(String msg, String data);

    void loginFailed(String msg, String data);
}
