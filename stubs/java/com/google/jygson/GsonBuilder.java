// Stand-in for the relocated Gson (com.google.jygson.GsonBuilder, not served by Maven Central):
// hands on to com.google.gson.GsonBuilder.
package com.google.jygson;

public final class GsonBuilder {

    private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

    public GsonBuilder disableHtmlEscaping() {
        builder.disableHtmlEscaping();
        return this;
    }

    public Gson create() {
        return new Gson(builder.create());
    }
}
