/*
 * Exercises three video screens against the in-process server: BigVideoActivity plays the url it
 * is given and finishes on its close button, HaokanListActivity loads a page of 20 and then 5 more
 * items with a failed load in between, and DanmakuVideoPlayer plays a video with a comments file
 * and pauses both. The player checks read GSYVideoManager and DanmakuManager through their shared
 * instances, so the assertions see the state the screens left there.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.gsyvideoplayer.video.DanmakuVideoPlayer;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.R;
import com.example.threelibrary.video.BigVideoActivity;
import com.example.threelibrary.video.HaokanListActivity;
import com.example.threelibrary.video.VideoGSYActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.player.DanmakuManager;
import server.AppServer;
import server.MediaApi;
import testing.Harness;

/** The video pages: the big player, the 好看 list and the danmaku player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private final AppServer server = Harness.server();

    @Test
    public void bigVideoPlaysItsUrlAndCloses() {
        String url = "http://localhost:" + server.port() + "/media?name=video1.mp4";
        BigVideoActivity page = Robolectric.buildActivity(BigVideoActivity.class, new Intent().putExtra("videoUrl", url)).setup().get();
        // The player is the first child of the page's parent view.
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) ((ViewGroup) page.findViewById(R.id.parent)).getChildAt(0);
        assertEquals(url, GSYVideoManager.instance().getPlayUrl());
        assertTrue(player.isInPlayingState());
        page.findViewById(R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void haokanListPagesAndOpensAVideo() {
        HaokanListActivity page = Robolectric.buildActivity(HaokanListActivity.class, new Intent().putExtra("title", "好看")).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The first page holds 20 items; the second, loaded after a failed attempt, brings the
        // total to 25.
        idleUntil("page 1", () -> list.getAdapter().getItemCount() == 20);
        RefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // A handler answering 503 makes the next load-more fail; waiting until the layout stops
        // loading shows that a failure ends the loading state.
        server.handle("/getHaokanList", req -> new AppServer.Reply(503, "text/plain", "busy"));
        try {
            refresh.autoLoadMore();
            idleUntil("the failed page", () -> !refresh.isLoading());
        } finally {
            // Registering the media handlers again restores the normal list endpoint even if the
            // wait failed, since the server is shared by every test in the JVM.
            MediaApi.register(server, server.store);
        }
        refresh.autoLoadMore();
        // The retry after the failure still adds the five items of the second page.
        idleUntil("page 2", () -> list.getAdapter().getItemCount() == 25);
        // Tapping the last row opens VideoGSYActivity with parentMId hk25.
        list.getChildAt(24).findViewById(R.id.parent).performClick();
        Intent video = shadowOf(AppConfig.app).getNextStartedActivity();
        assertEquals(VideoGSYActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("hk25", video.getStringExtra("parentMId"));
    }

    @Test
    public void danmakuPlayerPlaysAndShowsItsComments() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null AttributeSet builds the player in code, inside a plain activity that supplies the
        // context and cache directory.
        DanmakuVideoPlayer player = new DanmakuVideoPlayer(activity, null);
        File comments = new File(activity.getCacheDir(), "d.xml");
        // The comments are written to a local file, and setDanmakuUrl is given its path.
        Files.write(comments.toPath(), MediaApi.content("danmaku.xml").getBytes("UTF-8"));
        player.setUpDanmaku("http://localhost:" + server.port() + "/media?name=video1.mp4", "t");
        player.setDanmakuUrl(comments.getPath());
        player.startPlay();
        // Starting plays the video and prepares the comment view; the parser then holds the file's
        // two comments.
        assertTrue(player.isPlaying2());
        assertTrue(player.getDanmakuView().isPrepared());
        assertEquals(2, player.getParser().getDanmakus().size());
        player.pauseAll();
        assertTrue(player.getDanmakuView().isPaused());
        // Pausing the player also stops the shared DanmakuManager.
        assertTrue(!DanmakuManager.getInstance().isPlaying());
    }
}
