/*
 * Customer-service view: each contact channel has its own show and hide pair, so channels can be
 * shown or hidden independently, and failure has a separate callback.
 */
package com.galmeren.jysdklib.mvp.view;

/**
 * 客服页面；加载成功时 presenter 调用 showAppInfo
 */
public interface CustomerServiceView extends BaseView {
    void showQQ(String msg);

    void hideQQ();

    void showWechat(String msg);

    void hideWechat();

    void showPhone(String phone);

    void hidePhone();

    void showOnline();

    void hideOnline();

    void customerServiceFailed(String msg, String data);
}
