/*
 * Builds the player screen in a fixed order: the layout is set first, then Minit and the toolbar
 * setup run against it, and only then is a new PlayerFragment added into fragment_container.
 * dobusiness is left empty here.
 */
package com.example.threelibrary.Music;

import android.content.Context;
import android.os.Bundle;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.TrStatic;

import music.PlayerFragment;

/**
 * The music player page that ActivityNavigator.openMp3() opens once a queue was handed to
 * MusicService: it shows PlayerFragment.
 */
public class Mp3Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3);
        Minit(this);
        TrStatic.setupToolbar(this, R.id.toolbar, true, "正在播放");
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new PlayerFragment()).commit();
    }

    @Override
    public void dobusiness(Context context, int what) {
    }
}
