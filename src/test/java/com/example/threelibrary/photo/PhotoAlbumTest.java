/*
 * Covers ForFrameActivity, which shows the fragment chosen by the Frame_Key extra, and the album
 * flows built on it. These are the diary photo album grouped by day with paging and deletion,
 * album diaries, picking an album over EventBus, editing an album and adding photos, and folder
 * upload. Every test logs in as u6 and empties the diary and album tables. The media a picker
 * returns come from PictureSelectorSupporterActivity.chosenMedia, which choose() fills and
 * tearDown clears. When a screen starts a loading activity for result, runLoading builds that
 * activity from the request and feeds its result back to the caller.
 */
package com.example.threelibrary.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.clickInDialog;
import static testing.Harness.idleUntil;
import static testing.Harness.shownFragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.baobaoriji.ForFrameActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.add.AddFolderLoadingActivity;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.photo.addPhoto.AddPhotoActivity;
import com.example.threelibrary.photo.addPhoto.SearchAlbumActivity;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.EventMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.diary.ui.AlbumPhotoListFragment;
import app.diary.ui.PhotoListFragment;
import app.square2.SquareFragment;
import music.MusicFragment;
import music.PlayerFragment;
import server.AppServer;
import testing.Harness;
import user.ProfileFragment;

/** The frame host, the diary photo album, album edit and add photos, folders. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {
    /**
     * One day in milliseconds, used to place diaries on separate days back from now.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final AppServer server = Harness.server();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Harness.login("u6");
        server.store.table("diaries").clear();
        server.store.table("albums").clear();
        server.store.table("albumPhotos").clear();
    }

    @After
    public void tearDown() {
        // chosenMedia is static, so without this clear the files chosen in one test would be
        // picked in the next.
        PictureSelectorSupporterActivity.chosenMedia.clear();
    }

    private ForFrameActivity frame(Bundle extras) {
        // Each frame gets a fresh intent holding only the given extras; the Frame_Key among them
        // chooses the fragment.
        return Robolectric.buildActivity(ForFrameActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    private RecyclerView days(Fragment page) {
        return Harness.layout(page.getView().findViewById(R.id.recyclerView));
    }

    /**
     * Reads the adapter of the inner list in the day row at position day, so photos scrolled out
     * of view are counted too.
     */
    private int photos(Fragment page, int day) {
        return ((RecyclerView) days(page).getChildAt(day).findViewById(R.id.itemRecyclerView)).getAdapter().getItemCount();
    }

    /**
     * Adds a diary owned by u6 with images as its sImages array; the album groups photos by the
     * day of createTime.
     */
    private void diary(String mId, long createTime, String... images) {
        JsonObject d = new JsonObject();
        d.addProperty("mId", mId);
        d.addProperty("uid", "u6");
        d.addProperty("createTime", createTime);
        JsonArray urls = new JsonArray();
        for (String url : images) urls.add(url);
        d.add("sImages", urls);
        server.store.table("diaries").add(d);
    }

    private void choose(String... names) throws Exception {
        for (String name : names) {
            // Real files are made in the cache dir for the upload code to read; later assertions
            // match stored URLs by the file name at their end.
            File file = Harness.file(app.getCacheDir(), name, 100);
            PictureSelectorSupporterActivity.chosenMedia.add(LocalMedia.generateLocalMedia(file.getPath(), "image/jpeg"));
        }
    }

    /** Runs the loading screen that caller started for result and hands its answer back. */
    private Intent runLoading(Activity caller, Class<? extends Activity> loading) {
        // The caller must have started the loading screen for result; the request is checked to
        // target it before the screen is built from it.
        Intent req = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(loading.getName(), req.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(loading, req).setup().get();
        // Waits for the loading screen to finish itself, then receiveResult delivers its result
        // code and intent to the caller's onActivityResult.
        idleUntil("the loading screen ends", screen::isFinishing);
        Intent answer = shadowOf(screen).getResultIntent();
        shadowOf(caller).receiveResult(req, shadowOf(screen).getResultCode(), answer);
        return answer;
    }

    @Test
    public void photoAlbumListsDiaryPhotosByDayAndDeletesInTheViewer() {
        // d1 today with 2 photos, d2 one day back with 1, d3 two days back with 28, and d4 one
        // second before d3 with 1, so d3 and d4 share the third day row.
        long now = System.currentTimeMillis();
        diary("d1", now - 60000, "a.jpg", "b.jpg");
        diary("d2", now - DAY, "c.jpg");
        String[] many = new String[28];
        java.util.Arrays.setAll(many, i -> i + ".jpg");
        diary("d3", now - 2 * DAY, many);
        diary("d4", now - 2 * DAY - 1000, "z.jpg");
        Bundle extras = new Bundle();
        extras.putInt("Frame_Key", 2033);
        extras.putString("showFrameTitle", "true");
        extras.putString("title", "日记相册");
        Fragment page = shownFragment(frame(extras));
        assertTrue(page instanceof PhotoListFragment);
        // Three day rows, since d4 falls on the same day as d3 and joins that row.
        idleUntil("three days", () -> days(page).getChildCount() == 3);
        RecyclerView grid = days(page).getChildAt(0).findViewById(R.id.itemRecyclerView);
        // Today's row holds d1's a.jpg and b.jpg.
        assertEquals(2, grid.getChildCount());
        // 30 a page, never splitting one diary: page 2 holds z.jpg alone, which joins its day; after the end a refresh starts again
        RefreshLayout refresh = (RefreshLayout) page.getView().findViewById(R.id.refreshLayout);
        // Page 1 stops after d3 at 2 + 1 + 28 = 31 photos, past 30, so page 2 is d4 alone and the
        // third day grows from 28 to 29.
        refresh.autoLoadMore();
        idleUntil("z.jpg in its day", () -> photos(page, 2) == 29);
        // A second load-more finds nothing, after which the layout refuses more, so autoLoadMore
        // returns false.
        refresh.autoLoadMore();
        idleUntil("the end", () -> !refresh.isLoading());
        assertFalse(refresh.autoLoadMore());
        // Refresh restarts at page 1, so the day drops back to 28; the next load-more must fetch
        // page 2 again rather than stay at the end.
        refresh.autoRefresh();
        idleUntil("page 1 again", () -> photos(page, 2) == 28 && !refresh.isRefreshing());
        refresh.autoLoadMore();
        idleUntil("page 2 again", () -> photos(page, 2) == 29);

        // Yesterday's only photo opens in the viewer; deleting it empties d2, its day row goes,
        // and the second stored diary (d2, by insertion order) keeps an empty sImages.
        RecyclerView yesterday = days(page).getChildAt(1).findViewById(R.id.itemRecyclerView);
        yesterday.getChildAt(0).findViewById(R.id.image).performClick();
        clickInDialog("删除");
        idleUntil("the day gone", () -> days(page).getChildCount() == 2);
        assertEquals(0, server.store.table("diaries").get(1).getAsJsonArray("sImages").size());
    }

    /**
     * Two diaries of album al1 on one day; after the first is deleted through its more menu, the
     * row now first must open a viewer counting 1/2, d2's own two pictures rather than d1's three.
     */
    @Test
    public void albumDiaryDeletedTheNextDiaryInItsRowShowsItsOwnPictures() {
        long now = System.currentTimeMillis();
        diary("d1", now - 1000, "a.jpg", "b.jpg", "c.jpg");
        diary("d2", now - 2000, "x.jpg", "y.jpg");
        // albumMId is added after seeding, tying both diaries to al1, the album the frame is
        // opened with.
        for (JsonObject d : server.store.table("diaries")) d.addProperty("albumMId", "al1");
        Bundle album = new Bundle();
        album.putInt("Frame_Key", 2010);
        album.putString("mId", "al1");
        Fragment page = shownFragment(frame(album));
        // Waits until the day row and its inner list both exist and hold both diaries, since the
        // nested lists are laid out only after the answer arrives.
        idleUntil("the day's two diaries", () -> {
            View day = days(page).getChildAt(0);
            return day != null && day.findViewById(R.id.itemRecyclerView) != null
                    && ((RecyclerView) day.findViewById(R.id.itemRecyclerView)).getChildCount() == 2;
        });
        RecyclerView diaries = days(page).getChildAt(0).findViewById(R.id.itemRecyclerView);
        diaries.getChildAt(0).findViewById(R.id.more_fun).performClick();
        clickInDialog("删除");
        clickInDialog("删除");
        idleUntil("d1 deleted", () -> diaries.getChildCount() == 1);
        ((RecyclerView) diaries.getChildAt(0).findViewById(R.id.itemRecyclerView)).getChildAt(0).performClick();
        assertTrue(Harness.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1/2") != null);
    }

    @Test
    public void framesShowTheirFragmentsAndAnUnknownCodeTheTip() {
        Bundle album = new Bundle();
        album.putInt("Frame_Key", 2010);
        album.putString("mId", "al1");
        Fragment page = shownFragment(frame(album));
        assertTrue(page instanceof AlbumPhotoListFragment);
        // The album id given as mId must reach the fragment as its albumMId argument.
        assertEquals("al1", page.getArguments().getString("albumMId"));
        // 2009 is album.SongFragment, whose song list is MusicFragment; 2011 a user's centre; 2012 a village's feed
        Object[][] codes = {{2009, MusicFragment.class}, {2011, ProfileFragment.class}, {2012, SquareFragment.class},
                {2013, MusicFragment.class}, {2014, PlayerFragment.class}};
        // Every code is opened with the same extras and compared by exact class, so a subclass
        // would not pass.
        for (Object[] code : codes) {
            Bundle extras = new Bundle();
            extras.putInt("Frame_Key", (Integer) code[0]);
            extras.putString("title", "杨柳村");
            extras.putString("queryUuid", "u6");
            extras.putString("queryCunMId", "101");
            assertEquals(code[1], shownFragment(frame(extras)).getClass());
        }
        // Waits until the feed opened with code 2012 has requested queryCunMId "101", the value
        // put in the extras.
        idleUntil("the village's feed", () -> Harness.requests("/squareList").stream().anyMatch(r -> "101".equals(r.get("queryCunMId"))));
        Harness.awaitAnswers(); // the feed's late answer would toast in the next test's setup

        // A Frame_Key with no screen must show a toast and leave the fragment container empty.
        Bundle unknown = new Bundle();
        unknown.putInt("Frame_Key", 9999);
        ForFrameActivity host = frame(unknown);
        assertEquals(null, host.getActionBar()); // the app's theme has no window bar above the screens' own toolbars
        Harness.awaitToast("缺少页面，请联系管理员");
        assertEquals(null, host.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // The intent from openFrame is resolved through the package manager, so it must reach
        // ForFrameActivity however it names its target.
        ActivityNavigator.openFrame(2033, new Bundle());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ForFrameActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    /** Records the app's coded events. */
    public static class Events {
        /**
         * Events kept in the order they arrive; the picking test reads the first.
         */
        final java.util.List<EventMessage> got = new java.util.ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            got.add(message);
        }
    }

    /**
     * Of two albums only u6's is listed; refresh and load-more must both finish, then tapping the
     * album posts event code 10011 carrying it and closes the picker.
     */
    @Test
    public void pickingAnAlbumSendsItAndCloses() {
        for (String[] a : new String[][]{{"al7", "u6", "宝宝相册"}, {"al8", "other", "别人的"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("mId", a[0]);
            row.addProperty("uid", a[1]);
            row.addProperty("name", a[2]);
            row.addProperty("createTime", 1L);
            server.store.table("albums").add(row);
        }
        Events events = new Events();
        // Registered before the picker starts and unregistered in finally, so a failed assertion
        // never leaves the recorder on the default bus.
        EventBus.getDefault().register(events);
        try {
            SearchAlbumActivity picker = Robolectric.buildActivity(SearchAlbumActivity.class, new Intent().putExtra("fun", 302)).setup().get();
            RecyclerView albums = picker.findViewById(R.id.categoryRecyclerView);
            idleUntil("the user's album", () -> albums.getChildCount() == 1);
            assertEquals("宝宝相册", ((TextView) albums.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
            RefreshLayout refresh = picker.findViewById(R.id.refreshLayout);
            refresh.autoRefresh();
            idleUntil("the refresh to end", () -> !refresh.isRefreshing());
            refresh.autoLoadMore();
            idleUntil("the load-more to end", () -> !refresh.isLoading());
            albums.getChildAt(0).findViewById(R.id.parent).performClick();
            assertEquals(10011, (int) events.got.get(0).getCode());
            assertEquals("宝宝相册", ((AlbumBean) events.got.get(0).getData()).getName());
            assertTrue(picker.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /**
     * Edits album al6 and saves it through the loading screen, then opens its photo page and adds
     * two photos through a second loading run.
     */
    @Test
    public void ownerEditsTheAlbumAndAddsPhotos() throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("mId", "al6");
        row.addProperty("uid", "u6");
        row.addProperty("name", "旧名");
        row.addProperty("createTime", 1L);
        server.store.table("albums").add(row);
        Bundle extras = new Bundle();
        extras.putString("albumMId", "al6");
        AddAlbumActivity edit = Robolectric.buildActivity(AddAlbumActivity.class, new Intent().putExtras(extras)).setup().get();
        EditText name = edit.findViewById(R.id.album_name);
        // Waits for the stored name to load before typing, so that load cannot overwrite the new
        // text.
        idleUntil("the album's name", () -> "旧名".contentEquals(name.getText()));
        name.setText("宝宝相册");
        ((EditText) edit.findViewById(R.id.album_summary)).setText("一岁");
        // cover.jpg is chosen before tapping the cover; answerPicker then hands it to the edit
        // screen.
        choose("cover.jpg");
        edit.findViewById(R.id.album_cover).performClick();
        Harness.answerPicker(edit);
        edit.findViewById(R.id.album_save).performClick();
        // Saving starts AddAlbumLoadingActivity for result, whose result extra must be true; the
        // edit screen then finishes and the row holds the new name, summary and a cover URL ending
        // in cover.jpg.
        assertTrue(runLoading(edit, AddAlbumLoadingActivity.class).getBooleanExtra("result", false));
        assertTrue(edit.isFinishing());
        assertEquals("宝宝相册", row.get("name").getAsString());
        assertEquals("一岁", row.get("summary").getAsString());
        assertTrue(row.get("coverImg").getAsString().endsWith("cover.jpg"));

        Bundle args = new Bundle();
        args.putInt("Frame_Key", 2033);
        args.putInt("fun", 302);
        args.putString("queryUuid", "u6");
        args.putString("albumMId", "al6");
        ForFrameActivity host = frame(args);
        Fragment page = shownFragment(host);
        // The album's one photo so far is the cover uploaded above, so one day row shows.
        idleUntil("the cover photo", () -> days(page).getChildCount() == 1);
        page.getView().findViewById(R.id.write).performClick();
        Intent add = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AddPhotoActivity.class.getName(), add.getComponent().getClassName());
        // Cleared so only p1.jpg and p2.jpg are picked, not the cover again.
        PictureSelectorSupporterActivity.chosenMedia.clear();
        choose("p1.jpg", "p2.jpg");
        AddPhotoActivity adder = Robolectric.buildActivity(AddPhotoActivity.class, add).setup().get();
        Harness.answerPicker(adder);
        runLoading(adder, AddAlbumLoadingActivity.class);
        assertTrue(adder.isFinishing());
        RecyclerView grid = days(page).getChildAt(0).findViewById(R.id.itemRecyclerView);
        // The cover plus 2 added photos gives 3 today, both in the grid and in the albumPhotos
        // table.
        idleUntil("three photos today", () -> grid.getChildCount() == 3);
        assertEquals(3, server.store.table("albumPhotos").size());
    }

    /**
     * Uploading one existing file must create a folder row with the given name and fun; a run with
     * a path to a file that does not exist is cancelled with back and 取消上传 and must finish with
     * result false.
     */
    @Test
    public void folderUploadsAndIsCreatedOrCancels() throws Exception {
        choose("f1.jpg");
        Bundle extras = new Bundle();
        extras.putInt("fun", 5);
        extras.putInt("publish_circle_mode", 0);
        extras.putString("publish_pic_content", "文件夹");
        extras.putString("publish_pic_list", new File(app.getCacheDir(), "f1.jpg").getPath());
        AddFolderLoadingActivity loading = Robolectric.buildActivity(AddFolderLoadingActivity.class, new Intent().putExtras(extras)).setup().get();
        assertTrue(Harness.finishedWith(loading, 2003).getBooleanExtra("result", false));
        JsonObject folder = server.store.table("folders").get(server.store.table("folders").size() - 1);
        assertEquals("文件夹", folder.get("name").getAsString());
        // fun was put as an int but is stored and compared as the string "5".
        assertEquals("5", folder.get("fun").getAsString());
        assertTrue(folder.getAsJsonArray("sImages").get(0).getAsString().endsWith("f1.jpg"));

        // Only the file path changes, so the second run differs from the first only by its missing
        // file.
        extras.putString("publish_pic_list", "/missing/never.jpg");
        AddFolderLoadingActivity cancelled = Robolectric.buildActivity(AddFolderLoadingActivity.class, new Intent().putExtras(extras)).setup().get();
        // Back is sent through onKeyDown and is expected to ask in a dialog rather than close at
        // once.
        cancelled.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickInDialog("取消上传");
        assertFalse(Harness.finishedWith(cancelled, 2003).getBooleanExtra("result", true));
    }
}
