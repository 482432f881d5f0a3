/*
 * Song detail screen built on the music service from the base activity. onCreate sets the toolbar
 * title from paramBundle's "title" and makes the navigation icon finish the screen. It then
 * creates a PlayerController for category "wuqu" with the XIMA source and starts it. dobusiness
 * and onResume both move the controller to a position: a request code, or the service's current
 * position.
 */
package com.daldanor.baobaoriji;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.BaseActivity;
import config.Constants;
import com.example.threelibrary.util.Logger;
import player.PlayerController;
import com.example.threelibrary.model.CommenCallBackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲详情
 * 歌曲列表
 */

public class Mp3XImaDetailActivity extends BaseActivity {

    List items = new ArrayList();

    private String detailTitle;

    private boolean autoPlay = true;//是否更新播放
    private String category="wuqu";
    private int sourceType = 1;
    public PlayerController player;


    @Override
    public void dobusiness(Context mContext, int requestCode) {
        // The requestCode argument is used directly as the player position.
        player.setPosition(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.example.threelibrary.R.layout.activity_mp3_xima);


        //初始化
        Minit(this,true);
        detailTitle = paramBundle.getString("title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (detailTitle != null) {
            toolbar.setTitle(detailTitle);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置更新列表
        player = new PlayerController(musicService, thisActivity, category,1201,"", Constants.XIMA_SOURCE) {
            @Override
            protected void onResult(CommenCallBackBean bean) {

            }
        };
        player.start();


    }



    @Override
    protected void onDestroy() {
        Logger.debug("子类销毁");

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs before the base onResume. When musicService is present, the player follows the
        // service's current position, and any exception during the sync is swallowed so resuming
        // still goes ahead.
        try {
            if (musicService != null)
                player.setPosition(musicService.getPosition());
        } catch (Exception e) {
        }

        super.onResume();
    }

}
