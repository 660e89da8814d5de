package com.galmeren.jygeneralimp.mvp.Imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.http.Await;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Job 5 of issue 2: the "active" log, and the user-carrying form. */
@RunWith(RobolectricTestRunner.class)
public class LogPresenterImpTest {
    private BackendServer server;
    private Context context;

    @Before
    public void setUp() {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BackendServer.start();
    }

    @Test
    public void activeLogReachesBackend() {
        String[] got = send(null, "active", "ch9");
        assertEquals("0", got[0]);
        assertEquals(0, HandleResponse.handleCode(got[1]));
        JsonObject params = lastLogParams();
        assertEquals("active", params.get("event").getAsString());
        assertEquals("ch9", params.get("tag").getAsString());
        assertFalse(params.has("user_id"));
    }

    @Test
    public void registerLogCarriesTheUser() {
        UserData user = new UserData();
        user.setUser_id("10001");
        user.setUser_name("alice");
        user.setNick_name("Al");
        user.setMobile_phone("13800000000");
        String[] got = send(user, "media_register", "");
        assertEquals(0, HandleResponse.handleCode(got[1]));
        JsonObject params = lastLogParams();
        assertEquals("media_register", params.get("event").getAsString());
        assertEquals("10001", params.get("user_id").getAsString());
        assertEquals("alice", params.get("user_name").getAsString());
        assertEquals("Al", params.get("nick_name").getAsString());
        assertEquals("13800000000", params.get("mobile_phone").getAsString());
    }

    @Test
    public void callbackHearsFailureWhenBackendIsDown() {
        server.stop();
        String[] got = send(null, "active", "");
        assertEquals("1", got[0]);
        assertEquals(1, HandleResponse.handleCode(got[1]));
        assertEquals("网络连接失败", HandleResponse.handleMessage(got[1]));
    }

    private JsonObject lastLogParams() {
        return server.logs.get(server.logs.size() - 1).getAsJsonObject("params");
    }

    /** Sends the log and waits for the callback: {code, response}. */
    private String[] send(UserData user, String event, String tag) {
        final String[] got = new String[2];
        JYGCallback<String> callback = (code, response) -> {
            got[1] = response;
            got[0] = "" + code;
        };
        if (user == null) {
            new LogPresenterImp().sendLog(context, event, tag, callback);
        } else {
            new LogPresenterImp().sendLog(context, event, user, tag, callback);
        }
        Await.until(() -> got[0] != null);
        return got;
    }
}
