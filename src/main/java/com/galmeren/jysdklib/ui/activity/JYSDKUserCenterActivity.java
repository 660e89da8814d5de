/*
 * Hosts a bare WebView and lets UserCenterPresenterImp drive it. The presenter is attached to this
 * activity, given the current token and the h5_url extra, and reaches the WebView through
 * getWebView; activity results and teardown are forwarded to it.
 */
package com.galmeren.jysdklib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.mvp.Imp.UserCenterPresenterImp;
import com.galmeren.jysdklib.mvp.view.UserCenterView;

/**
 * 用户中心：WebView 加载 extra h5_url 页面，页面通过 UserCenterJSNative 调用 SDK
 */
public class JYSDKUserCenterActivity extends Activity implements UserCenterView {
    private WebView webView;
    private UserCenterPresenterImp userCenterPresenterImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        userCenterPresenterImp = new UserCenterPresenterImp();
        // attachView comes before userCenter, so any view access made during userCenter already
        // finds this activity.
        userCenterPresenterImp.attachView(this);
        // The token passed is whatever JYSDKConfig.Token holds at creation time.
        userCenterPresenterImp.userCenter(JYSDKConfig.Token, this, getIntent().getStringExtra("h5_url"));
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userCenterPresenterImp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy drops the presenter's hold on this activity while the
        // activity is still valid.
        userCenterPresenterImp.detachView();
        super.onDestroy();
    }
}
