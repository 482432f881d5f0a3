/*
 * Holds no state and forwards each call unchanged to a static RemenNavigator method.
 */
package com.example.threelibrary.util;

import com.jgl.baselibrary.model.RemenBean;

/**
 * The application's video opener (AppConfig.app.videoNavigator): opens the video screen for a
 * RemenBean through RemenNavigator. A "haokan" item goes the same way; its detailType travels in
 * the extras. openRemen is RemenNavigator's.
 */
public class VideoNavigator {
    public void openVideo(RemenBean remenBean) {
        RemenNavigator.launchVideo(remenBean);
    }

    /**
     * Makes the same call as openVideo, so the two paths stay identical unless one of them is
     * edited.
     */
    public void openHaokanVideo(RemenBean remenBean) {
        RemenNavigator.launchVideo(remenBean);
    }

    public void openRemen(RemenBean remenBean) {
        RemenNavigator.openRemen(remenBean);
    }
}
