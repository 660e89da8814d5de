/*
 * Declares the calls a statistics plugin receives: media setup at application start and later, a
 * channel tag, account register and login, payment start and completion in a plain form and a game
 * form that adds role, order, virtual coin and in-app item data, named events, login and register
 * steps split into screen and button forms, and lifecycle steps that take no Context.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * 统计插件接口（StaPublic 把每个调用转给配置中的各个插件）
 */
public interface IStatistics {

    void initMediaPluginlib(Context context);

    /**
     * 渠道标识；没有时返回 ""，不能返回 null
     */
    String getTag(Context context);

    void initOnApplication(Context context);

    void initMedia(Context context);

    void setRegisterWithAccountID(String accountId);

    void setLoginSuccessBusiness(String accountId);

    /**
     * Plain payment events take only the transaction, payment type, currency and amount;
     * setPaymentStart and setPayment share this signature.
     */
    void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount);

    void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount);

    void setGameEvent(JYRoleParam roleParam, String eventName);

    void setEvent(String eventName);

    void setGamePaymentStart(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType,
                             float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType,
                        float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    void exitSdk();

    void onResume();

    void onStop();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onDestroy();

    void onRestart();

    void onLoginInter(String info);

    void onLoginBtn(String info);

    void onRegisterInter(String info);

    void onRegisterBtn(String info);
}
