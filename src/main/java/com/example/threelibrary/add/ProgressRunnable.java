/*
 * Writes one upload progress value into the activity's loading popup title, skipping it if the
 * activity has stopped.
 */
package com.example.threelibrary.add;

class ProgressRunnable implements Runnable {
    final ProgressListener listener;
    final double progress;
    ProgressRunnable(ProgressListener listener, double progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        AddFolderLoadingActivity activity = listener.task.activity;
        // only the first file (the video) reports its progress
        if (activity.isRunning && listener.task.index == 0) {
            // The cast truncates, so a progress of 0.456 shows as 45%.
            activity.loadingPopup.setTitle("视频上传中 "+ (int) (progress * 100) + "%");
        }
    }
}
