package com.daldanor.baobaoriji.riji;

import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import f8.f_2;

import t3.a_2;

/**
 * Uploads one file; index is its position in pathList.
 */
class ImageUploadTask implements Runnable {
    final String imageUrl;
    final int index;
    final PublichRijiLoadingActivity activity;

    ImageUploadTask(PublichRijiLoadingActivity activity, String imageUrl, int index) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.index = index;
    }

    @Override
    public void run() {
        f_2.b("imgurl:" + imageUrl);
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
            // The key is the "article1" prefix, a slash and the file name.
            final String key = TrStatic.prefixWithPlatform("article1") + "/" + StringUtils.getFileName(imageUrl);

            TrStatic.newTaskHelper().b(imageUrl,
                    key, new UploadCallback(this),
                    new a_2.f_2(new ProgressListener(this)));
        } else {
            // No token after three tries ends the activity with a failure result.
            activity.finishWithFailure();
        }
    }
}
