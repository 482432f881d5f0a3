/*
 * Forwards each Aria download-task event it receives to the Mp3DownActivity passed to setListener,
 * so that activity's handlers run for start, run, stop, cancel, fail, complete and no-breakpoint
 * events. obj stays null until setListener runs, so it must be set before the first event, and a
 * listener of any other type fails the cast there.
 */
package com.example.threelibrary.down;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 **由框架自动生成，请不要自行修改<br>
 */
public final class Mp3DownActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask>{
  private Mp3DownActivity obj;

  public void setListener(Object listener) {
    obj = (Mp3DownActivity) listener;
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
    // Only the task is passed on; the exception is dropped because the activity's handler takes
    // none.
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
