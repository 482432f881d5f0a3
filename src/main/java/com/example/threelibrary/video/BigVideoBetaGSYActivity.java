/*
 * Plays a single video full screen with VideoPlayerHelper. onCreate reads videoUrl from
 * paramBundle, resolves it with TrStatic.fullImageUrl, attaches the player to the parent view and
 * wires the close button. It calls setupContent last, which is the hook subclasses override. Back
 * presses, configuration changes, pause and resume are passed to the player before the superclass
 * handles them. onDestroy releases the player and sets the field to null so later callbacks skip
 * it.
 */
package com.example.threelibrary.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.TrStatic;

import videoplayer.VideoPlayerHelper;

public class BigVideoBetaGSYActivity extends BaseActivity{

    public VideoPlayerHelper player;

    @Override
    public void onBackPressed() {
        if (player != null) {
            player.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_beta_gsy_video);
        barInit = false;
        Minit(this);
        String videoUrl = paramBundle.getString("videoUrl");
        // When no videoUrl extra is present, a fixed stream address is used.
        if(videoUrl==null){
            videoUrl = "https://iqiyi.cdn9-okzy.com/20200226/6696_18774bfa/1000k/hls/index.m3u8";
        }
        videoUrl = TrStatic.fullImageUrl(videoUrl);

        View parent = findViewById(R.id.parent);
        player = new VideoPlayerHelper(thisActivity);
        player.setUp(parent, videoUrl);
        player.setPlayerListener(
            new VideoPlayerHelper.PlayerListener(){
            }
        );

        findSuperTextView(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigVideoBetaGSYActivity.this.finish();
            }
        });
        // Called last so that an override finds the close button already set up and can change it.
        setupContent();
    }

    public void setupContent(){

    }

    @Override
    protected void onPause() {
        if (player != null) {
            player.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (player != null) {
            player.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.onDestroy();
            player = null;
        }
        super.onDestroy();
    }
}
