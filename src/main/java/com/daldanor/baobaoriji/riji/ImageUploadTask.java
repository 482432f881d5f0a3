/*
 * Uploads one file of the video post on a background task. It first makes sure the activity's
 * shared token is set, then builds an object key under the "article1" prefix from the file's name.
 * The upload is started with an UploadCallback for the result and a ProgressListener for progress.
 * Without a token, it closes the activity with failure on the UI thread.
 */
package com.daldanor.baobaoriji.riji;

import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import com.example.threelibrary.util.Logger;

import upload.Uploader;

class ImageUploadTask implements Runnable {
    final String imageUrl;
    /**
     * Position in the activity's pathList, where 0 is the video and 1 its cover; results are later
     * sorted by it.
     */
    final int index;
    final PublichRijiLoadingActivity activity;

    ImageUploadTask(PublichRijiLoadingActivity activity, String imageUrl, int index) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.index = index;
    }

    @Override
    public void run() {
        Logger.debug("imgurl:" + imageUrl);
        // 最多尝试三次获取上传凭证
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
            final String key = TrStatic.prefixWithPlatform("article1") + "/" + StringUtils.getFileName(imageUrl);

            TrStatic.newTaskHelper().upload(imageUrl,
                    key, new UploadCallback(this),
                    new Uploader.Options(new ProgressListener(this)));
        } else {
            activity.runOnUiThread(activity::finishWithFailure);
        }
    }
}
