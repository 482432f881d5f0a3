/*
 * A Glide target that marks the ImageView as loaded when a bitmap arrives. If the view is still
 * tagged with this target's URL, it sizes the view to the bitmap's aspect ratio and then loads the
 * same URL into it again with the given disk cache strategy.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.threelibrary.R;

// Bitmap 加载目标：按图片宽高比设置 ImageView 尺寸后再加载
class BitmapImageTarget extends SimpleTarget {
    final ImageView imageView;                                         // 目标 ImageView
    final String url;                                                  // 图片 URL
    final int targetWidth;                                             // 目标宽度，0 表示使用屏幕宽度
    final Context context;                                             // Context
    final DiskCacheStrategy cache;                                                // 磁盘缓存策略

    BitmapImageTarget(ImageView imageView, String url, int targetWidth, Context context, DiskCacheStrategy cache) { // 构造方法：传入所有需要引用的对象
        super();
        this.imageView = imageView;                                     // 保存 ImageView 引用
        this.url = url;                                                  // 保存 URL
        this.targetWidth = targetWidth;                                 // 保存 targetWidth
        this.context = context;                                          // 保存 Context
        this.cache = cache;                                              // 保存缓存策略
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {               // 桥接方法，将 Object 转为 Bitmap
        this.onResourceReady((Bitmap) resource, transition);                      // 调用下面的具体 Bitmap 版本
    }
    public void onResourceReady(Bitmap resource, Transition transition) {     // 收到成功加载的 Bitmap
        // The success flag is set before the URL check, so it is set even when the view has since
        // been given another URL.
        this.imageView.setTag(R.id.imageloader_success, true);             // 设置 success 标记为成功
        // The imageloader_uri tag must already be set on the view, because equals is called on it
        // directly.
        if (this.imageView.getTag(R.id.imageloader_uri).equals(this.url)) { // 再次确认 Tag 匹配当前 URL
            int width = resource.getWidth();
            float ratio = (float) resource.getHeight() / (float) width;
            int ivWidth = this.targetWidth == 0 ? ScreenUtil.getScreenWidth(this.context) : this.targetWidth;
            // For an 800×600 bitmap the ratio is 0.75. With targetWidth 0 and a 1080px screen, the
            // view becomes 1080×810.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivWidth, (int) (ratio * ivWidth));
            this.imageView.setLayoutParams(params);
            BaseRequestOptions options = new RequestOptions();
            options.diskCacheStrategy(this.cache);// 本地缓存模式
            // This second load goes straight into the ImageView rather than through this target,
            // so onResourceReady is not entered again.
            com.bumptech.glide.Glide.with(this.context).load(this.url).apply(options).into(this.imageView);
        }
    }
}
