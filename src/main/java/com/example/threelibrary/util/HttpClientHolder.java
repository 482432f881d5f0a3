package com.example.threelibrary.util;

import java.util.concurrent.TimeUnit;

import http.HttpClient;

public abstract class HttpClientHolder {
    private static HttpClient client;

    public static HttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = new HttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
