/*
 * Picks a single playback URL from the launching extras: either the online videoUrl or, for
 * offline items, a path looked up in the download table. It stops with a toast when neither gives
 * a URL. The player is created only after a URL is found, so every lifecycle override null-checks
 * it and forwards to it.
 */
package com.example.threelibrary.video;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.util.TrStatic;

import videoplayer.VideoPlayerHelper;

/**
 * The video page RemenNavigator opens: plays the extra videoUrl, or for status "离线" the file
 * downloaded for mId (else parentMId); the extra title names it.
 */
public class VideoGSYActivity extends BaseActivity {
    public VideoPlayerHelper player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gsy);
        Minit(this);
        ((TextView) findViewById(R.id.video_title)).setText(paramBundle.getString("title"));
        String url = paramBundle.getString("videoUrl");
        if ("离线".equals(paramBundle.getString("status"))) {
            // An item without its own mId is looked up by parentMId.
            String mId = paramBundle.getString("mId") != null ? paramBundle.getString("mId") : paramBundle.getString("parentMId");
            // The offline path replaces videoUrl entirely, so an offline item with no finished
            // download shows the toast even when videoUrl is set.
            url = offlinePath(mId);
        }
        // Returning here leaves player null, which the back and lifecycle overrides below
        // tolerate.
        if (url == null || url.isEmpty()) {
            TrStatic.toast("没有找到视频");
            return;
        }
        player = new VideoPlayerHelper(this);
        player.setUp(findViewById(R.id.parent), url);
    }

    /** The local file of this user's finished download of mId, or null. */
    private String offlinePath(String mId) {
        try {
            // Matches on the current uuid as well as mId, so only this user's download rows count;
            // findFirst takes one row if several match.
            DownFile file = AppConfig.db.selector(DownFile.class).where("uuid", "=", TrStatic.getUuid()).and("mId", "=", mId).findFirst();
            return file == null ? null : file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to consume back; the activity closes only if the player
        // returns false or was never created.
        if (player == null || !player.onBackPressed()) super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (player != null) player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (player != null) player.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.onDestroy();
        super.onDestroy();
    }

    @Override
    public void dobusiness(Context context, int what) {
    }
}
