package com.daldanor.baobaoriji.riji;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import t3.a_2;

 /**
  * Reports one finished upload to the activity, or ends it on failure.
  */
 final class UploadCallback implements a_2.d_2 {
  final ImageUploadTask imageUploadTask;

  UploadCallback(ImageUploadTask imageUploadTask) {
    this.imageUploadTask = imageUploadTask;
  }

  @Override
  public void a(String key, a_2.c_2 info,
                     JSONObject response) {
    if (info.a()) {
      // The stored "url" is the response's "key" field.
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
