/*
 * Drives the collection screens under Robolectric against the AppServer's collect table. Each test
 * seeds rows for the logged-in user "collector", and sometimes for another uuid. It then opens an
 * activity, waits for its RecyclerView to bind those rows, and taps them to check what was
 * started, queued or sent. setUp empties the table and logs in, so rows must be seeded after it
 * and before the screen opens, since the screen reads them on its first load. The paging tests
 * expect 20 rows a page and briefly swap TrStatic.apiBaseUrl to make one request fail.
 */
package com.example.threelibrary.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.findText;
import static testing.Harness.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.collect.folder.CollectImgActivity;
import com.example.threelibrary.collect.folder.CollectMp3Activity;
import com.example.threelibrary.collect.folder.CollectVideoActivity;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.AppServer;
import testing.Harness;

/** 我的收藏 and the collections by type, over what the user collected on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * Shared AppServer from Harness; setUp clears its collect table so that rows seeded by earlier
     * tests never appear in a list.
     */
    private final AppServer server = Harness.server();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before login so each test's expected counts (3 rows, 20 then 25, 2 pictures)
        // depend only on what that test seeds.
        server.store.table("collect").clear();
        Harness.login("collector");
    }

    /**
     * Seeds a row owned by "collector", the uuid setUp logs in as, so the screens are expected to
     * list it.
     */
    private void collect(String id, int type, String title, String playUrl) {
        collect("collector", id, type, title, playUrl);
    }

    /**
     * Adds one row straight to the server table; uuid decides whose collection it is, and rows
     * with another uuid check that lists filter by owner. coverImg is derived from id, so id "p1"
     * gives a cover ending in p1.jpg.
     */
    private void collect(String uuid, String id, int type, String title, String playUrl) {
        JsonObject row = new JsonObject();
        row.addProperty("uuid", uuid);
        row.addProperty("collectId", id);
        row.addProperty("collectType", type);
        row.addProperty("title", title);
        row.addProperty("playUrl", playUrl);
        row.addProperty("coverImg", "http://localhost/" + id + ".jpg");
        server.store.table("collect").add(row);
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window, so the
     * RecyclerViews lay out children for row() to search.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The row of the list whose title text is title, once it is shown. */
    private View row(RecyclerView list, int titleId, String title) {
        // A one-element array lets the lambda record the match, since a lambda cannot assign a
        // local variable.
        View[] found = new View[1];
        // Idles until the condition holds, so the row is found only after the answer has been
        // bound; only attached children are searched, so a row scrolled off screen is never found.
        idleUntil("row " + title, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                TextView text = child.findViewById(titleId);
                // The loop does not break, so if two children share the title the last one is
                // returned.
                if (text != null && title.equals(text.getText().toString())) found[0] = child;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Three of the user's rows of different types plus one of someoneElse's; checks each type's
     * label and what a tap starts, then that a category tile opens the music folder.
     */
    @Test
    public void allCollections_gridListAndTaps() {
        collect("v1", 1, "戏曲视频", null);
        collect("m1", 4, "一首歌", "http://localhost/m1.mp3");
        collect("a1", 3, "一篇文章", null);
        // Same collectType as m1 but another uuid, so the expected count of 3 below shows the list
        // is filtered by owner.
        collect("someoneElse", "m2", 4, "别人的歌", "http://localhost/m2.mp3");
        CollectActivity activity = open(CollectActivity.class, new Intent(app, CollectActivity.class));
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        View music = row(list, R.id.my_topic_title_text, "一首歌");
        assertEquals("音乐", ((TextView) music.findViewById(R.id.my_topic_type)).getText().toString());
        // A music tap is expected to replace TrStatic's cached list with only this song, start the
        // music service and then the player; the service is read from the activity shadow, the
        // player from the application shadow.
        music.findViewById(R.id.parent).performClick();
        List<XimaMp3> queue = TrStatic.getCachedList();
        assertEquals(1, queue.size());
        assertEquals("http://localhost/m1.mp3", queue.get(0).getPlayUrl64());
        assertEquals("com.daldanor.baobaoriji.service.MusicService", shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("com.example.threelibrary.Music.Mp3Activity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A collectType 1 row opens the video screen with from 戏缘 and the collectId as parentMId.
        row(list, R.id.my_topic_title_text, "戏曲视频").findViewById(R.id.parent).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.threelibrary.video.VideoGSYActivity", video.getComponent().getClassName());
        assertEquals("戏缘", video.getStringExtra("from"));
        assertEquals("v1", video.getStringExtra("parentMId"));

        // A collectType 3 row starts nothing and only shows this toast.
        row(list, R.id.my_topic_title_text, "一篇文章").findViewById(R.id.parent).performClick();
        Harness.awaitToast("请下载最新版本的APP");
        assertEquals(3, list.getAdapter().getItemCount()); // not another user's

        // The category grid is a second list whose tiles label with remen_title, so row() is
        // called with that id instead.
        RecyclerView grid = activity.findViewById(R.id.categoryRecyclerView);
        row(grid, R.id.remen_title, "音乐").findViewById(R.id.parent).performClick();
        // The tile is expected to pass fun 4, the same value seeded as collectType for the music
        // rows, and the title Mp3收藏.
        Intent tile = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectMp3Activity.class.getName(), tile.getComponent().getClassName());
        assertEquals(4, tile.getIntExtra("fun", 0));
        assertEquals("Mp3收藏", tile.getStringExtra("title"));
    }

    /** A load-more whose request fails on the network, then one that reaches the server. */
    private static void loadMoreAfterAFailure(RefreshLayout refresh) {
        // Saved so the finally block restores it even when awaiting answers throws; without that,
        // later requests would keep using the swapped address.
        String api = TrStatic.apiBaseUrl;
        TrStatic.apiBaseUrl = "http://localhost:1";
        try {
            // This load-more goes to an address where the connection fails; awaitAnswers waits
            // until that failure is delivered, so the screen has handled it before the second
            // load-more.
            refresh.autoLoadMore();
            Harness.awaitAnswers();
        } finally {
            TrStatic.apiBaseUrl = api;
        }
        // Second load-more with the real URL; callers then expect 25 items, so the failed attempt
        // must not count as a loaded page.
        refresh.autoLoadMore();
    }

    /**
     * 25 rows make one full page of 20 and a second of 5, so seeing 20 and then 25 shows exactly
     * two pages were loaded.
     */
    @Test
    public void allCollections_pagesBy20() {
        for (int i = 0; i < 25; i++) collect("m" + i, 4, "歌" + i, "http://localhost/" + i + ".mp3");
        CollectActivity activity = open(CollectActivity.class, new Intent(app, CollectActivity.class));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil("page 1", () -> list.getAdapter().getItemCount() == 20);
        loadMoreAfterAFailure(activity.findViewById(R.id.refreshLayout));
        idleUntil("page 2", () -> list.getAdapter().getItemCount() == 25);
        List<AppServer.Request> asked = Harness.requests("/collectList");
        // The newest /collectList request must ask for page "2", compared as a string.
        assertEquals("2", asked.get(asked.size() - 1).get("page"));
    }

    /**
     * Same failed-then-retried load-more on the picture screen, with 25 rows of collectType 26.
     */
    @Test
    public void pictures_askAgainForAPageThatFailed() {
        for (int i = 0; i < 25; i++) collect("p" + i, 26, "照片" + i, null);
        CollectImgActivity activity = open(CollectImgActivity.class, new Intent(app, CollectImgActivity.class));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        idleUntil("page 1", () -> grid.getAdapter().getItemCount() == 20);
        loadMoreAfterAFailure(activity.findViewById(R.id.refreshLayout));
        idleUntil("page 2", () -> grid.getAdapter().getItemCount() == 25);
    }

    @Test
    public void pictures_unCollectInViewerRemovesFromGrid() {
        collect("p1", 26, "照片一", null);
        collect("p2", 26, "照片二", null);
        collect("m1", 4, "一首歌", "http://localhost/m1.mp3");
        // Another user's row with the same collectId p1; un-collecting must remove only the
        // collector's row, checked below by finding p1 still owned by someoneElse.
        collect("someoneElse", "p1", 26, "别人的照片", null);
        CollectImgActivity activity = open(CollectImgActivity.class, new Intent(app, CollectImgActivity.class));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        row(grid, R.id.remen_title, "照片二");
        // Only this user's two type-26 rows are listed; the music row and the other user's picture
        // are left out.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Counted before the tap so the check below needs exactly one new /unCollect request,
        // whatever was recorded before.
        int unCollects = Harness.requests("/unCollect").size();
        row(grid, R.id.remen_title, "照片一").findViewById(R.id.parent).performClick();
        // Tapping a picture opens a viewer dialog, whose content view is searched for the 取消收藏
        // text.
        ViewGroup viewer = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertNotNull(viewer);
        View unCollect = findText(viewer, "取消收藏");
        unCollect.performClick();
        // The grid must drop from 2 items to 1 after un-collecting in the viewer.
        idleUntil("the picture to leave the grid", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals(unCollects + 1, Harness.requests("/unCollect").size());
        // 4 seeded rows minus the removed one leaves 3.
        assertEquals(3, server.store.table("collect").size());
        assertEquals("someoneElse", server.store.table("collect").stream().filter(r -> r.get("collectId").getAsString().equals("p1")).findFirst().get().get("uuid").getAsString());
    }

    /**
     * The whole list of two is queued, not only the tapped song; the tapped 歌一 is expected at
     * index 1 both in TrStatic and in the service intent.
     */
    @Test
    public void music_playsTheWholeListFromTheTappedOne() {
        collect("m1", 4, "歌一", "http://localhost/m1.mp3");
        collect("m2", 4, "歌二", "http://localhost/m2.mp3");
        CollectMp3Activity activity = open(CollectMp3Activity.class, new Intent(app, CollectMp3Activity.class));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        row(list, R.id.my_topic_title_text, "歌一").findViewById(R.id.parent).performClick();
        assertEquals(2, TrStatic.getCachedList().size());
        assertEquals(1, TrStatic.getCachedInt());
        assertEquals(1, shadowOf(activity).getNextStartedService().getIntExtra("index", -1));
        assertEquals("com.example.threelibrary.Music.Mp3Activity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A collectType 1001 row opens the video screen with from 优酷 and its own title, and the
     * screen's list request must carry fun "1".
     */
    @Test
    public void video_opensTheVideoScreen() {
        collect("v1", 1001, "网络视频", null);
        CollectVideoActivity activity = open(CollectVideoActivity.class, new Intent(app, CollectVideoActivity.class));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        row(grid, R.id.remen_title, "网络视频").findViewById(R.id.parent).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.threelibrary.video.VideoGSYActivity", video.getComponent().getClassName());
        assertEquals("优酷", video.getStringExtra("from"));
        assertEquals("网络视频", video.getStringExtra("title"));
        assertTrue(Harness.requests("/collectList").stream().anyMatch(r -> "1".equals(r.get("fun"))));
    }

    /**
     * Refreshes, waits for the refresh to end, then loads more; reaching exactly 25 shows the
     * load-more after a refresh fetched page 2, neither stopping at 20 nor repeating page 1.
     */
    @Test
    public void video_loadsMoreAfterARefresh() {
        for (int i = 0; i < 25; i++) collect("v" + i, 1, "视频" + i, null);
        CollectVideoActivity activity = open(CollectVideoActivity.class, new Intent(app, CollectVideoActivity.class));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        RefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        idleUntil("page 1", () -> grid.getAdapter().getItemCount() == 20);
        refresh.autoRefresh();
        idleUntil("the refresh to end", () -> !refresh.isRefreshing());
        refresh.autoLoadMore();
        idleUntil("page 2", () -> grid.getAdapter().getItemCount() == 25);
    }
}
