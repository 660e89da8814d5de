// Stand-in for the relocated Gson (com.google.jygson.Gson, not served by Maven Central):
// hands on to com.google.gson.Gson.
package com.google.jygson;

public final class Gson {

    private final com.google.gson.Gson gson;

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
