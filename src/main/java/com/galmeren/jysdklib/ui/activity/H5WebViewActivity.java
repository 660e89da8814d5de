/*
 * Full-screen WebView activity: onCreate builds the WebView, enables JavaScript and loads whatever
 * getUrl returns, so a subclass changes the page by overriding getUrl alone.
 */
package com.galmeren.jysdklib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开网页（在线客服、常见问题等），地址由 extra "h5_url" 传入
 */
public class H5WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getUrl());
    }

    protected String getUrl() {
        return getIntent().getStringExtra("h5_url");
    }
}
