/*
 * Base view contract whose showAppInfo lets a presenter surface a message to the screen.
 */
package com.galmeren.jysdklib.mvp.view;

public interface BaseView {
    /**
     * 显示提示信息，data 为要显示的文字
     */
    void showAppInfo(String msg, String data);
}
