// Stand-in for Glide 4 (com.bumptech.glide.load.engine.GlideException).
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    /**
     * Holds only a message, without Glide's root causes.
     */
    public GlideException(String message) {
        super(message);
    }
}
