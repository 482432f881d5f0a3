// Stand-in for Glide 4 (com.bumptech.glide.RequestBuilder): decodes a local file or resource, or fetches an http(s) URL.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    private final RequestManager manager;
    private final Class<TranscodeType> transcodeClass;
    private Object model;
    private RequestListener<TranscodeType> listener;

    RequestBuilder(RequestManager manager, Class<TranscodeType> transcodeClass) {
        this.manager = manager;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.listener = listener;
        return this;
    }

    public void into(final ImageView view) {
        into(new Target<TranscodeType>() {
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            public void onLoadFailed(Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            public void onResourceReady(TranscodeType resource, com.bumptech.glide.request.transition.Transition<? super TranscodeType> transition) {
                if (resource instanceof Bitmap) view.setImageBitmap((Bitmap) resource);
                else view.setImageDrawable((Drawable) resource);
            }
        });
    }

    /**
     * Shows the placeholder now; the result, or the failure, reaches the listener and the target on the
     * main looper. An http(s) URL is fetched and decoded on a thread of its own.
     */
    public <Y extends Target<TranscodeType>> Y into(final Y target) {
        final Drawable placeholder = placeholderId != 0 ? manager.context.getDrawable(placeholderId) : null;
        target.onLoadStarted(placeholder);
        final Handler main = new Handler(Looper.getMainLooper());
        if (model instanceof String && ((String) model).matches("(?i)https?://.*")) {
            Thread thread = new Thread(() -> {
                Bitmap bitmap = fetch();
                main.post(() -> manager.run(() -> deliver(target, placeholder, bitmap, DataSource.REMOTE)));
            });
            thread.setDaemon(true);
            thread.start();
        } else {
            // Local models are decoded right here on the main thread, whereas Glide decodes on
            // background threads.
            main.post(() -> manager.run(() -> deliver(target, placeholder, decode(), DataSource.LOCAL)));
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Target<TranscodeType> target, Drawable placeholder, Bitmap bitmap, DataSource source) {
        // The bitmap is stretched to exactly the override size times the multiplier, and with no
        // override the multiplier is ignored, whereas Glide also applies it to the target's own
        // size.
        if (bitmap != null && overrideWidth > 0 && overrideHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (overrideWidth * sizeMultiplier)),
                    Math.max(1, (int) (overrideHeight * sizeMultiplier)), true);
        }
        if (bitmap == null) {
            GlideException e = new GlideException("Failed to load resource: " + model);
            if (listener == null || !listener.onLoadFailed(e, model, target, true)) target.onLoadFailed(placeholder);
            return;
        }
        // Transformations and the disk cache strategy are never read, and nothing is cached, so
        // the source is only LOCAL or REMOTE, unlike Glide.
        TranscodeType resource = transcodeClass == Bitmap.class ? (TranscodeType) bitmap
                : (TranscodeType) new BitmapDrawable(manager.context.getResources(), bitmap);
        if (listener == null || !listener.onResourceReady(resource, model, target, source, true)) {
            target.onResourceReady(resource, null);
        }
    }

    /** The bitmap at the http(s) URL; null when it can't be fetched or decoded. */
    private Bitmap fetch() {
        try {
            URLConnection connection = new URL((String) model).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** A bitmap from a drawable resource or a local file; null for anything else. */
    private Bitmap decode() {
        Bitmap bitmap = null;
        if (model instanceof Integer) {
            Drawable drawable = manager.context.getDrawable((Integer) model);
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        } else if (model instanceof String || model instanceof File) {
            String path = model.toString().startsWith("file://") ? model.toString().substring(7) : model.toString();
            if (new File(path).isFile()) bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }
}
