/*
 * Reuses H5WebViewActivity but returns a fixed agreement URL, so any h5_url extra is ignored.
 */
package com.galmeren.jysdklib.ui.activity;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;

/**
 * 用户协议页
 */
public class JYSdkUserAgreementActivity extends H5WebViewActivity {

    @Override
    protected String getUrl() {
        return HttpUrlConstants.URL_SDK_AGREEMENT;
    }
}
