/*
 * Bind result callbacks; the presenter reports success or failure with the answer's message and
 * data.
 */
package com.galmeren.jysdklib.mvp.view;

public interface BindView extends BaseView {
    void bindSuccess(String msg, String data);

    void bindFailed(String msg, String data);
}
