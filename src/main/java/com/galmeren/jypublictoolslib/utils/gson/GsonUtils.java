package com.galmeren.jypublictoolslib.utils.gson;

import com.google.gson.Gson;

public class GsonUtils {

    /**
     * One Gson instance is shared by all calls; a Gson instance can be used from several threads.
     */
    private static final Gson gson = new Gson();

    /**
     * Parses json into a T (null for a null json); a malformed json throws Gson's unchecked
     * JsonSyntaxException.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
