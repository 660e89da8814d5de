// Stand-in for ByteDance AppLog's com.bytedance.applog.ILogger (not served by Maven Central).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
