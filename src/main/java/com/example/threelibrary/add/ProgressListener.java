/*
 * Passes each progress report of one upload to xUtils' task controller as a ProgressRunnable,
 * delayed by 200 ms.
 */
package com.example.threelibrary.add;

import upload.Uploader;

class ProgressListener implements Uploader.ProgressHandler {
    final ImageUploadTask task;
    ProgressListener(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(String key, double progress) {
        org.xutils.x.task().postDelayed(new ProgressRunnable(this, progress), 200);
    }

}
