// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector): the picker screen; it answers with the preset files (see PictureSelector).
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorSupporterActivity extends Activity {
    /** The files "on the device" that the user picks, in order. Tests fill and clear it. */
    public static final List<LocalMedia> chosenMedia = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = answer(getIntent());
        setResult(answer == null ? RESULT_CANCELED : RESULT_OK, answer);
        finish();
    }

    /** The result for a request: the chosen files of its kind and size, at most its count; null when none. */
    public static Intent answer(Intent request) {
        int mimeType = request.getIntExtra(PictureSelectionModel.EXTRA_MIME_TYPE, SelectMimeType.TYPE_ALL);
        int max = request.getIntExtra(PictureSelectionModel.EXTRA_MAX_SELECT, Integer.MAX_VALUE);
        long maxKb = request.getLongExtra(PictureSelectionModel.EXTRA_MAX_FILE_SIZE_KB, 0);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (LocalMedia media : chosenMedia) {
            if (picked.size() >= max) break;
            String mime = media.getMimeType() == null ? "" : media.getMimeType();
            if (mimeType == SelectMimeType.TYPE_IMAGE && !mime.startsWith("image/")) continue;
            if (mimeType == SelectMimeType.TYPE_VIDEO && !mime.startsWith("video/")) continue;
            if (maxKb > 0 && media.getSize() > maxKb * 1024) continue;
            picked.add(media);
        }
        if (picked.isEmpty()) return null;
        return new Intent().putExtra(PictureSelector.EXTRA_RESULT_SELECTION, picked);
    }
}
