// Stand-in for GSYVideoPlayer (com.github.CarGuo.GSYVideoPlayer): the media player behind a manager.
package com.shuyu.gsyvideoplayer.player;

/**
 * This interface lacks the library's duration query.
 */
public interface IPlayerManager {
    void start();

    void pause();

    boolean isPlaying();

    long getCurrentPosition();

    void seekTo(long time);

    void release();
}
