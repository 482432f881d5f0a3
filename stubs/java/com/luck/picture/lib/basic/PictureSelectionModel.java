// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector): the options of one gallery request.
package com.luck.picture.lib.basic;

import android.content.Intent;

import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;

public final class PictureSelectionModel {
    static final String EXTRA_MIME_TYPE = "ps_mime_type";
    static final String EXTRA_MAX_SELECT = "ps_max_select";
    static final String EXTRA_MAX_FILE_SIZE_KB = "ps_max_file_size_kb";

    private final PictureSelector selector;
    private final int mimeType;
    private int selectionMode = SelectModeConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private long maxFileSizeKb;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel setImageSpanCount(int spanCount) {
        return this;
    }

    public PictureSelectionModel setFilterVideoMaxSecond(int seconds) {
        return this;
    }

    /** SelectModeConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel setImageEngine(ImageEngine imageEngine) {
        return this;
    }

    /** Files larger than this many kilobytes are not offered. */
    public PictureSelectionModel setFilterMaxFileSize(long kb) {
        this.maxFileSizeKb = kb;
        return this;
    }

    /** Starts the picker; its answer reaches the caller's onActivityResult with this request code. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.activity, PictureSelectorSupporterActivity.class);
        intent.putExtra(EXTRA_MIME_TYPE, mimeType);
        intent.putExtra(EXTRA_MAX_SELECT, selectionMode == SelectModeConfig.SINGLE ? 1 : maxSelectNum);
        intent.putExtra(EXTRA_MAX_FILE_SIZE_KB, maxFileSizeKb);
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
