/*
 * Serves the picture selector's ImageEngine by passing every call to Glide for the given context.
 * Pause and resume act on that context's Glide request manager, and each load method differs only
 * in how it sizes and decorates the image.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * One shared instance, created on the first getInstance call through the holder's class
 * initialization. Every method does nothing when ActivityCompatHelper.assertValidRequest(context) returns false.
 */
public class GlideImageLoader implements ImageEngine {

    private GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        com.bumptech.glide.Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        com.bumptech.glide.Glide.with(context).resumeRequests();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        // With no override, Glide sizes the request from the ImageView's own layout size.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        // The 180×180 override is scaled by sizeMultiplier 0.5, so covers are decoded at 90×90 px,
        // then center-cropped and given 8 px corner radii. The placeholder drawable comes from the
        // picture selector library's resources.
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载图片的方法
     */
    @Override
    public void loadImage(Context context, ImageView imageView, String url, int width, int height) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        // The caller's width and height go straight to override, so the decoded size follows them
        // rather than the view's size.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(width, height)
                .into(imageView);

    }

    /**
     * 加载图片的方法
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        // Grid thumbnails are fixed at 200×200 and center-cropped, without the rounded corners
        // used for album covers.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    private static abstract class SingletonHolder {
        static final GlideImageLoader INSTANCE = new GlideImageLoader();
    }
}
