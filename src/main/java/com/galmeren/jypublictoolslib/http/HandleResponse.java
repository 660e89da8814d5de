/*
 * Reads code, message and data from a server reply; the first two turn any parse failure into -1
 * or "", while the third throws.
 */
package com.galmeren.jypublictoolslib.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务端应答 {"code":int,"message":String,"data":{...}}
 */
public class HandleResponse {

    /**
     * 应答的 code；应答为空或不是 JSON 时返回 -1
     */
    public static int handleCode(String s) {
        try {
            // A missing or non-numeric code falls into the catch and gives -1.
            return new JSONObject(s).getInt("code");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 应答的 message；没有时返回 ""
     */
    public static String handleMessage(String s) {
        try {
            return new JSONObject(s).optString("message", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static JSONObject handleData(String s) throws JSONException {
        return new JSONObject(s).getJSONObject("data");
    }
}
