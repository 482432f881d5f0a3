/*
 * A Glide request listener that acts on failure only if the view is still tagged with this URL. It
 * marks the load failed, resizes the view and shows a local drawable. Both callbacks return false,
 * so Glide goes on to update the target itself.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.threelibrary.R;

class GlideLoadListener implements RequestListener {       // 监听图片加载结果
    final ImageView imageView;
    final String url;
    final int targetWidth;
    final Context context;
    final DiskCacheStrategy cache;

    // 构造方法：传入所有需要引用的对象
    GlideLoadListener(ImageView imageView, String url, int targetWidth, Context context, DiskCacheStrategy cache) {
        this.imageView = imageView;
        this.url = url;
        this.targetWidth = targetWidth;
        this.context = context;
        this.cache = cache;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // The imageloader_uri tag must already be set, as equals is called on it without a null
        // check.
        if (imageView.getTag(R.id.imageloader_uri).equals(url)) {
            imageView.setTag(R.id.imageloader_success, false);
            float ratio = (float) 150 / (float) 100;
            int ivWidth = targetWidth == 0 ? ScreenUtil.getScreenWidth(context) : targetWidth;
            // The fallback ratio is 150/100 = 1.5, so a 1080px-wide view (targetWidth 0 on a
            // 1080px screen) becomes 1620px tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivWidth, (int) (ivWidth * ratio));
            imageView.setLayoutParams(params);
            BaseRequestOptions options = new RequestOptions();
            options.diskCacheStrategy(cache);// 本地缓存模式
            com.bumptech.glide.Glide.with(context).load(R.drawable.backgroud_color).apply(options).into(imageView);//显示本地图片
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast requires a request built with asBitmap; any other resource type throws
        // ClassCastException here.
        return onResourceReady((Bitmap) resource, model, target, dataSource, isFirstResource);
    }

    // 资源加载完成时回调，不做额外处理
    public boolean onResourceReady(Bitmap resource, Object model, Target target, DataSource dataSource, boolean fromCache) {
        return false;
    }
}
