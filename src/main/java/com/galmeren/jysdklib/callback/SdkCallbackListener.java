/*
 * Generic result callback: code is the outcome, response the typed payload.
 */
package com.galmeren.jysdklib.callback;

public interface SdkCallbackListener<T> {
    void callback(int code, T response);
}
