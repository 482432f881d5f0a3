/*
 * Writes one progress fraction into the activity's loading popup title; the int cast truncates, so
 * 0.456 shows as "视频上传中 45%".
 */
package com.daldanor.baobaoriji.riji;

final class ProgressUpdater implements Runnable {
  final ProgressListener progressListener;
  final double progress;

  ProgressUpdater(ProgressListener progressListener, double progress) {
    this.progressListener = progressListener;
    this.progress = progress;
  }

  @Override
  public void run() {
    // 只显示第一个文件（视频）的上传进度
    if (progressListener.imageUploadTask.index == 0) {
      progressListener.imageUploadTask.activity.loadingPopup.setTitle(
              "视频上传中 " + (int) (progress * 100) + "%");
    }
  }
}
