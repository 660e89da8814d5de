package com.tcc.android_h5.cacheWebView;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Turns the cache's android.webkit response into the TBS type; null (not cached) stays null.
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        // All six fields, the data stream included, are handed to a new TBS response.
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
