/*
 * Forwards each upload progress report to the UI thread by posting a VideoProgressRunnable with a
 * 200 ms delay.
 */
package com.example.threelibrary.photo;

import org.xutils.x;

import upload.Uploader;

class VideoProgressCallback implements Uploader.ProgressHandler {
    final ImageUploadTask task;

    VideoProgressCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(String key, double percent) {
        x.task().postDelayed(new VideoProgressRunnable(this, percent), 200);
    }
}
