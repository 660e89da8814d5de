package com.galmeren.jypublictoolslib.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * MD5 of the text's bytes in the given charset, as lowercase hex ("" if the charset is unknown).
     */
    public static String getMd5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("MD5Util: " + e);
            return "";
        }
    }

    public static String encode(String text) {
        return getMd5(text, "UTF-8");
    }
}
