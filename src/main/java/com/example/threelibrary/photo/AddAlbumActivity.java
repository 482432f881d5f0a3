/*
 * Lets the user enter an album's name and summary and pick a cover, then passes the form to
 * AddAlbumLoadingActivity and closes only when that screen reports success. If the extras carry an
 * albumMId, the current name and summary are loaded first to prefill the fields; the cover is not
 * prefilled. Picker results come back on request code 1 and the loading screen's answer on 2003.
 */
package com.example.threelibrary.photo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * The album's edit form: name, summary and cover. With an albumMId it edits that album, else it
 * creates one. AddAlbumLoadingActivity uploads the cover and posts /createAlbum.
 */
public class AddAlbumActivity extends BaseActivity {
    /**
     * Null until a picture is chosen; each new pick replaces the path.
     */
    private String coverPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_album);
        Minit(this);
        String albumMId = paramBundle.getString("albumMId");
        if (StringUtils.isNotEmpty(albumMId)) {
            // The endpoint name is used as spelled. The callback runs on the main thread, because
            // TrStatic posts it through its main handler, so the views can be set directly.
            RequestParams params = getDParams(TrStatic.apiBaseUrl + "/alubumMIdDetail");
            params.addQueryStringParameter("albumMId", albumMId);
            TrStatic.sendRequest(params, new TrStatic.XCallBack() {
                @Override
                public void onSuccess(String result, int type) {
                    AlbumBean album = (AlbumBean) ResultParser.parseResult(result, AlbumBean.class).getData();
                    // An answer without data leaves the fields empty, and the screen then works as
                    // a create form.
                    if (album == null) return;
                    ((EditText) $(R.id.album_name)).setText(album.getName());
                    ((EditText) $(R.id.album_summary)).setText(album.getSummary());
                }
            });
        }
        // A single-image gallery on request code 1; onActivityResult stores the chosen path.
        $(R.id.album_cover).setOnClickListener(v -> PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE).setMaxSelectNum(1).forResult(1));
        $(R.id.album_save).setOnClickListener(v -> save());
    }

    void save() {
        // trim() makes a name of blanks count as empty, so the save is refused with a toast.
        String name = ((EditText) $(R.id.album_name)).getText().toString().trim();
        if (name.isEmpty()) {
            TrStatic.toast("请填写相册名称");
            return;
        }
        // Copies paramBundle, so albumMId and the other incoming extras go to the loading screen
        // while paramBundle itself stays unchanged.
        Bundle bundle = new Bundle(paramBundle);
        bundle.putString("publish_pic_content", name);
        bundle.putString("publish_pic_summary", ((EditText) $(R.id.album_summary)).getText().toString().trim());
        // -1 when no cover was picked and 0 when one was; publish_pic_list then carries null or
        // that single path.
        bundle.putInt("publish_circle_mode", coverPath == null ? -1 : 0);
        bundle.putString("publish_pic_list", coverPath);
        startActivityForResult(new Intent(this, AddAlbumLoadingActivity.class).putExtras(bundle), 2003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            List<LocalMedia> media = PictureSelector.obtainSelectorList(data);
            if (media.isEmpty()) return;
            coverPath = media.get(0).getAvailablePath();
            Glide.with(this).load(coverPath).into((ImageView) $(R.id.album_cover));
        } else if (requestCode == 2003 && data != null && data.getBooleanExtra("result", false)) {
            finish();
        }
    }
}
