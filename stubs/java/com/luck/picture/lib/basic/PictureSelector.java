// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector): opens the gallery and reads back the files picked.
// forResult(code) starts PictureSelectorSupporterActivity for a result; that activity answers at once with the
// files preset in its static list PictureSelectorSupporterActivity.chosenMedia (as many as the request allows, of
// the kind asked for), RESULT_OK with them, RESULT_CANCELED with no data when none fit. Tests fill and clear that
// list. Under Robolectric the started activity is not run by itself: take the request with
// shadowOf(caller).getNextStartedActivityForResult(), then
// shadowOf(caller).receiveResult(request.intent, RESULT_OK, PictureSelectorSupporterActivity.answer(request.intent)),
// or build the activity from the request intent and hand its result back the same way.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public final class PictureSelector {
    /** Extra key of the picked list in the result intent. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** A gallery of the kind given by SelectMimeType (ofImage, ofVideo). */
    public PictureSelectionModel openGallery(int selectMimeType) {
        return new PictureSelectionModel(this, selectMimeType);
    }

    /** The files picked, read from a result intent; empty when it holds none. */
    @SuppressWarnings("unchecked")
    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        // The list travels as a Serializable extra here, whereas the library's LocalMedia is
        // Parcelable.
        Object list = data == null ? null : data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        return list instanceof ArrayList ? (ArrayList<LocalMedia>) list : new ArrayList<>();
    }
}
