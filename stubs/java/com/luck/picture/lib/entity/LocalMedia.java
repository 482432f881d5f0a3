// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector): one picked file with its kind and size.
package com.luck.picture.lib.entity;

import java.io.File;
import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String mimeType;
    private long size;
    private int width, height;

    /** A picked file: its path, its kind; size is the file's length when it exists. */
    public static LocalMedia generateLocalMedia(String path, String mimeType) {
        LocalMedia media = new LocalMedia();
        media.path = path;
        media.mimeType = mimeType;
        media.size = path == null ? 0 : new File(path).length();
        return media;
    }

    /** The path a caller should read: the picked file's own path. */
    public String getAvailablePath() {
        // No compressed, cropped or sandbox copy exists here, so this never differs from the path,
        // unlike the library.
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Nothing is decoded: the size in pixels is 0 unless a test sets it. */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }
}
