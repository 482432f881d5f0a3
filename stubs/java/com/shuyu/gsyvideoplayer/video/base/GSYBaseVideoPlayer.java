// Stand-in for GSYVideoPlayer (com.github.CarGuo.GSYVideoPlayer): a player view; it takes its source, drives its
// manager's player and keeps its state (normal, playing, paused, error) and fullscreen copy. Nothing is decoded or drawn.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;

/**
 * No video surface or touch controls exist in this view, unlike the library's player, which
 * inherits both.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected File mCachePath;
    protected long mSeekOnStart = -1;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The manager whose player this view drives. */
    public abstract GSYVideoBaseManager getGSYVideoManager();

    /** Takes the source; playing starts with startPlayLogic(). */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    /** Opens the source in the manager's player and plays it, from the seek-on-start time if one is set. */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            mCurrentState = CURRENT_STATE_ERROR;
            return;
        }
        GSYVideoBaseManager manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) manager.listener().onCompletion();
        manager.setListener(this);
        manager.prepare(mUrl);
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        manager.start();
        // The state becomes playing as soon as this returns, whereas the library first enters a
        // preparing state and starts only when the player reports it is prepared.
        mCurrentState = CURRENT_STATE_PLAYING;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener()) {
            getGSYVideoManager().pause();
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            getGSYVideoManager().start();
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void seekTo(long position) {
        if (isInPlayingState() && isCurrentMediaListener()) getGSYVideoManager().seekTo(position);
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public long getCurrentPositionWhenPlaying() {
        return isInPlayingState() && isCurrentMediaListener() ? getGSYVideoManager().getCurrentPosition() : 0;
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
    }

    /** Nothing is decoded, so the video size is unknown: 0. */
    public int getCurrentVideoWidth() {
        return 0;
    }

    public int getCurrentVideoHeight() {
        return 0;
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    /**
     * Shows a copy of this player over the activity's content (id full_id) that carries on the playback. The copy
     * is made through the subclass's (Context) constructor; without one, null comes back.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) return null;
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
        removeFullView(content);
        if (actionBar && activity.getActionBar() != null) activity.getActionBar().hide();
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        full.setId(R.id.full_id);
        full.mOriginUrl = mOriginUrl;
        full.mUrl = mUrl;
        full.mTitle = mTitle;
        full.mCache = mCache;
        full.mCachePath = mCachePath;
        full.mCurrentState = mCurrentState;
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GSYVideoBaseManager manager = getGSYVideoManager();
        if (manager.listener() == this) manager.setListener(full);
        manager.setLastListener(this);
        return full;
    }

    /** Called on the small player when the fullscreen copy is left: takes back its state and the playback. */
    @Override
    public void onBackFullscreen() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity == null) return;
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        GSYVideoBaseManager manager = getGSYVideoManager();
        if (content.findViewById(R.id.full_id) instanceof GSYBaseVideoPlayer) {
            GSYBaseVideoPlayer full = content.findViewById(R.id.full_id);
            mCurrentState = full.mCurrentState;
            if (manager.listener() == full) manager.setListener(this);
        }
        removeFullView(content);
        manager.setLastListener(null);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (activity.getActionBar() != null) activity.getActionBar().show();
    }

    @Override
    public void onCompletion() {
        // Only the state is reset here, while the library's view also drops its surface and gives
        // up audio focus.
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    private static void removeFullView(ViewGroup content) {
        android.view.View old = content.findViewById(R.id.full_id);
        if (old != null && old.getParent() instanceof ViewGroup) ((ViewGroup) old.getParent()).removeView(old);
    }
}
