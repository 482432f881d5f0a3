/*
 * Lazily builds one shared OkHttpClient with 10-second connect and read timeouts and returns that
 * same instance on every later call.
 */
package com.example.threelibrary.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class HttpClientHolder {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a client.
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
