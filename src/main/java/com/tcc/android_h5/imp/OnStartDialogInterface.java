package com.tcc.android_h5.imp;

/**
 * Called by X5WebView just before it hands a payment link (weixin / alipays) to another app.
 */
public interface OnStartDialogInterface {
    /**
     * Takes no arguments; the link itself is not passed to the listener.
     */
    void start();
}
