/*
 * Drives the diary writing flow end to end against the test server from Harness.
 * PublishRijiActivity collects text and up to three picked photos, and its submit starts
 * PublichRijiLoadingActivity with the text and a comma-joined path list. The loading screen
 * uploads each photo, then posts the diary. Tests share the server's "diaries" table, which setUp
 * clears, and the static picker answer list, which tearDown clears. The cases cover the full path,
 * text-only posts, a failed post or upload, a cancelled upload, and the stored draft with its
 * length limit.
 */
package com.daldanor.baobaoriji.riji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanor.baobaoriji.R;
import com.daldanor.baobaoriji.bean.MailBean;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.DelayEditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import server.AppServer;
import server.DiaryApi;
import testing.Harness;

/** Writing a diary with photos (PublishRijiActivity, then PublichRijiLoadingActivity). */
@RunWith(RobolectricTestRunner.class)
public class PublishRijiTest {
    private final AppServer server = Harness.server();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only this table is emptied, so checks on row 0 and on size see just this test's posts;
        // other tables are left as they are.
        server.store.table("diaries").clear();
        // Logs in as "u-riji", the uuid later passed to /diaryListGroupByDay.
        Harness.login("u-riji");
    }

    @After
    public void tearDown() {
        // chosenMedia is static, so leftover picks would otherwise answer the next test's photo
        // button.
        PictureSelectorSupporterActivity.chosenMedia.clear();
    }

    /** A picked picture: a copy of one of the server stand-in's seeded PNG files. */
    private LocalMedia photo(String name) throws Exception {
        // Only the name varies, since every photo is a byte copy of /img/app1.png.
        // REPLACE_EXISTING lets a name be reused across tests. The name ends up in the upload key,
        // so "a.png" becomes baobaoriji/article/a.png.
        File file = new File(app.getCacheDir(), name);
        try (InputStream in = getClass().getResourceAsStream("/img/app1.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return LocalMedia.generateLocalMedia(file.getPath(), "image/png");
    }

    /** Taps the photo button and lets the picker answer with the given files. */
    private void pick(Activity activity, LocalMedia... media) {
        // The list is filled before the click because answerPicker replies with whatever it holds
        // then; clearing it first keeps an earlier pick out.
        PictureSelectorSupporterActivity.chosenMedia.clear();
        PictureSelectorSupporterActivity.chosenMedia.addAll(List.of(media));
        activity.findViewById(R.id.photo).performClick();
        // The photo button must have launched the picker with request code 3, or this fails.
        assertEquals(3, Harness.answerPicker(activity).requestCode);
    }

    @Test
    public void diaryWithPhotosIsUploadedPostedAndShownFirst() throws Exception {
        // A null draft under "mail" makes the screen open empty, so the counter reflects only the
        // text set below.
        PrefsUtils.putObject(app, "mail", null);
        PublishRijiActivity write = Robolectric.buildActivity(PublishRijiActivity.class).setup().get();
        DelayEditText edit = write.findViewById(R.id.publish_circle_edit);
        edit.setText("宝宝会走路了");
        // The counter shows typed length over the limit: the six characters set above give 6/2000.
        assertEquals("6/2000", ((TextView) write.findViewById(R.id.texted)).getText().toString());
        pick(write, photo("a.png"), photo("b.png"));
        pick(write, photo("c.png"), photo("d.png"));   // only one slot is left
        GridView grid = write.findViewById(R.id.publish_circle_grid);
        // Trace of the cap: a and b fill two slots, then of c and d only c fits, giving a, b, c.
        assertEquals(3, grid.getAdapter().getCount());
        // The cell's drawable is set asynchronously, so it is polled before any delete.
        ImageView picked = grid.getAdapter().getView(0, null, grid).findViewById(com.example.threelibrary.R.id.notice_pic_grid_item_pic);
        idleUntil("the picked photo shown", () -> picked.getDrawable() != null);
        // Deleting position 1 removes b and leaves a and c, which is why the posted images list
        // a.png and c.png.
        grid.getAdapter().getView(1, null, grid).findViewById(com.example.threelibrary.R.id.notice_pic_grid_item_del).performClick();
        assertEquals(2, grid.getAdapter().getCount());

        write.findViewById(R.id.submit).performClick();
        Intent next = shadowOf(write).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("publish_circle_mode", -1));
        // The paths travel as one comma-separated string, two entries after the delete.
        assertEquals(2, next.getStringExtra("publish_pic_list").split(",").length);
        Robolectric.buildActivity(PublichRijiLoadingActivity.class, next).setup();
        idleUntil("the diary", () -> !server.store.table("diaries").isEmpty());
        JsonObject diary = server.store.table("diaries").get(0);
        assertEquals("宝宝会走路了", diary.get("summary").getAsString());
        assertEquals("[\"baobaoriji/article/a.png\",\"baobaoriji/article/c.png\"]", diary.get("sImages").toString());
        // Checking the upload table shows c.png was actually stored, not just listed.
        assertTrue(server.store.table("upload").toString().contains("baobaoriji/article/c.png"));
        // A successful post clears the stored draft; it is polled because this happens after the
        // server's answer.
        idleUntil("the draft cleared", () -> PrefsUtils.getObject(app, "mail", MailBean.class) == null);

        // The diary must be the first entry of data[0], the newest day in the decrypted grouped
        // answer.
        JsonObject firstDay = JsonParser.parseString(get("/diaryListGroupByDay?uuid=u-riji")).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("宝宝会走路了", firstDay.getAsJsonArray("diaryList").get(0).getAsJsonObject().get("summary").getAsString());
        String url = firstDay.getAsJsonArray("diaryList").get(0).getAsJsonObject().getAsJsonArray("sImages").get(0).getAsString();
        try (okhttp3.Response photo = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals(new File(app.getCacheDir(), "a.png").length(), photo.body().bytes().length); // the uploaded file, at the URL the answer gives
        }
    }

    @Test
    public void noPicturesPostsAtOnceAndAFailedUploadOrPostAnswersFailure() {
        Intent intent = new Intent(app, PublichRijiLoadingActivity.class)
                .putExtra("publish_circle_mode", 3).putExtra("publish_pic_list", "").putExtra("publish_pic_content", "只有文字");
        Robolectric.buildActivity(PublichRijiLoadingActivity.class, intent).setup();
        idleUntil("the text diary", () -> !server.store.table("diaries").isEmpty());
        assertEquals("[]", server.store.table("diaries").get(0).get("sImages").toString());

        // Swaps /postDiary for a 503 reply; the finally block re-registers the diary routes so
        // later tests see the normal server.
        server.handle("/postDiary", req -> new AppServer.Reply(503, "text/plain", "busy"));
        try {
            PublichRijiLoadingActivity lost = Robolectric.buildActivity(PublichRijiLoadingActivity.class, intent).setup().get();
            // A failed post finishes with result code 2003 and "result" false; the default of true
            // makes a missing extra fail.
            assertFalse(Harness.finishedWith(lost, 2003).getBooleanExtra("result", true));
        } finally {
            DiaryApi.register(server, server.store);
        }

        // Points the list at a file never created, so the upload fails before any post.
        intent.putExtra("publish_pic_list", new File(app.getCacheDir(), "gone.png").getPath());
        PublichRijiLoadingActivity loading = Robolectric.buildActivity(PublichRijiLoadingActivity.class, intent).setup().get();
        assertFalse(Harness.finishedWith(loading, 2003).getBooleanExtra("result", true));
        // Still one row, the text diary: neither failure added one.
        assertEquals(1, server.store.table("diaries").size());
    }

    @Test
    public void cancelledUploadPostsNothing() throws Exception {
        Intent intent = new Intent(app, PublichRijiLoadingActivity.class).putExtra("publish_circle_mode", 3)
                .putExtra("publish_pic_list", Harness.file(app.getCacheDir(), "slow.png", 100).getPath()).putExtra("publish_pic_content", "取消了");
        // the upload waits while the test holds the server's token table, as on a slow network
        synchronized (server.store.table("uploadToken")) {
            // Built inside the lock so the upload is already held when the back key arrives.
            PublichRijiLoadingActivity loading = Robolectric.buildActivity(PublichRijiLoadingActivity.class, intent).setup().get();
            loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Harness.clickInDialog("取消上传");
            // Cancelling finishes with 2003 and false while the upload request is still held.
            assertFalse(Harness.finishedWith(loading, 2003).getBooleanExtra("result", true));
        }
        // Once the lock is released the held upload still completes, so cancelling does not stop a
        // request already sent.
        idleUntil("the upload", () -> server.store.files.containsKey("baobaoriji/article/slow.png"));
        // Another 500 ms gives a late post time to arrive; the table must stay empty.
        long end = System.currentTimeMillis() + 500;
        idleUntil("its answer", () -> System.currentTimeMillis() > end);
        assertTrue(server.store.table("diaries").isEmpty());
    }

    @Test
    public void draftIsKeptAndEmptyOrLongTextIsRefused() {
        PrefsUtils.putObject(app, "mail", null);
        PublishRijiActivity write = Robolectric.buildActivity(PublishRijiActivity.class).setup().get();
        write.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(write).getNextStartedActivity());

        DelayEditText edit = write.findViewById(R.id.publish_circle_edit);
        edit.setText("草稿");
        // The clock is advanced by DelayEditText.DELAY so the delayed draft save runs before
        // finish; the next screen reads that draft back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DelayEditText.DELAY));
        write.finish();
        PublishRijiActivity again = Robolectric.buildActivity(PublishRijiActivity.class).setup().get();
        DelayEditText edit2 = again.findViewById(R.id.publish_circle_edit);
        assertEquals("草稿", edit2.getText().toString());

        // Trace of the limit: the 2-character draft plus 1999 makes 2001, cut to 2000 with the
        // limit toast.
        edit2.append("x".repeat(1999));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, edit2.getText().length());
        assertEquals("信件内容不能超过2000字", ShadowToast.getTextOfLatestToast());
    }

    /** A plain answer of the server stand-in, decoded. */
    private String get(String path) throws Exception {
        // Uses the app's own TrStatic.apiBaseUrl, and the body is decrypted with
        // TrStatic.decryptString before parsing.
        okhttp3.Request request = new okhttp3.Request.Builder().url(TrStatic.apiBaseUrl + path).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return TrStatic.decryptString(response.body().string());
        }
    }
}
