// Stand-in for Glide 4 (com.bumptech.glide.load.resource.bitmap.RoundedCorners).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public final class RoundedCorners implements Transformation<Bitmap> {
    /**
     * The radius is ignored and nothing is rounded.
     */
    public RoundedCorners(int roundingRadius) {
    }
}
