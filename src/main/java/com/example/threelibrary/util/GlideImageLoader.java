package com.example.threelibrary.util;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.R;

import x1.k_2;

/**
 * One shared instance, created on the first getInstance call through the holder's class
 * initialization. Every method does nothing when j7.a_2.a(context) returns false.
 */
public class GlideImageLoader implements w6.c_2 {

    private GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void b(Context context) {
        if (!j7.a_2.a(context)) return;
        com.bumptech.glide.Glide.with(context).p();
    }

    @Override
    public void a(Context context) {
        if (!j7.a_2.a(context)) return;
        com.bumptech.glide.Glide.with(context).q();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!j7.a_2.a(context)) return;
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        if (!j7.a_2.a(context)) return;
        // Requests 180×180 and then applies a 0.5 size multiplier, so about 90×90 pixels reach the
        // view.
        com.bumptech.glide.Glide.with(context)
                .b()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new k_2(), new x1.f0_2(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载图片的方法
     */
    @Override
    public void d(Context context, ImageView imageView, String url, int width, int height) {
        if (!j7.a_2.a(context)) return;
        // width and height go straight to override, so they set the decode size.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(width, height)
                .into(imageView);

    }

    /**
     * 加载图片的方法
     */
    @Override
    public void e(Context context, String url, ImageView imageView) {
        if (!j7.a_2.a(context)) return;
        // The 200×200 request size is fixed, whatever the view size.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(200, 200)
                .c()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    private static abstract class SingletonHolder {
        static final GlideImageLoader INSTANCE = new GlideImageLoader();
    }
}
