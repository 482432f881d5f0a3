/*
 * Writes the upload percentage into the loading popup, only for the task at index 0 (the video)
 * and only while the activity is running.
 */
package com.example.threelibrary.photo;

class VideoProgressRunnable implements Runnable {
    final VideoProgressCallback callback;
    final double progress;

    VideoProgressRunnable(VideoProgressCallback callback, double progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        ImageUploadTask task = callback.task;
        AddAlbumLoadingActivity activity = task.activity;
        if (activity.isRunning && task.index == 0) {
            // progress is a fraction and the cast truncates it, e.g. 0.427 * 100.0 becomes 42.
            int percent = (int) (progress * 100.0);
            activity.loadingPopup.setTitle("视频上传中 " + percent + "%");
        }
    }
}
