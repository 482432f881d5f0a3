/*
 * Opens the multi-picker as soon as the screen starts, with no layout of its own. It sends the
 * chosen paths to AddAlbumLoadingActivity and, when that screen succeeds, posts the published
 * photos grouped by day. It then returns the loading screen's data to its own caller with result
 * code 3302. Cancelling the picker closes the screen with no upload.
 */
package com.example.threelibrary.photo.addPhoto;

import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RecentPhoto;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.photo.AddAlbumLoadingActivity;
import com.example.threelibrary.util.EventMessage;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adds photos to the album of its extras (albumMId, name): the picker, then AddAlbumLoadingActivity
 * uploads them and posts /createAlbum; the photos come back grouped by day in the "addPhotoList" event.
 */
public class AddPhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Minit(this);
        // Allows up to 9 images, returned on request code 1.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.MULTIPLE).setMaxSelectNum(9).forResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled pick comes back without data, which counts as an empty selection and
            // closes the screen.
            List<LocalMedia> media = data == null ? new ArrayList<>() : PictureSelector.obtainSelectorList(data);
            if (media.isEmpty()) {
                finish();
                return;
            }
            List<String> paths = new ArrayList<>();
            for (LocalMedia m : media) paths.add(m.getAvailablePath());
            Bundle bundle = new Bundle(paramBundle);
            // The album's name from the extras goes in as the content text, beside the incoming
            // albumMId.
            bundle.putString("publish_pic_content", paramBundle.getString("name"));
            bundle.putInt("publish_circle_mode", 0);
            // Paths are joined with commas: two picks give "p1,p2".
            bundle.putString("publish_pic_list", String.join(",", paths));
            startActivityForResult(new Intent(this, AddAlbumLoadingActivity.class).putExtras(bundle), 2003);
        } else if (requestCode == 2003) {
            if (data != null && data.getBooleanExtra("result", false)) {
                // The posted item is read from the commentBean extra; without it, or without
                // photos, no event is sent.
                SquareBean post = (SquareBean) data.getSerializableExtra("commentBean");
                if (post != null && post.getPhotos() != null) {
                    EventBus.getDefault().post(new EventMessage().setType("addPhotoList").setData(byDay(post.getPhotos())));
                }
            }
            // Runs whether or not the upload succeeded, and data may be null; the caller tells the
            // two apart by the "result" extra.
            setResult(3302, data);
            finish();
        }
    }

    /** Newest first, one RecentPhoto per day ("yyyy-MM-dd"). */
    static List<RecentPhoto> byDay(List<Photo> photos) {
        // Groups photos by their local calendar day (default time zone), treating createTime as
        // epoch milliseconds. Input order is kept and each photo is compared only with the last
        // group, so days A, A, B, A give three groups: A with 2 photos, B with 1 and A with 1. An
        // empty input gives an empty list.
        List<RecentPhoto> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (Photo photo : photos) {
            String title = format.format(new Date(photo.getCreateTime()));
            RecentPhoto day = days.isEmpty() ? null : days.get(days.size() - 1);
            if (day == null || !title.equals(day.getTitle())) {
                day = new RecentPhoto();
                day.setTitle(title);
                day.setPhotoList(new ArrayList<>());
                days.add(day);
            }
            day.getPhotoList().add(photo);
        }
        return days;
    }
}
