/*
 * Creates a GSY standard player in setUp and forwards the page's lifecycle to it. Pause, resume,
 * back and rotation go to the player or to GSYVideoManager. The pause, resume and rotation
 * handlers do nothing before setUp. onDestroy releases playback only when this player is the
 * manager's current one.
 */
package videoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

/**
 * Puts one player into a page's parent view, plays the given URL in it and follows the page's
 * back, pause, resume and destroy.
 */
public class VideoPlayerHelper {
    public interface PlayerListener {
        default void onPlay(String url) {
        }
    }

    private final Activity activity;
    private StandardGSYVideoPlayer player;
    private PlayerListener listener;

    public VideoPlayerHelper(Activity activity) {
        this.activity = activity;
    }

    /** Adds the player into parent (a ViewGroup) and starts url; http(s) sources are cached while playing. */
    public void setUp(View parent, String url) {
        // parent must be a ViewGroup; the player is inserted at index 0, before the parent's other
        // children, and fills the parent.
        player = new StandardGSYVideoPlayer(activity);
        ((ViewGroup) parent).addView(player, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Caching is on for URLs starting with http, which covers https; local paths play
        // uncached. Cached files go under the cache dir's video folder.
        player.setUp(url, url != null && url.startsWith("http"), new File(activity.getCacheDir(), "video"), "");
        player.startPlayLogic();
        // The listener must be set before setUp to be told about this URL.
        if (listener != null) listener.onPlay(url);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** True when a fullscreen player was showing and back only left it. */
    public boolean onBackPressed() {
        return GSYVideoManager.backFromWindowFull(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (player != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Turning back to portrait leaves fullscreen.
            GSYVideoManager.backFromWindowFull(activity);
        }
    }

    public void onPause() {
        if (player != null) player.onVideoPause();
    }

    public void onResume() {
        if (player != null) player.onVideoResume();
    }

    public void onDestroy() {
        // Releases all videos only while the manager's listener is this player, so closing this
        // page does not stop a player that another page started later.
        if (player != null && GSYVideoManager.instance().listener() == player) GSYVideoManager.releaseAllVideos();
        player = null;
    }
}
