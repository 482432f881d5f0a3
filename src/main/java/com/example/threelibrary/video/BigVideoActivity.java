/*
 * A full-screen video screen that keeps the parent's player and only relabels the close button
 * once the parent calls setupContent.
 */
package com.example.threelibrary.video;

import com.example.threelibrary.R;

public class BigVideoActivity extends BigVideoBetaGSYActivity {
    @Override
    public void setupContent(){
        super.setupContent();
        findSuperTextView(R.id.close_btn).setCenterString("关闭视频");

    }

}
