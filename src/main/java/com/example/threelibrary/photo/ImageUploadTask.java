package com.example.threelibrary.photo;

import com.example.threelibrary.util.StringUtil;
import com.example.threelibrary.util.TrStatic;

import t3.a_2;

/**
 * Uploads one media path for AddAlbumLoadingActivity in the background. index is the position in
 * mediaPaths and is reported back so results can be reordered.
 */
class ImageUploadTask implements Runnable {
    final AddAlbumLoadingActivity activity;
    final String imageUrl;
    final int index;

    ImageUploadTask(AddAlbumLoadingActivity activity, String imageUrl, int index) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.index = index;
    }

    @Override
    public void run() {
        f8.f_2.b("imgurl:" + imageUrl);
        // Uses the activity's shared token with up to three fetch tries. If it is still empty, the
        // whole publish is cancelled.
        if (StringUtil.isEmpty(activity.token)) {
            activity.token = TrStatic.fetchQiniuToken();
        }
        if (StringUtil.isEmpty(activity.token)) {
            activity.token = TrStatic.fetchQiniuToken();
        }
        if (StringUtil.isEmpty(activity.token)) {
            activity.token = TrStatic.fetchQiniuToken();
        }
        if (StringUtil.isNotEmpty(activity.token)) {
            String key = TrStatic.prefixWithPlatform("article1") + "/" + StringUtil.getFileName(imageUrl);
            TrStatic.newTaskHelper().b(
                    imageUrl,
                    key,
                    new UploadCallback(this),
                    new a_2.f_2(new VideoProgressCallback(this))
            );
        } else {
            activity.finishWithCancel();
        }
    }
}
