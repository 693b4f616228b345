package com.el.sdk.httputils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the SDK, built when the application starts.
 */
public class OkHttpUtil {
    private static OkHttpClient client;

    /**
     * Call before any request; until then getClient returns null and every doPost fails.
     */
    public static void init() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
