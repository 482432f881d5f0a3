// Stand-in for Glide 4 (com.bumptech.glide.request.BaseRequestOptions): the options a request keeps.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    protected int placeholderId, overrideWidth, overrideHeight;
    protected float sizeMultiplier = 1f;
    protected DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    protected final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        return (T) this;
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return (T) this;
    }

    /**
     * Any value is taken, whereas Glide rejects one outside 0 to 1.
     */
    public T sizeMultiplier(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return (T) this;
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return (T) this;
    }

    /**
     * Adds to the earlier transformations, whereas Glide replaces them.
     */
    public T transform(Transformation<Bitmap>... transformations) {
        this.transformations.addAll(Arrays.asList(transformations));
        return (T) this;
    }

    public T centerCrop() {
        return transform(new CenterCrop());
    }

    public T apply(BaseRequestOptions<?> options) {
        if (options.placeholderId != 0) placeholderId = options.placeholderId;
        if (options.overrideWidth > 0) override(options.overrideWidth, options.overrideHeight);
        if (options.sizeMultiplier != 1f) sizeMultiplier = options.sizeMultiplier;
        if (options.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) diskCacheStrategy = options.diskCacheStrategy;
        transformations.addAll(options.transformations);
        return (T) this;
    }
}
