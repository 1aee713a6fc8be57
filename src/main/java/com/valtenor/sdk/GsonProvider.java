/*
 * Lazily builds one Gson instance with custom Date adapters and returns that same instance to
 * later callers.
 */
package com.valtenor.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

final class GsonProvider {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            // Both registrations target Date: one supplies the serializer and the other the
            // deserializer.
            builder.registerTypeAdapter(Date.class, DateAdapters.serializer);
            builder.registerTypeAdapter(Date.class, DateAdapters.deserializer);
            gson = builder.create();
        }

        return gson;
    }
}
