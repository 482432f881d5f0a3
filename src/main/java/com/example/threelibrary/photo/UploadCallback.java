/*
 * Turns one finished upload into message 2002 holding the task's index and the returned key, the
 * same shape doHandler gets from picture uploads; a failed upload finishes the activity with a
 * cancel result.
 */
package com.example.threelibrary.photo;

import java.util.HashMap;

import org.json.JSONObject;

import upload.Uploader;

class UploadCallback implements Uploader.CompletionHandler {
    final ImageUploadTask task;

    UploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(String key, Uploader.Status status, JSONObject response) {
        if (status.isOk()) {
            String url = response.optString("key");
            HashMap item = new HashMap();
            item.put("key", task.index);
            item.put("url", url);
            task.activity.sendMsg(2002, item);
        } else {
            task.activity.finishWithCancel();
        }
    }
}
