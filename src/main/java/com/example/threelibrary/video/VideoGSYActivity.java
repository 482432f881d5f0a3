package com.example.threelibrary.video;

import android.os.Bundle;
import android.widget.TextView;

import com.example.threelibrary.BaseActivity;

/**
 * The video screen opened by RemenNavigator (extras title, videoUrl, remenBean...); the media issue gives it its player.
 */
public class VideoGSYActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(paramBundle.getString("title"));
        setContentView(title);
        Minit(this);
    }
}
