// Stand-in for Glide 4 (com.bumptech.glide.load.resource.bitmap.CenterCrop).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/**
 * Crops nothing, unlike Glide.
 */
public class CenterCrop implements Transformation<Bitmap> {
}
