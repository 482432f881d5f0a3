package com.example.threelibrary.Music;

import android.os.Bundle;
import android.widget.TextView;

import com.example.threelibrary.BaseActivity;

/**
 * The music player screen opened by ActivityNavigator.openMp3; the music issue gives it its player.
 */
public class Mp3Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("正在播放");
        setContentView(title);
        Minit(this);
    }
}
