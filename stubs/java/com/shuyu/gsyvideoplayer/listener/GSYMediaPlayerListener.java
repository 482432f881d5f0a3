// Stand-in for GSYVideoPlayer (com.github.CarGuo.GSYVideoPlayer): what a manager tells the player view it drives.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only two of the library listener's callbacks exist here, so preparing, buffering and errors are
 * never reported.
 */
public interface GSYMediaPlayerListener {
    /** The playback of this view ended: another view took the player, or the player was released. */
    void onCompletion();

    /** The fullscreen copy is being left: the small player takes the playback back. */
    void onBackFullscreen();
}
