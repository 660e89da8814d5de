/*
 * Posts signed JSON through HttpRequestUtil.okPostJsonRequest to the local BackendServer and
 * reduces the outcome to a one-letter tag plus text, so each test can assert which DataCallBack
 * method ran. It also covers how HandleResponse reads codes and messages from answers that are
 * missing or are not JSON.
 */
package com.galmeren.jypublictoolslib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.param.ParamHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import backend.BackendServer;

/** Signed JSON requests as the backend checks them, and how answers reach the DataCallBack. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @Test
    public void signCoversNestedAndNullValues() {
        // The request carries a nested map with a null value. A code-0 answer shows that
        // createSign and the backend compute the same sign over it.
        assertEquals("0 ", post(HttpUrlConstants.URL_LOG, logRequest(), false).substring(0, 2));
    }

    @Test
    public void httpErrorAndFailingSuccessHandlerReachRequestFailure() {
        // An unknown path returns HTTP 404. That goes to requestFailure, with "HTTP 404" as the
        // request text.
        assertEquals("F HTTP 404", post(LoadConfig.JY_BASE_URL + "no/such/api", logRequest(), false));
        // An exception thrown inside requestSuccess is also sent to requestFailure, along with the
        // code-0 body that was being handled.
        String failed = post(HttpUrlConstants.URL_LOG, logRequest(), true);
        assertTrue(failed, failed.startsWith("F {\"code\":0"));
        // handleCode gives -1 for both null and text that is not JSON, and handleMessage gives an
        // empty string for null.
        assertEquals(-1, HandleResponse.handleCode(null));
        assertEquals(-1, HandleResponse.handleCode("<html>"));
        assertEquals("", HandleResponse.handleMessage(null));
    }

    private static SortedMap<String, Object> logRequest() {
        // mapParam supplies the common request fields. The sign is computed last, over the whole
        // map including params, so any field added after it would not be covered by the sign.
        SortedMap<String, Object> map = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("event", "active");
        params.put("tag", null);
        map.put("params", params);
        map.put("sign", ParamHelper.createSign("UTF-8", map));
        return map;
    }

    /** Posts and waits: "0 body" (success; "1 body" if the answer's code is not 0), "F request" (failure), "N msg" (no connection). */
    private static String post(String url, SortedMap<String, Object> map, final boolean throwOnSuccess) {
        final String[] got = new String[1];
        HttpRequestUtil.okPostJsonRequest(url, map, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (throwOnSuccess) {
                    throw new IllegalStateException("page gone");
                }
                // Success is split by the answer's own code: "0 " for code 0 and "1 " for anything
                // else, followed by the body.
                got[0] = (HandleResponse.handleCode(result) == 0 ? "0 " : "1 ") + result;
            }

            @Override
            public void requestFailure(String request, IOException e) {
                got[0] = "F " + request;
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                got[0] = "N " + msg;
            }
        });
        Await.until(() -> got[0] != null);
        return got[0];
    }
}
