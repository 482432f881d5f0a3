/*
 * Receives upload progress for one ImageUploadTask and, 200 ms later, hands the fraction to a
 * ProgressUpdater on the xUtils task queue.
 */
package com.daldanor.baobaoriji.riji;

import org.xutils.x;

import upload.Uploader;

final class ProgressListener implements Uploader.ProgressHandler {
  final ImageUploadTask imageUploadTask;

  ProgressListener(ImageUploadTask imageUploadTask) {
    this.imageUploadTask = imageUploadTask;
  }

  @Override
  public void onProgress(String key,
          final double percent) {
    x.task().postDelayed(new ProgressUpdater(this, percent), 200);
  }
}
