// Stand-in for Glide 4 (com.bumptech.glide.RequestManager): starts requests, holds them back while paused.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {
    final Context context;
    private boolean paused;
    private final List<Runnable> pending = new ArrayList<>();

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(this, Drawable.class).load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, Bitmap.class);
    }

    /**
     * Only delivery is held back: loads still run and wait in pending until resumed, unlike Glide,
     * which stops them.
     */
    public synchronized void pauseRequests() {
        paused = true;
    }

    public synchronized void resumeRequests() {
        paused = false;
        for (Runnable request : pending) request.run();
        pending.clear();
    }

    synchronized void run(Runnable request) {
        if (paused) pending.add(request);
        else request.run();
    }
}
