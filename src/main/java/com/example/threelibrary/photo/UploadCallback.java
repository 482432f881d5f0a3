package com.example.threelibrary.photo;

import java.util.HashMap;

import org.json.JSONObject;

import t3.a_2;

/**
 * On success, sends 2002 with {key: task index, url: returned storage key}. Any failure cancels
 * the whole publish.
 */
class UploadCallback implements a_2.d_2 {
    final ImageUploadTask task;

    UploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void a(String key, a_2.c_2 info, JSONObject res) {
        if (info.a()) {
            String url = res.optString("key");
            HashMap item = new HashMap();
            item.put("key", task.index);
            item.put("url", url);
            task.activity.sendMsg(2002, item);
        } else {
            task.activity.finishWithCancel();
        }
    }
}
