package com.galmeren.jypublictoolslib.utils;

import static org.junit.Assert.assertEquals;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.Await;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    /** The cash-out request built from the page's red params is signed so the backend accepts it. */
    @Test
    public void redParamsRequestPassesTheBackendSign() throws Exception {
        BackendServer server = BackendServer.start();
        server.tokens.put("tok-red", server.addAccount("redUser", "pw123456").username);
        String red = "{\"access_token\":\"tok-red\",\"amount\":1.5,\"activity\":{\"id\":3,\"name\":\"春节\"}}";
        final String[] got = new String[1];
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_REDENV_CASHOUT,
                LocalDataStore.GetmapRedParam(red, "2088000111"), new HttpRequestUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) {
                        got[0] = result;
                    }

                    @Override
                    public void requestFailure(String request, IOException e) {
                        got[0] = request;
                    }

                    @Override
                    public void requestNoConnect(String msg, String data) {
                        got[0] = msg;
                    }
                });
        Await.until(() -> got[0] != null);
        assertEquals(got[0], 0, HandleResponse.handleCode(got[0]));
        JsonObject rec = server.cashouts.get(server.cashouts.size() - 1);
        assertEquals("2088000111", rec.get("alipay_user_id").getAsString());
        assertEquals("春节", rec.getAsJsonObject("activity").get("name").getAsString());
    }
}
