package com.daldanor.baobaoriji.riji;

import org.xutils.x;

import t3.a_2;

final class ProgressListener implements a_2.e_2 {
  final ImageUploadTask imageUploadTask;

  ProgressListener(ImageUploadTask imageUploadTask) {
    this.imageUploadTask = imageUploadTask;
  }

  @Override
  public void a(String key,
          final double percent) {
    // Every progress report posts its own text update after a 200 ms delay.
    x.task().postDelayed(new ProgressUpdater(this, percent), 200);
  }
}
