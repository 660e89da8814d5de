/*
 * Declares the calls a channel plugin takes from the game: each activity lifecycle step passed
 * along with a Context, plus back-press handling, logout, payment, game URL lookup, application
 * create and terminate, a floating view that is built, attached and detached, game exit, and ad
 * flow reporting.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * 渠道插件接口（BaseSdkChannel 实现）
 */
public interface IPluginLogic {

    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent newIntent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * The only lifecycle call here that returns a value.
     */
    boolean onBackPressed(Context context);

    void setLogoutCallback(JYGCallback callback);

    void logout(Context context, JYGCallback callback);

    void pay(Context context, JYPayParam payParam);

    /**
     * Overload of pay that also takes a JYGCallback for the result.
     */
    void pay(Context context, JYPayParam payParam, JYGCallback callback);

    void getGameUrl(Context context, JYGCallback callback);

    void onApplicationCreate(Context context);

    void onApplicationTerminate(Context context);

    void initEnFloating(Context context);

    void attachEnFloating(Context context);

    void detachEnFloating(Context context);

    void exitGame(Context context, JYGCallback callback);

    /**
     * Takes both the ad flow data and the role it applies to.
     */
    void adFlows(Context context, AdFlowsBean adFlowsBean, JYRoleParam roleParam);
}
