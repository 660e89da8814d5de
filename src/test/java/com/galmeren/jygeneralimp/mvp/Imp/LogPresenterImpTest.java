/*
 * Sends the "active" event through LogPresenterImp and checks both what the local BackendServer
 * recorded and what the caller's callback receives, including when the backend is down. The send
 * helper waits on the main looper until the callback fires.
 */
package com.galmeren.jygeneralimp.mvp.Imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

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

/** The "active" log. */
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
        // Restarts the backend, because callbackHearsFailureWhenBackendIsDown stops it and later
        // test classes need it running.
        BackendServer.start();
    }

    @Test
    public void activeLogReachesBackend() {
        String[] got = send("active", "ch9");
        assertEquals("0", got[0]);
        assertEquals(0, HandleResponse.handleCode(got[1]));
        JsonObject params = lastLogParams();
        assertEquals("active", params.get("event").getAsString());
        assertEquals("ch9", params.get("tag").getAsString());
        // No user is signed in, so the active log carries no user_id.
        assertFalse(params.has("user_id"));
    }

    @Test
    public void callbackHearsFailureWhenBackendIsDown() {
        // With the server stopped, the request cannot connect and the failure path is what runs.
        server.stop();
        String[] got = send("active", "");
        // On failure the callback still gets a JSON response: its code is 1 and it carries a
        // connection-failure message.
        assertEquals("1", got[0]);
        assertEquals(1, HandleResponse.handleCode(got[1]));
        assertEquals("网络连接失败", HandleResponse.handleMessage(got[1]));
    }

    private JsonObject lastLogParams() {
        // The backend keeps its logs in arrival order, so the last entry is the one this test just
        // sent.
        return server.logs.get(server.logs.size() - 1).getAsJsonObject("params");
    }

    /** Sends the log and waits for the callback: {code, response}. */
    private String[] send(String event, String tag) {
        final String[] got = new String[2];
        new LogPresenterImp().sendLog(context, event, tag, (code, response) -> {
            // The response is stored before the code because the wait checks got[0]; once the code
            // is visible, the response is already set.
            got[1] = response;
            got[0] = "" + code;
        });
        Await.until(() -> got[0] != null);
        return got;
    }
}
