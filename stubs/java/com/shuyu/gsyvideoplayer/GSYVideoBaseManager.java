// Stand-in for GSYVideoPlayer (com.github.CarGuo.GSYVideoPlayer): holds the one media player and the views it serves.
// No decoding: the player takes its source and keeps its state; while playing, its position runs with SystemClock.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public abstract class GSYVideoBaseManager {
    protected Context context;
    protected IPlayerManager playerManager;
    protected String playUrl;
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;

    protected void init() {
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Opens the source in a fresh player, releasing the one before. */
    public void prepare(String url) {
        releaseMediaPlayer();
        playUrl = url;
        // The player here decodes nothing and can be used at once, while the library's manager
        // opens the source in a real media player and tells its listener through onPrepared when
        // it is ready.
        playerManager = new ClockPlayer();
    }

    public void releaseMediaPlayer() {
        if (playerManager != null) playerManager.release();
        playerManager = null;
        playUrl = null;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    public void start() {
        if (playerManager != null) playerManager.start();
    }

    public void pause() {
        if (playerManager != null) playerManager.pause();
    }

    public void seekTo(long time) {
        if (playerManager != null) playerManager.seekTo(time);
    }

    public long getCurrentPosition() {
        return playerManager == null ? 0 : playerManager.getCurrentPosition();
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    /** A player that only counts time: its position advances with SystemClock while it plays. */
    static final class ClockPlayer implements IPlayerManager {
        private long position;
        private long startedAt = -1;

        public void start() {
            if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
        }

        public void pause() {
            position = getCurrentPosition();
            startedAt = -1;
        }

        public boolean isPlaying() {
            return startedAt >= 0;
        }

        public long getCurrentPosition() {
            // The player has no media length, so this position keeps growing and no end of
            // playback is ever reported, unlike a real player, which completes.
            return startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
        }

        public void seekTo(long time) {
            position = Math.max(0, time);
            if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
        }

        public void release() {
            pause();
        }
    }
}
