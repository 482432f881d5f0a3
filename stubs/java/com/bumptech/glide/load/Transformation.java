// Stand-in for Glide 4 (com.bumptech.glide.load.Transformation): kept on the request, not applied.
package com.bumptech.glide.load;

/**
 * Has no transform method, unlike Glide.
 */
public interface Transformation<T> {
}
