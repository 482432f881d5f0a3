/*
 * Handles the end of one ImageUploadTask's upload. On success it sends message 2002 to the
 * activity, with the task index under "key" and the server's returned "key" as "url"; doHandler
 * collects and sorts these. Otherwise it finishes the activity with failure.
 */
package com.daldanor.baobaoriji.riji;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import upload.Uploader;

 final class UploadCallback implements Uploader.CompletionHandler {
  final ImageUploadTask imageUploadTask;

  UploadCallback(ImageUploadTask imageUploadTask) {
    this.imageUploadTask = imageUploadTask;
  }

  @Override
  public void onComplete(String key, Uploader.Status info,
                     JSONObject response) {
    if (info.isOk()) {
      String url = response.optString("key");
      Map map = new HashMap();
      map.put("key", imageUploadTask.index);
      map.put("url", url);
      imageUploadTask.activity.sendMsg(
              2002, map);
    } else {
      imageUploadTask.activity.finishWithFailure();
    }
  }
}
