/*
 * Drives a minimal BaseSdkChannel subclass through a channel login and then pay orders against the
 * local BackendServer, inheriting the game activity and backend from SessionTestSupport. On a
 * successful login the channel sets the session state in JYSDKConfig and saves the account
 * locally. On pay it creates an order on the backend and hands the order JSON to payParam. The pay
 * test needs the login first, because the order is tied to the logged-in user.
 */
package com.galmeren.jypluginlib.openapi.core;

import static com.galmeren.jysdklib.SessionTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeren.jysdklib.SessionTestSupport;
import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;

import backend.BackendServer;

/** A channel plug-in's login and pay orders. */
public class BaseSdkChannelTest extends SessionTestSupport {
    /** A channel plug-in as README shows one. */
    static class DemoChannel extends BaseSdkChannel {
        /**
         * Returns the backend's order data unchanged as a success, so the test can read back the
         * created order.
         */
        @Override
        protected void payParam(Context context, JYPayParam payParam, String orderData, JYGCallback callback) {
            callback.callback(0, orderData);
        }

        /**
         * A sorted map is built because loginToken takes a SortedMap. channel_uid is the only
         * parameter this demo sends.
         */
        void login(Context context, String channelUid, JYGCallback callback) {
            SortedMap<String, String> params = new TreeMap<>();
            params.put("channel_uid", channelUid);
            loginToken(context, params, callback);
        }
    }

    @Before
    public void setUp() {
        // The superclass's @Before runs first and starts the game. This then clears any notice
        // callback left by an earlier test.
        CallbackManager.setNoticeInfoBack(null);
    }

    @Test
    public void channelLoginThenPayOrder() throws Exception {
        DemoChannel channel = new DemoChannel();
        // nanoTime makes the channel uid new on every run, so the backend creates a fresh channel
        // account.
        Object[] got = call(cb -> channel.login(game, "ch-" + System.nanoTime(), cb));
        assertEquals(0, got[0]);
        // On success the callback's response is a JYSdkLoginBean; on a refused login it is a
        // Bundle instead (see refusedChannelLoginGivesBundle).
        JYSdkLoginBean bean = (JYSdkLoginBean) got[1];
        assertTrue(JYSDKConfig.IS_LOGIN);
        assertEquals(bean.getData().getAccess_token(), JYSDKConfig.Token);
        BackendServer.Account account = server.accounts.get(bean.getData().getUser_name());
        // The backend creates the account with a password, and the login saves that plain password
        // as the first local user.
        assertEquals(account.plainPassword, LocalDataStore.getAllLocalUsers().get(0).get("passwd"));

        // With this demo's payParam, the pay callback's response is the order JSON string from the
        // backend.
        JSONObject order = new JSONObject((String) call(cb -> channel.pay(game, payParam("12.00"), cb))[1]);
        assertEquals("unpaid", order.getString("status"));
        assertEquals("cp-1", order.getString("cp_order_sn"));
        // The backend appends orders, so its last entry is the order just created. It is linked to
        // the account's user id and to the role from the pay parameters.
        JsonObject saved = server.orders.get(server.orders.size() - 1);
        assertEquals(order.getString("order_sn"), saved.get("order_sn").getAsString());
        assertEquals(account.userId, saved.get("user_id").getAsString());
        assertEquals("r-9", saved.getAsJsonObject("role").get("role_id").getAsString());

        // A price of "0" is refused before any order is created: the callback gets code 1 and the
        // reason is shown as a toast.
        Object[] refused = call(cb -> channel.pay(game, payParam("0"), cb));
        assertEquals(1, refused[0]);
        assertEquals("商品价格错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedChannelLoginGivesBundle() {
        Object[] got = call(cb -> new DemoChannel().login(game, "", cb));
        assertEquals(1, got[0]);
        // With an empty channel uid, the backend's refusal message reaches the callback inside a
        // Bundle and no session is set.
        assertEquals("缺少channel_uid", ((Bundle) got[1]).getString("message"));
        assertFalse(JYSDKConfig.IS_LOGIN);
    }

    /** Runs a channel call and waits for its callback: {code, response}. */
    private static Object[] call(Consumer<JYGCallback> action) {
        Object[] got = new Object[2];
        action.accept((code, response) -> {
            // The response is written before the code, because waitFor only checks got[0].
            got[1] = response;
            got[0] = code;
        });
        waitFor(() -> got[0] != null);
        return got;
    }

    private static JYPayParam payParam(String price) {
        JYPayParam p = new JYPayParam();
        p.setCp_order_sn("cp-1");
        p.setProduct_id("p1");
        p.setProduct_name("60钻石");
        p.setProduct_price(price);
        p.setRole_id("r-9");
        p.setRole_name("勇者");
        return p;
    }
}
