/*
 * A static adapter wraps the smtt WebResourceRequest in an anonymous
 * android.webkit.WebResourceRequest whose getters forward to it, so cache code written for the
 * platform type can serve the smtt WebView.
 */
package com.tcc.android_h5.cacheWebView;

import android.net.Uri;

import java.util.Map;

/**
 * Presents a TBS request as an android.webkit one, the type the web-resource cache takes.
 */
public class WebResourceRequestAdapter {

    public static android.webkit.WebResourceRequest adapter(final com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        // Each getter reads from the wrapped request at the moment it is called, and the adapter
        // copies nothing.
        return new android.webkit.WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }
}
