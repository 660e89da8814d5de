/*
 * Turns an approved authorisation result into an AuthResultBean, builds the red-envelope cash-out
 * parameters with LocalDataStore.GetmapRedParam and posts them to the local BackendServer. It then
 * checks that the backend accepted the sign and stored the authorised user id together with the
 * activity from the red JSON.
 */
package com.galmeren.jypublictoolslib.utils;

import static org.junit.Assert.assertEquals;

import com.galmeren.jypublictoolslib.bean.AuthResultBean;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.Await;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    /**
     * An approved Alipay authorisation, in the form its app answers, as onRedAuthorize reads it: the cash-out
     * built from the page's red params carries the Alipay user id and is signed so the backend accepts it.
     */
    @Test
    public void approvedAuthorisationCashesOutWithTheAlipayUserId() throws Exception {
        BackendServer server = BackendServer.start();
        // The access token in the red JSON must map to an existing account, so a new account is
        // registered under "tok-red".
        server.tokens.put("tok-red", server.addAccount("redUser", "pw123456").username);
        // The red JSON gives the token, the amount and the activity object; the activity name is
        // expected back unchanged in the backend's record.
        String red = "{\"access_token\":\"tok-red\",\"amount\":1.5,\"activity\":{\"id\":3,\"name\":\"春节\"}}";
        Map<String, String> alipay = new HashMap<>();
        alipay.put("resultStatus", "9000");
        // AuthResultBean parses this &-separated result string; the test reads result_code and
        // user_id out of it.
        alipay.put("result", "success=true&auth_code=A1&result_code=200&alipay_open_id=o1&user_id=2088000111");
        AuthResultBean authResult = new AuthResultBean(alipay, true);
        assertEquals("200", authResult.getResultCode());
        final String[] got = new String[1];
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_REDENV_CASHOUT,
                LocalDataStore.GetmapRedParam(red, authResult.getAlipayUserid()), new HttpRequestUtil.DataCallBack() {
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
        // The whole answer is the assertion message, so a refused cash-out shows the backend's
        // reply.
        assertEquals(got[0], 0, HandleResponse.handleCode(got[0]));
        // The backend appends cash-outs, so the last record is the one from this request.
        JsonObject rec = server.cashouts.get(server.cashouts.size() - 1);
        assertEquals("2088000111", rec.get("alipay_user_id").getAsString());
        assertEquals("春节", rec.getAsJsonObject("activity").get("name").getAsString());
    }
}
