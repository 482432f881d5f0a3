/*
 * Covers publishing to a village from start to finish under Robolectric: the composer
 * PublichCunCircleActivity, the village chooser SearchCategoryActivity, the media picker,
 * FileUploadActivity and FilePickerActivity. The picker is answered through the static
 * PictureSelectorSupporterActivity.chosenMedia list followed by Harness.answerPicker, and chosen
 * files collect in the FileSelection singleton. Both outlive a test, so tearDown empties them. The
 * composer hands its post to FileUploadActivity as a started-for-result intent. Each test builds
 * the upload activity from that intent, reads the answer with finishedWith, and checks the row the
 * upload wrote to the server's "squares" table.
 */
package com.daldanor.baobaoriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.answerPicker;
import static testing.Harness.awaitToast;
import static testing.Harness.file;
import static testing.Harness.finishedWith;
import static testing.Harness.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.R;
import com.example.threelibrary.filepicker.FilePickerActivity;
import com.example.threelibrary.filepicker.FileUploadActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import picker.FileSelection;
import server.AppServer;
import testing.Harness;

/** Posting to a village from the main screen, choosing the village, picking and uploading files. */
@RunWith(RobolectricTestRunner.class)
public class PublishCircleTest {
    /**
     * Shared fake server; setUp clears its "squares" table so each test starts without posts.
     */
    private final AppServer server = Harness.server();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.spUtil.putString("friendsMessage", "1");
        server.store.table("squares").clear();
        // Signs in as "villager", the uid that the recent-villages test seeds its post with.
        Harness.login("villager");
    }

    @After
    public void tearDown() {
        // Static picker state would otherwise leak the previous test's chosen media into the next
        // picker answer.
        PictureSelectorSupporterActivity.chosenMedia.clear();
        FileSelection.getInstance().selectedFiles.clear();
    }

    private SearchCategoryActivity openSearch() {
        SearchCategoryActivity search = Robolectric.buildActivity(SearchCategoryActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.categoryRecyclerView);
        // Recommended villages load asynchronously, and three of them mark the list as ready.
        idleUntil("recommended villages", () -> list.getAdapter().getItemCount() == 3);
        return search;
    }

    @Test
    public void publishPhotosToChosenVillageFromMainScreen() throws IOException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The publish button only starts the composer, so the test builds it from that intent.
        home.findViewById(R.id.home_publish).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        PublichCunCircleActivity compose = Robolectric.buildActivity(PublichCunCircleActivity.class, open).setup().get();
        ((TextView) compose.findViewById(R.id.publish_circle_edit)).setText("今天村里下雪了");

        // no village yet: asked for one, the village list opens
        compose.findViewById(R.id.submit).performClick();
        // Submitting with no village chosen shows this toast and opens the village list instead of
        // posting.
        awaitToast("请选择要发布在哪个村庄");
        // The chooser is started by action, so the action string is what is checked.
        assertEquals("android.intent.action.d.SearchCategoryActivity", shadowOf(app).getNextStartedActivity().getAction());
        SearchCategoryActivity search = openSearch();
        ((RecyclerView) search.findViewById(R.id.categoryRecyclerView)).getChildAt(1).findViewById(R.id.parent).performClick();
        // Choosing village 1 finishes the chooser and hands its name back to the composer.
        assertTrue(search.isFinishing());
        assertEquals("桃花村", ((TextView) compose.findViewById(R.id.tag_type_title)).getText().toString());

        // two photos through the picker
        GridView grid = compose.findViewById(R.id.publish_circle_grid);
        // The grid's first cell is the add cell, which offers a choice between video (item 0) and
        // images (item 1).
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.notice_pic_grid_item_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File dir = app.getCacheDir();
        // Sizes 100 and 200 give distinct files, and their names show up later in the server's
        // paths.
        PictureSelectorSupporterActivity.chosenMedia.add(LocalMedia.generateLocalMedia(file(dir, "a.jpg", 100).getPath(), "image/jpeg"));
        PictureSelectorSupporterActivity.chosenMedia.add(LocalMedia.generateLocalMedia(file(dir, "b.jpg", 200).getPath(), "image/jpeg"));
        answerPicker(compose);
        // Two photos plus the trailing add cell make three grid items.
        assertEquals(3, grid.getAdapter().getCount());

        compose.findViewById(R.id.submit).performClick();
        // The post is handed to the upload screen by starting it for a result.
        Intent post = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(3, post.getIntExtra("publish_circle_mode", 0));
        // "102" is the id of the village picked above.
        assertEquals("102", post.getStringExtra("fromCunId"));
        FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class, post).setup().get();
        Intent answer = finishedWith(upload, 2003);
        assertTrue(answer.getBooleanExtra("result", false));
        // The upload activity writes the post itself, so the server row can be checked before the
        // composer hears back.
        JsonObject row = server.store.table("squares").get(0);
        assertEquals("102", row.get("cunMId").getAsString());
        assertEquals("今天村里下雪了", row.get("summary").getAsString());
        // Uploaded images are stored under a fixed folder by their file names, in the order they
        // were picked.
        assertEquals("[\"baobaoriji/article/a.jpg\",\"baobaoriji/article/b.jpg\"]", row.get("sImages").toString());

        // Handing the upload's answer back to the composer with the same code makes it toast and
        // finish.
        shadowOf(compose).receiveResult(post, 2003, answer);
        awaitToast("发布完毕");
        assertTrue(compose.isFinishing());
    }

    @Test
    public void deletingEveryPhotoPostsTheTextAlone() throws IOException {
        // With the village given by extras, the composer skips the chooser.
        Intent open = new Intent(app, PublichCunCircleActivity.class).putExtra("fromCunId", "101").putExtra("title", "杨柳村").putExtra("needSelectTag", true);
        PublichCunCircleActivity compose = Robolectric.buildActivity(PublichCunCircleActivity.class, open).setup().get();
        ((TextView) compose.findViewById(R.id.publish_circle_edit)).setText("只有文字");
        GridView grid = compose.findViewById(R.id.publish_circle_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.notice_pic_grid_item_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        PictureSelectorSupporterActivity.chosenMedia.add(LocalMedia.generateLocalMedia(file(app.getCacheDir(), "a.jpg", 100).getPath(), "image/jpeg"));
        answerPicker(compose);
        // Deleting the only photo leaves no media, so the post drops to text only.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.notice_pic_grid_item_del).performClick();

        compose.findViewById(R.id.submit).performClick();
        Intent post = shadowOf(compose).getNextStartedActivityForResult().intent;
        // Mode -1 marks a text-only post, compared with mode 3 for photos above.
        assertEquals(-1, post.getIntExtra("publish_circle_mode", 0));
        FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class, post).setup().get();
        assertTrue(finishedWith(upload, 2003).getBooleanExtra("result", false));
        assertEquals("只有文字", server.store.table("squares").get(0).get("summary").getAsString());
    }

    /** Chooses video in the composer's first cell and answers the picker with v.mp4 (100x178, one frame) and more. */
    private void pickVideo(PublichCunCircleActivity compose, LocalMedia... more) throws IOException {
        GridView grid = compose.findViewById(R.id.publish_circle_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.notice_pic_grid_item_pic).performClick();
        // Item 0 of the add-cell dialog picks video.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String path = file(app.getCacheDir(), "v.mp4", 300).getPath();
        // The shadow retriever knows nothing about the file until its size, its zero duration and
        // one frame are registered.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "100");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "178");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        // A frame at time 0 is what a cover image can be taken from.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(100, 178, Bitmap.Config.ARGB_8888));
        LocalMedia video = LocalMedia.generateLocalMedia(path, "video/mp4");
        // The picker's media carries its own size, set here to match the registered metadata.
        video.setWidth(100);
        video.setHeight(178);
        PictureSelectorSupporterActivity.chosenMedia.add(video);
        PictureSelectorSupporterActivity.chosenMedia.addAll(Arrays.asList(more));
        answerPicker(compose);
    }

    @Test
    public void publishOneVideo() throws IOException {
        Intent open = new Intent(app, PublichCunCircleActivity.class).putExtra("fromCunId", "101").putExtra("title", "杨柳村").putExtra("needSelectTag", true);
        PublichCunCircleActivity compose = Robolectric.buildActivity(PublichCunCircleActivity.class, open).setup().get();
        GridView grid = compose.findViewById(R.id.publish_circle_grid);
        // one video is asked for: a second one is not taken
        pickVideo(compose, LocalMedia.generateLocalMedia(file(app.getCacheDir(), "w.mp4", 300).getPath(), "video/mp4"));

        // the cover fills the only cell, and goes to the upload once
        assertEquals(1, grid.getAdapter().getCount());
        compose.findViewById(R.id.submit).performClick();
        Intent post = shadowOf(compose).getNextStartedActivityForResult().intent;
        // The cover path is sent as the picture list as well, so the cover is uploaded just once.
        assertEquals(post.getStringExtra("publish_video_cover"), post.getStringExtra("publish_pic_list"));
        FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class, post).setup().get();
        assertTrue(finishedWith(upload, 2003).getBooleanExtra("result", false));
        JsonObject row = server.store.table("squares").get(0);
        assertEquals(1, row.get("stype").getAsInt());
        // Videos go to a different folder from images, again kept under the file's name.
        assertEquals("baobaoriji/article1/wz/v.mp4", row.get("videoUrl").getAsString());
        // The cover is uploaded as a PNG image taken from the video.
        assertTrue(row.get("cover").getAsString().endsWith(".png"));
    }

    @Test
    public void imagesChosenAfterADeletedVideoTakeNineAgain() throws IOException {
        Intent open = new Intent(app, PublichCunCircleActivity.class).putExtra("fromCunId", "101").putExtra("title", "杨柳村").putExtra("needSelectTag", true);
        PublichCunCircleActivity compose = Robolectric.buildActivity(PublichCunCircleActivity.class, open).setup().get();
        GridView grid = compose.findViewById(R.id.publish_circle_grid);
        pickVideo(compose);
        // Deleting the video empties the grid back to its add cell.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.notice_pic_grid_item_del).performClick();

        // Clearing the static list keeps the old video out of the next picker answer.
        PictureSelectorSupporterActivity.chosenMedia.clear();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.notice_pic_grid_item_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        PictureSelectorSupporterActivity.chosenMedia.add(LocalMedia.generateLocalMedia(file(app.getCacheDir(), "a.jpg", 100).getPath(), "image/jpeg"));
        PictureSelectorSupporterActivity.chosenMedia.add(LocalMedia.generateLocalMedia(file(app.getCacheDir(), "b.jpg", 200).getPath(), "image/jpeg"));
        answerPicker(compose);
        // Two photos plus an add cell show that images can be chosen again once the video is gone.
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void emptyPostIsRefused() {
        Intent open = new Intent(app, PublichCunCircleActivity.class).putExtra("fromCunId", "101").putExtra("title", "杨柳村").putExtra("needSelectTag", true);
        PublichCunCircleActivity compose = Robolectric.buildActivity(PublichCunCircleActivity.class, open).setup().get();
        ((TextView) compose.findViewById(R.id.publish_circle_edit)).setText("   ");
        compose.findViewById(R.id.submit).performClick();
        awaitToast("请输入内容");
        // Nothing is sent to the upload screen.
        assertNull(shadowOf(compose).getNextStartedActivityForResult());
    }

    @Test
    public void villageListsRefreshAndSearchBoxOpensSearch() {
        // A post by the signed-in user in village 103 is what makes that village show among the
        // recent ones.
        JsonObject mine = new JsonObject();
        mine.addProperty("uid", "villager");
        mine.addProperty("cunMId", "103");
        server.store.table("squares").add(mine);
        SearchCategoryActivity search = openSearch();
        RecyclerView recent = search.findViewById(R.id.joinRecyclerView);
        idleUntil("recent villages", () -> recent.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.recentLayout).getVisibility());

        // Once the table is emptied, a refresh must empty the recent list and hide its section.
        server.store.table("squares").clear();
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        idleUntil("the refresh to end", () -> !refresh.isRefreshing() && recent.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, search.findViewById(R.id.recentLayout).getVisibility());

        search.commonTitleBar.searchInput.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("com.example.threelibrary.search.SearchParentBaseActivity", intent.getComponent().getClassName());
        // The search box opens the shared search screen with this category type.
        assertEquals(10001, intent.getIntExtra("categoryTypes", 0));
    }

    @Test
    public void pickFilesFromBothTabs() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        // Only the file under Download shows in the common tab, while the root file is left for
        // the all-files tab.
        file(new File(root, "Download"), "plan.pdf", 1024);
        file(root, "notes.bin", 2048);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        ListView common = (ListView) ((ViewGroup) picker.findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(1, common.getAdapter().getCount());
        common.performItemClick(null, 0, 0);
        // 1024 bytes shows as 1.00KB, and the confirm label counts picks against a cap of 9.
        assertEquals("已选择1.00KB", ((TextView) picker.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("确定(1/9)", ((TextView) picker.findViewById(R.id.tv_confirm)).getText().toString());

        picker.findViewById(R.id.btn_all).performClick();
        // The all-files tab fills its list through the main looper, so it is drained before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        ListView all = (ListView) ((ViewGroup) picker.findViewById(R.id.fl_content)).getChildAt(1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < all.getAdapter().getCount(); i++) names.add(((File) all.getAdapter().getItem(i)).getName());
        // The item is found by name because the order of the all-files list is not fixed.
        all.performItemClick(null, names.indexOf("notes.bin"), 0);
        // 1024 + 2048 bytes makes the running total 3.00KB.
        assertEquals("已选择3.00KB", ((TextView) picker.findViewById(R.id.tv_size)).getText().toString());

        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Confirming leaves both picked files in the FileSelection singleton, which tearDown
        // empties.
        assertEquals(2, FileSelection.getInstance().selectedFiles.size());
    }

    @Test
    public void uploadCancelledOrFailedAnswersFailure() throws IOException {
        Intent start = new Intent(app, FileUploadActivity.class).putExtra("publish_circle_mode", 3)
                .putExtra("publish_pic_list", file(app.getCacheDir(), "c.jpg", 100).getPath());
        FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class, start).setup().get();
        // Pressing back during the upload brings up a confirm popup rather than leaving at once.
        upload.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        TextView cancel = ((ConfirmPopupView) content.getChildAt(0)).getCancelTextView();
        assertEquals("取消上传", cancel.getText().toString());
        cancel.performClick();
        // Cancelling ends the upload with result false.
        assertFalse(finishedWith(upload, 2003).getBooleanExtra("result", true));

        // The same intent is reused, now pointing at a file that does not exist.
        start.putExtra("publish_pic_list", "/no/such/file.jpg");
        upload = Robolectric.buildActivity(FileUploadActivity.class, start).setup().get();
        // A failed upload also answers with result false.
        assertFalse(finishedWith(upload, 2003).getBooleanExtra("result", true));
    }
}
