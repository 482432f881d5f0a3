// Stand-in for Glide 4 (com.bumptech.glide.request.transition.Transition): no animation here.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
