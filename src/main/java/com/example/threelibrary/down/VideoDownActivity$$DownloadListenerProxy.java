/*
 * Forwards each Aria download-task event it overrides to the method of the same name on a
 * VideoDownActivity, which then redraws its list; onTaskFail passes on the task but not the
 * exception.
 */
package com.example.threelibrary.down;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class VideoDownActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private VideoDownActivity obj;

  /**
   * Must be given a VideoDownActivity before any event arrives: another type fails the cast here,
   * and with nothing set every callback dereferences a null obj.
   */
  public void setListener(Object obj) {
    this.obj = (VideoDownActivity) obj;
  }

  @Override
  public void onNoSupportBreakPoint(DownloadTask task) {
    obj.onNoSupportBreakPoint(task);
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
    obj.onTaskCancel(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.onTaskFail(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onTaskRunning(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    obj.onTaskStart(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.onTaskStop(task);
  }
}
