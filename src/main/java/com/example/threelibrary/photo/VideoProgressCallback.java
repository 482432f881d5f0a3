package com.example.threelibrary.photo;

import org.xutils.x;

import t3.a_2;

class VideoProgressCallback implements a_2.e_2 {
    final ImageUploadTask task;

    VideoProgressCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void a(String key, double percent) {
        // Showing progress is deferred by 200 ms through x.task().
        x.task().postDelayed(new VideoProgressRunnable(this, percent), 200);
    }
}
