// Stand-in for ByteDance AppLog's com.bytedance.applog.IOaidObserver and its nested Oaid
// (not served by Maven Central).
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
