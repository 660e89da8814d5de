/*
 * Fetches the H5 config from the local BackendServer the way the splash screen does, passes a good
 * answer to HandleConfig.handle and checks which static fields of JYSDKConfig and LoadConfig it
 * sets. The test edits the server's config in place, so setUp takes a deep copy and tearDown puts
 * it back for the next test.
 */
package com.galmeren.jygeneralimp.http;

import static org.junit.Assert.assertEquals;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.Await;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.google.gson.JsonObject;
import com.tcc.android_h5.api.H5ConfigPresenterImp;
import com.tcc.android_h5.utils.LoadGameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The H5 config from the backend fills JYSDKConfig and LoadConfig. */
@RunWith(RobolectricTestRunner.class)
public class HandleConfigTest {
    private BackendServer server;
    private JsonObject saved;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // deepCopy matters here because the test edits nested members, such as the first entry of
        // user_moniter_show, and not only top-level properties.
        saved = server.config.deepCopy();
    }

    @After
    public void tearDown() {
        server.config = saved;
    }

    @Test
    public void fetchedConfigFillsSdkConfig() {
        // These fields start out blank so that the assertions can only pass if handle wrote them.
        JYSDKConfig.iOS_return_url = "";
        JYSDKConfig.REAL_NAME_AUTH = 0;
        LoadConfig.JY_GDT_ACTIVE = "";
        // The customer-service URL is read from the first element of the user_moniter_show array.
        server.config.getAsJsonArray("user_moniter_show").get(0).getAsJsonObject().addProperty("url", "http://127.0.0.1:18765/kf");
        server.config.addProperty("work_order_url", "http://127.0.0.1:18765/wo");
        server.config.addProperty("login_switch", 2);

        String answer = fetchAndHandle();
        assertEquals(0, HandleResponse.handleCode(answer));
        // The return URL is derived from the base URL by appending "game/index.html".
        assertEquals(LoadConfig.JY_BASE_URL + "game/index.html", JYSDKConfig.iOS_return_url);
        assertEquals(1, JYSDKConfig.REAL_NAME_AUTH);
        assertEquals("http://127.0.0.1:18765/kf", JYSDKConfig.CUSTOMER_SERVICE_URL);
        assertEquals("http://127.0.0.1:18765/wo", LoadConfig.JY_WORK_ORDER_URL);
        assertEquals("1", LoadConfig.JY_GDT_ACTIVE);
        // The integer login_switch 2 is stored as the string "2".
        assertEquals("2", LoadConfig.JY_CHANNEL);

        // login_switch is taken only while the channel is still "0"
        server.config.addProperty("login_switch", 3);
        // real_name_auth, unlike login_switch, is taken on every fetch, so 0 replaces the earlier
        // 1.
        server.config.addProperty("real_name_auth", 0);
        fetchAndHandle();
        assertEquals("2", LoadConfig.JY_CHANNEL);
        assertEquals(0, JYSDKConfig.REAL_NAME_AUTH);
    }

    /** As SplashActivity does it: fetch the config and hand a good answer to HandleConfig. */
    private String fetchAndHandle() {
        // A one-element array lets the callback lambda hand the answer back to the waiting test
        // thread.
        final String[] got = new String[1];
        new H5ConfigPresenterImp().config(RuntimeEnvironment.getApplication(), LoadGameConfig.GAME_PROJECT_ID, (code, response) -> {
            // Only an answer whose code is 0 reaches HandleConfig, matching what the splash screen
            // does.
            if (HandleResponse.handleCode(response) == 0) {
                HandleConfig.handle(response);
            }
            got[0] = response;
        });
        Await.until(() -> got[0] != null);
        return got[0];
    }
}
