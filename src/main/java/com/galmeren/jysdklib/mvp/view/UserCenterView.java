/*
 * Gives the user-center presenter the WebView it should load pages into.
 */
package com.galmeren.jysdklib.mvp.view;

import android.webkit.WebView;

public interface UserCenterView {
    WebView getWebView();
}
