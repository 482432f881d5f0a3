/*
 * Runs one upload for AddFolderLoadingActivity on a background thread. It fetches the shared token
 * if it is still empty, then uploads the file. The outcome goes to UploadCallback and progress
 * goes to ProgressListener. The index it carries lets the activity reorder results and lets
 * progress be shown only for the first file.
 */
package com.example.threelibrary.add;

import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import com.example.threelibrary.util.Logger;

import upload.Uploader;

class ImageUploadTask implements Runnable {
    final AddFolderLoadingActivity activity;
    final String imagePath;
    final int index;
    ImageUploadTask(AddFolderLoadingActivity activity, String imagePath, int index) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.index = index;
    }

    @Override
    public void run() {
        Logger.debug("imgurl:" + imagePath);
        // fetch the upload token, trying up to three times
        if (StringUtils.isEmpty(activity.token)) {
            activity.token = TrStatic.fetchQiniuToken();
        }
        if (StringUtils.isEmpty(activity.token)) {
            activity.token = TrStatic.fetchQiniuToken();
        }
        if (StringUtils.isEmpty(activity.token)) {
            activity.token = TrStatic.fetchQiniuToken();
        }
        if (StringUtils.isNotEmpty(activity.token)) {
            // The prefix here is built from "article1", whereas the image list in the activity
            // uses "article".
            String key = TrStatic.prefixWithPlatform("article1") + "/" + StringUtils.getFileName(imagePath);
            TrStatic.newTaskHelper().upload(imagePath, key, new UploadCallback(this), new Uploader.Options(new ProgressListener(this)));
        } else {
            // If the token is still empty after three fetches, the activity is ended with result
            // false.
            activity.cancelAndFinish();
        }
    }

}
