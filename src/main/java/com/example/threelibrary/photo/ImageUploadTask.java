/*
 * Uploads one file of the video-and-cover set on a background thread. It uses and fills the
 * activity's shared token, then reports completion through UploadCallback and progress through
 * VideoProgressCallback.
 */
package com.example.threelibrary.photo;

import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import upload.Uploader;

class ImageUploadTask implements Runnable {
    final AddAlbumLoadingActivity activity;
    final String imagePath;
    final int index;

    ImageUploadTask(AddAlbumLoadingActivity activity, String imagePath, int index) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.index = index;
    }

    @Override
    public void run() {
        com.example.threelibrary.util.Logger.debug("imgurl:" + imagePath);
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
            // This key has no random part, only the platform-prefixed folder plus the file name,
            // so two files with the same name get the same key.
            String key = TrStatic.prefixWithPlatform("article1") + "/" + StringUtils.getFileName(imagePath);
            TrStatic.newTaskHelper().upload(
                    imagePath,
                    key,
                    new UploadCallback(this),
                    new Uploader.Options(new VideoProgressCallback(this))
            );
        } else {
            // With no token after three fetches, the activity ends with a cancel result.
            activity.finishWithCancel();
        }
    }
}
