// Stand-in for ByteDance AppLog's com.bytedance.applog.GameReportHelper (game event reports; not
// served by Maven Central). It sends nothing: each event is recorded in `events` as one line.
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        events.add("register method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean isSuccess, int amount) {
        events.add("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }
}
