/*
 * Implements the IStatistics hooks by forwarding to the AppLog SDK. The first call to initMedia or
 * initMediaPluginlib builds an InitConfig from LoadConfig.mAid and the HumeSDK channel, then
 * starts AppLog. Every such call also registers an OAID observer. That observer copies the AppLog
 * OAID into MiitHelper.mOaid when that field is still empty. Registration and purchase are the
 * only events reported; the other hooks do nothing.
 */
package com.galmeren.toutiaopluginlib.openapi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.device.MiitHelper;

public class ToutiaoStatistic implements IStatistics {

    /**
     * mAid is copied from LoadConfig at initialization; ttOaid holds the last OAID delivered by
     * the observer.
     */
    private String mAid;
    private String ttOaid;
    Context mContext;
    /**
     * isInit guards AppLog.init, so it runs at most once per instance.
     */
    private boolean isInit = false;

    @Override
    public String getTag(Context act) {
        // An exception from HumeSDK is swallowed and an empty channel is returned, which then
        // becomes InitConfig's channel argument.
        String mChannel = "";
        try {
            mChannel = HumeSDK.getChannel(act);
        } catch (Exception e) {
        }
        return mChannel;
    }

    @Override
    public void initMediaPluginlib(Context act) {
        // Both initialization entry points share initTouTiao, so whichever is called first starts
        // AppLog.
        initTouTiao(act);
    }


    @Override
    public void initOnApplication(Context context) {

    }

    @Override
    public void initMedia(Context context) {
        initTouTiao(context);
    }

    private void initTouTiao(Context context) {
        LogUtil.d("initTouTiao()");
        if (!isInit) {
            // The flag is set before AppLog.init, so a later call skips initialization even if
            // this one throws.
            isInit = true;
            mAid = LoadConfig.mAid;
            final InitConfig config = new InitConfig(mAid, getTag(context));

            config.setUriConfig(0);
            config.setEnablePlay(true);

            // Routes AppLog's internal log messages through LogUtil with a fixed prefix.
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    LogUtil.d("=====Toutiao====" + s);
                }
            });
            AppLog.init(context, config);
        }
        // This runs on every call, not only the first, because it sits outside the isInit guard.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                ttOaid = oaid.id;

                // An OAID already obtained elsewhere is kept; the AppLog value fills
                // MiitHelper.mOaid only when that field is empty and the new value is non-empty.
                if (TextUtils.isEmpty(MiitHelper.mOaid) && ttOaid != null && !TextUtils.isEmpty(ttOaid)) {
                    MiitHelper.mOaid = ttOaid;
                }
                LogUtil.d("toutiao  oaid：" + ttOaid);
            }
        });
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {
        LogUtil.d("setRegisterWithAccountID: accountId===>" + accountId);
        // accountId is only logged; the register event carries a fixed method string and success
        // true.
        GameReportHelper.onEventRegister("官方sdk", true);
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {
    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
    }

    @Override
    public void setGamePaymentStart(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType,
                                    String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
    }

    @Override
    public void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType,
                               float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        LogUtil.d("toutiao pay amount: " + iapAmount);
        // The purchase event sends an empty content type, the product name and id from payParam,
        // quantity 1, a fixed channel string, currencyType and success true, with iapAmount as the
        // amount; currencyAmount and virtualCoinAmount are not sent.
        GameReportHelper.onEventPurchase("", payParam.getProduct_name(), payParam.getProduct_id(), 1, "官方sdk", currencyType, true, iapAmount);
    }

    @Override
    public void setGameEvent(JYRoleParam roleParam, String eventName) {
    }

    @Override
    public void setEvent(String eventName) {
    }

    @Override
    public void exitSdk() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onLoginInter(String info) {
    }

    @Override
    public void onLoginBtn(String info) {
    }

    @Override
    public void onRegisterInter(String info) {
    }

    @Override
    public void onRegisterBtn(String info) {
    }

}
