// Stand-in for Glide 4 (com.bumptech.glide.load.engine.DiskCacheStrategy).
package com.bumptech.glide.load.engine;

/**
 * Markers only: nothing here caches.
 */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(), NONE = new DiskCacheStrategy(),
            AUTOMATIC = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
