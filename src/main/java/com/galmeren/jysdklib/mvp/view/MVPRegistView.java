/*
 * Registration result callbacks, each carrying the answer's message and data.
 */
package com.galmeren.jysdklib.mvp.view;

public interface MVPRegistView extends BaseView {
    void registSuccess(String msg, String data);

    void registFailed(String msg, String data);
}
