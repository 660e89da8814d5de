package com.galmeren.general.callback;

/**
 * SDK 回调：code 0 为成功，response 为结果
 */
public interface JYGCallback<T> {
    /**
     * Any code other than 0 is a failure. T depends on the call: String for init, Bundle for
     * login.
     */
    void callback(int code, T response);
}
