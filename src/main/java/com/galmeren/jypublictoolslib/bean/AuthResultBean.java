/*
 * Parses the map from an Alipay auth call into fields, splitting result into key and value pairs
 * and keeping three known keys.
 */
package com.galmeren.jypublictoolslib.bean;

import java.util.Map;

/**
 * Result of Alipay's AuthTask.authV2: resultStatus ("9000" = done), memo, and result, a string
 * "k=v&k=v" holding result_code ("200" = authorised), user_id (the Alipay user id) and auth_code.
 */
public class AuthResultBean {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayUserid;

    /**
     * @param removeBrackets strip the quotes Alipay may put around a value
     */
    public AuthResultBean(Map<String, String> rawResult, boolean removeBrackets) {
        // With no map every field stays null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splits at the first '=', so a value may itself hold '='; a pair with no '=' is
            // skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Example: with removeBrackets, 200 wrapped in double quotes becomes 200; the length
            // check keeps a lone quote from being cut to an invalid range.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Other keys are ignored, and a repeated key keeps its last value.
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            } else if (key.equals("user_id")) {
                alipayUserid = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAlipayUserid() {
        return alipayUserid;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo
                + "}; result={" + result + "}";
    }
}
