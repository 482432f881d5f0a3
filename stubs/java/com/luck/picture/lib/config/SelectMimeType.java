// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector): the media kinds a gallery shows.
package com.luck.picture.lib.config;

/**
 * There is no audio kind and no ofAll, unlike the library.
 */
public final class SelectMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    private SelectMimeType() {
    }
}
