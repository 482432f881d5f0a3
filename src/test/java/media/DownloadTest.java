/*
 * Drives the download list screens end to end: real Aria downloads are fetched from the in-process
 * file server, each paired with a DownFile row saved in AppConfig.db, and the music, video and
 * category pages are then built with Robolectric and tapped. setUp signs in a fresh user, turns
 * Aria's retries off so a missing file fails at once, grants the storage permissions and clears
 * old rows. start creates the Aria task and its row, download also waits for the task to complete
 * or fail, and state and fetches read Aria's entity and the server's request log for the
 * assertions.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.idleUntil;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.daldanor.baobaoriji.service.MusicService;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.R;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.down.VideoDownActivity;
import com.example.threelibrary.downList.DownCategoryActivity;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.AppServer;
import server.MediaApi;
import testing.Harness;

/** The download lists: rows with their Aria state, pause/resume, play, delete, the empty toast, the category page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Reading the server in a field initializer starts it for the JVM before any test downloads
     * from it.
     */
    private final AppServer server = Harness.server();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A uuid made from the current nanoseconds gives each test its own signed-in user.
        Harness.login("down-" + System.nanoTime());
        // With no retries a failed fetch reaches STATE_FAIL promptly, which download waits for.
        Aria.get(app).getDownloadConfig().setReTryNum(0);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000); // Aria checks the free space
        AppConfig.db.delete(DownFile.class); // the rows are keyed by Aria's task ids, which start again with each test's Aria
    }

    /** An Aria download of a server file (complete, or failed when the server has none) and its row, as the download buttons leave them. */
    private DownFile download(String name, String category) throws Exception {
        DownFile file = start(name, category);
        // The expected end follows the server's file map: a name present there must complete, an
        // absent one must fail, e.g. late.mp4 once it was removed.
        int end = MediaApi.files().containsKey(name) ? DownloadEntity.STATE_COMPLETE : DownloadEntity.STATE_FAIL;
        idleUntil(name + " run by Aria", () -> state(file.getTaskId()) == end);
        return file;
    }

    /** A started Aria download of a server file and its row. */
    private DownFile start(String name, String category) throws Exception {
        String path = new File(app.getFilesDir(), name).getPath();
        // create starts the task and returns its id, which the row stores as taskId so the pages
        // can match the row to Aria's entity.
        long taskId = Aria.download(app).load("http://localhost:" + server.filePort() + "/media?name=" + name).setFilePath(path, true).create();
        // The row is built as JSON and read through Gson, so its fields are filled by their
        // serialized names; created_at is in whole seconds, and the tests use category 4 for music
        // rows and 1 for video rows.
        JsonObject row = new JsonObject();
        row.addProperty("uuid", TrStatic.getUuid());
        row.addProperty("cateGory", category);
        row.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
        row.addProperty("taskId", taskId);
        row.addProperty("mId", name);
        row.addProperty("title", "下载" + name);
        row.addProperty("path", path);
        DownFile file = new Gson().fromJson(row, DownFile.class);
        AppConfig.db.save(file);
        return file;
    }

    /**
     * Counts the server's /media requests for this name, so a restarted download shows as a higher
     * count.
     */
    private int fetches(String name) {
        return (int) Harness.requests("/media").stream().filter(r -> name.equals(r.get("name"))).count();
    }

    /**
     * -1 stands for no entity, which is how a cancelled and removed task shows.
     */
    private int state(long taskId) {
        DownloadEntity e = Aria.download(app).getDownloadEntity(taskId);
        return e == null ? -1 : e.getState();
    }

    @Test
    public void finishedMusicDownloadPlaysTheList() throws Exception {
        DownFile file = download("yaolanqu.mp3", "4");
        // The saved file having the content's full length shows the download really completed.
        assertEquals(MediaApi.content("yaolanqu.mp3").length(), new File(file.getPath()).length());
        Mp3DownActivity page = Robolectric.buildActivity(Mp3DownActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        idleUntil("the row", () -> list.getChildCount() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the list is read again after 2 s
        assertEquals(1, list.getChildCount());
        assertEquals("下载yaolanqu.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        // The size column shows the length in K.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.totalKb)).getText().toString().contains("K"));

        // Tapping a finished music row starts MusicService, caches the list as XimaMp3 entries
        // titled like the rows, and opens Mp3Activity.
        list.getChildAt(0).findViewById(R.id.parent).performClick();
        assertEquals(MusicService.class.getName(), shadowOf(page).getNextStartedService().getComponent().getClassName());
        assertEquals("下载yaolanqu.mp3", ((XimaMp3) TrStatic.getCachedList().get(0)).getTitle());
        assertEquals("com.example.threelibrary.Music.Mp3Activity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runningMusicDownloadPausesAndResumes() throws Exception {
        // About 400000 bytes: at the speed cap set below the fetch takes close to 50 s, so the row
        // is still running when the test taps it.
        MediaApi.files().put("long.mp3", new String(new char[400_000]).replace('\0', 'x'));
        Aria.get(app).getDownloadConfig().setMaxSpeed(8); // KB/s, so the task is still running when tapped
        try {
            long taskId = start("long.mp3", "4").getTaskId();
            Mp3DownActivity page = Robolectric.buildActivity(Mp3DownActivity.class).setup().get();
            RecyclerView list = page.findViewById(R.id.recyclerView);
            // A running row shows 暂停; tapping it stops the task and the label turns to 继续, and
            // tapping again resumes it.
            idleUntil("the running row", () -> list.getChildCount() == 1
                    && "暂停".equals(((TextView) list.getChildAt(0).findViewById(R.id.task_status_tv)).getText().toString()));
            list.getChildAt(0).findViewById(R.id.parent).performClick();
            idleUntil("the pause", () -> state(taskId) == DownloadEntity.STATE_STOP && list.getChildCount() == 1
                    && "继续".equals(((TextView) list.getChildAt(0).findViewById(R.id.task_status_tv)).getText().toString()));
            list.getChildAt(0).findViewById(R.id.parent).performClick();
            // Completion is accepted as well as running, since the resumed fetch may end between
            // checks.
            idleUntil("the resumed download", () -> state(taskId) == DownloadEntity.STATE_RUNNING || state(taskId) == DownloadEntity.STATE_COMPLETE);
            // Cancelling keeps the slow task from running on into later tests.
            Aria.download(app).load(taskId).cancel(true);
        } finally {
            // Resets the cap to 0 for the tests that follow, even when an assertion failed.
            Aria.get(app).getDownloadConfig().setMaxSpeed(0);
        }
    }

    @Test
    public void finishedVideoDownloadPlaysOfflineWithItsTitle() throws Exception {
        // Category 1 rows are listed by VideoDownActivity; tapping a finished one opens the player
        // with status 离线 and the row's title.
        download("video1.mp4", "1");
        VideoDownActivity page = Robolectric.buildActivity(VideoDownActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        idleUntil("the row", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.threelibrary.video.VideoGSYActivity", video.getComponent().getClassName());
        assertEquals("离线", video.getStringExtra("status"));
        assertEquals("下载video1.mp4", video.getStringExtra("title"));
    }

    @Test
    public void failedVideoDownloadRestartsAndDeletes() throws Exception {
        // Removing the file first makes the first fetch fail; putting it back later lets the
        // restarted task find it.
        MediaApi.files().remove("late.mp4");
        DownFile file = download("late.mp4", "1");
        VideoDownActivity page = Robolectric.buildActivity(VideoDownActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        idleUntil("the failed row", () -> list.getChildCount() == 1
                && "下载出错".equals(((TextView) list.getChildAt(0).findViewById(R.id.task_status_tv)).getText().toString()));

        MediaApi.files().put("late.mp4", MediaApi.content("late.mp4"));
        // The count before the tap is the baseline; only a new request makes it rise.
        int before = fetches("late.mp4");
        list.getChildAt(0).findViewById(R.id.parent).performClick();
        idleUntil("the restart toast", () -> ShadowToast.showedToast("开始下载"));
        idleUntil("the restarted download", () -> fetches("late.mp4") > before);

        // The ic_why menu item turns on delete mode, which shows each row's delete button.
        shadowOf(page).clickMenuItem(R.id.ic_why);
        idleUntil("delete mode", () -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.task_action_btn_del).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.task_action_btn_del).performClick();
        // Deleting removes the user's row from the database at once, while the Aria task is
        // cancelled afterwards and its entity then disappears.
        assertEquals(0, AppConfig.db.selector(DownFile.class).where("uuid", "=", TrStatic.getUuid()).count());
        idleUntil("the task cancelled", () -> state(file.getTaskId()) == -1);
    }

    @Test
    public void emptyListsToastAndCategoryPageListsDownloads() throws Exception {
        // With no video rows the page shows the empty-list toast.
        Robolectric.buildActivity(VideoDownActivity.class).setup();
        idleUntil("the empty toast", () -> "你还没有下载视频哦".equals(ShadowToast.getTextOfLatestToast()));

        download("xiaoxingxing.mp3", "4");
        // With only a music download present, the category page shows a single row labelled 音乐,
        // and tapping it opens Mp3DownActivity.
        DownCategoryActivity page = Robolectric.buildActivity(DownCategoryActivity.class).setup().get();
        android.view.ViewGroup rows = page.findViewById(R.id.down_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("音乐", ((TextView) rows.getChildAt(0).findViewById(R.id.down_kind)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals(Mp3DownActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
