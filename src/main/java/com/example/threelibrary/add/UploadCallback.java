/*
 * Turns the end of one upload into either a 2002 message holding the file's index and stored key,
 * which doHandler collects, or a cancellation that ends the activity with result false.
 */
package com.example.threelibrary.add;

import java.util.HashMap;
import java.util.Map;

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
            Map result = new HashMap();
            result.put("key", task.index);
            result.put("url", url);
            task.activity.sendMsg(2002, result);
        } else {
            task.activity.cancelAndFinish();
        }
    }
}
