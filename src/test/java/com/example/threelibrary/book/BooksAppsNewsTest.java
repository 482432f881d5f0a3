/*
 * Exercises the book screens, the recommended apps list and app detail, the kanxi news list and
 * the DbFriend table against the shared test server. Local state is seeded through AppConfig's
 * databases and cache before a screen is built. Each test then waits with idleUntil for a server
 * answer to fill a list. Some tests hold a server table's lock to keep an answer waiting. Others
 * swap a handler for a 503 reply and restore it in finally by re-registering the BookApi routes.
 */
package com.example.threelibrary.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.awaitStarted;
import static testing.Harness.awaitToast;
import static testing.Harness.idleUntil;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.baobaoriji.KanxiNewsListActivity;
import com.example.JustWebViewActivity;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.AppsActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.database.chat.DbFriend;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.database.shelf.Book;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.otherApp.TuijianActivity;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.EncryptUtils;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import config.Constants;
import server.AppServer;
import server.BookApi;
import testing.Harness;

/** Issue 12: a book's chapters and index, the recommended apps and their download, the kanxi news list, DbFriend. */
@RunWith(RobolectricTestRunner.class)
public class BooksAppsNewsTest {
    private final AppServer server = Harness.server();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void catalogueMarksTheLastReadChapterAndOpensAChapter() throws Exception {
        History history = new History();
        // The row id is the encrypted book id joined with the user's uuid; the shelf Book below
        // uses the same key.
        history.id = EncryptUtils.encrypt("b1" + TrStatic.getUuid());
        // yuliu4 holds the reading position as JSON; c2 is the second of the chapters the server
        // lists.
        history.yuliu4 = "{\"typeCode\":1,\"data\":{\"chapterMId\":\"c2\"}}";
        AppConfig.dbReader.saveOrUpdate(history);
        Intent open = new Intent(app, BookCatalogueActivity.class).putExtra("mId", "b1").putExtra("title", "第一本").putExtra("detailType", "2");
        BookCatalogueActivity screen = Robolectric.buildActivity(BookCatalogueActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        idleUntil("three chapters", () -> list.getChildCount() == 3);
        TextView second = list.getChildAt(1).findViewById(R.id.remen_title);
        assertEquals("第2章", second.getText().toString());
        // The last read chapter, c2, is drawn red and the others black.
        assertEquals(screen.getColor(R.color.red), second.getCurrentTextColor());
        assertEquals(screen.getColor(R.color.black), ((TextView) list.getChildAt(0).findViewById(R.id.remen_title)).getCurrentTextColor());

        list.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(JustWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The chapter link is built from webBaseUrl with chapterMId, bookMId and the intent's
        // detailType.
        assertTrue(page.getStringExtra("webUrl").startsWith(AppConfig.webBaseUrl + "#/pages/book/bookDetail?chapterMId=c1&bookMId=b1&detailType=2"));
    }

    @Test
    public void bookInfoActionShowsTheIndexWithTheCurrentChapter_aChapterOpensOnlyFromTheShelf() throws Exception {
        Intent open = ActivityNavigator.createIntent(new Intent(), ActivityNavigator.ACTION_BOOK_INFO).putExtra("mId", "b1").putExtra("fromWhere", "2");
        // The action intent resolves through the manifest to BookDetailActivity.
        assertEquals(BookDetailActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // The cache key book_ plus the book id names the current chapter, c3, which is the third
        // index row.
        AppConfig.cache.putString("book_b1", "c3");
        BookDetailActivity screen = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        LinearLayout index = screen.findViewById(R.id.ll_index);
        idleUntil("the index rows", () -> index.getChildCount() == 3);
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
        // mark, present only on the current chapter's row.
        assertNotNull(((com.example.threelibrary.book.view.IndexItemView) index.getChildAt(2)).getTitleView().getCompoundDrawables()[2]);
        assertNull(((com.example.threelibrary.book.view.IndexItemView) index.getChildAt(0)).getTitleView().getCompoundDrawables()[2]);

        ((ViewGroup) index.getChildAt(0)).getChildAt(0).performClick();
        // 300 ms of looper time would reveal a delayed start; without a shelf entry no chapter
        // opens.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertNull(shadowOf(app).getNextStartedActivity());

        Book book = new Book();
        book.id = EncryptUtils.encrypt("b1" + TrStatic.getUuid());
        book.chapter = "c3";
        // A shelf Book under the same encrypted id lets the next screen open chapters.
        AppConfig.bookDb.saveOrUpdate(book);
        screen = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        LinearLayout shelfIndex = screen.findViewById(R.id.ll_index);
        idleUntil("the index rows", () -> shelfIndex.getChildCount() == 3);
        ((ViewGroup) shelfIndex.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(awaitStarted("the chapter page").getStringExtra("webUrl").contains("chapterMId=c1&bookMId=b1&detailType=2"));
    }

    @Test
    public void appsListPagesAndAnAppDownloadsItsApk() throws Exception {
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, new Intent(app, AppsActivity.class).putExtra("title", "软件推荐")).setup().get();
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        // The first page has 20 apps and loading more adds 2, so the second page holds 2 and is
        // requested with page "2".
        idleUntil("the first page", () -> list.getChildCount() == 20);
        assertTrue(((RefreshLayout) apps.findViewById(R.id.refreshLayout)).autoLoadMore());
        idleUntil("the second page", () -> list.getChildCount() == 22);
        assertEquals("2", last("/appsRecommend").get("page"));
        list.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TuijianActivity.class.getName(), detail.getComponent().getClassName());

        TuijianActivity screen;
        // Holding the lock makes /appInfo wait, so the tap lands before the info and must do
        // nothing.
        synchronized (server.store.table("apps")) { // /appInfo waits while the test holds the table: a tap before the info
            screen = Robolectric.buildActivity(TuijianActivity.class, detail).setup().get();
            screen.findViewById(R.id.down).performClick();
        }
        TextView down = screen.findViewById(R.id.down_text);
        idleUntil("the app's info", () -> down.getText().toString().equals("下载识字卡片"));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        screen.findViewById(R.id.down).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("识字卡片", shadowOf(confirm).getTitle().toString());
        // Confirming downloads the APK and starts the installer.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = awaitStarted("the installer");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String url = Constants.APP_SERVER + "/apk/a1.apk";
        // The installer gets a content URI through the app's file provider; reading that URI
        // returns the downloaded bytes.
        assertEquals("com.daldanor.baobaoriji.fileProvider", install.getData().getAuthority());
        assertEquals("APK a1 识字卡片", new String(app.getContentResolver().openInputStream(install.getData()).readAllBytes(), "UTF-8"));
        assertEquals("application/vnd.android.package-archive", app.getContentResolver().getType(install.getData()));
        // The APK URL is reported to /updateUnit after the installer starts, so it is polled.
        idleUntil("the download count", () -> last("/updateUnit") != null && url.equals(last("/updateUnit").get("url")));

        synchronized (server.store.table("apps")) { // opened again, the cached copy adds nothing before the answer
            TuijianActivity again = Robolectric.buildActivity(TuijianActivity.class, detail).setup().get();
            // While the answer waits under the lock, the cached info shows no list items.
            assertEquals(0, ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
    }

    @Test
    public void aStoreAppOpensTheAppStore() {
        TuijianActivity screen = Robolectric.buildActivity(TuijianActivity.class, new Intent(app, TuijianActivity.class).putExtra("appId", "a21")).setup().get();
        idleUntil("the app's info", () -> ((TextView) screen.findViewById(R.id.down_text)).getText().toString().equals("下载应用市场版"));
        screen.findViewById(R.id.down).performClick();
        assertEquals("market://details?id=com.example.market.app", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void kanxiListPagesRefreshesAndOpensAnArticle() {
        KanxiNewsListActivity news = Robolectric.buildActivity(KanxiNewsListActivity.class, new Intent(app, KanxiNewsListActivity.class).putExtra("mId", "k1")).setup().get();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        RefreshLayout refresh = news.findViewById(R.id.refreshLayout);
        idleUntil("the first page", () -> list.getChildCount() == 10);
        // With the 503 reply, the next page fails: a toast appears, loading stops and the list
        // stays at 10.
        server.handle("/kanxiNewsList", req -> new AppServer.Reply(503, "text/plain", "busy"));
        try {
            assertTrue(refresh.autoLoadMore());
            awaitToast("网络错误，请稍后再试");
            idleUntil("the failed page", () -> !refresh.isLoading());
        } finally {
            BookApi.register(server, server.store);
        }
        assertTrue(refresh.autoLoadMore());
        // Loading more now adds page two's 2 items: 10 plus 2 is 12.
        idleUntil("the second page", () -> list.getChildCount() == 12 && !refresh.isLoading());
        assertTrue(refresh.autoRefresh());
        // Refresh reloads page one and drops page two, so the count returns to 10 and the next
        // load more gives 12 again.
        idleUntil("the refreshed first page", () -> list.getChildCount() == 10 && !refresh.isRefreshing());
        assertTrue(refresh.autoLoadMore());
        idleUntil("the second page again", () -> list.getChildCount() == 12);

        list.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article opens in SuperDetailActivity with fun 3, its title and a URL under
        // TrStatic.baseHost.
        assertEquals(3, article.getIntExtra("fun", 0));
        assertEquals("看戏新闻 第1篇", article.getStringExtra("webTitle"));
        assertEquals(TrStatic.baseHost + "/article/n1", article.getStringExtra("webUrl"));
    }

    @Test
    public void dbFriendRowsAreSavedAndReadBack() throws Exception {
        DbFriend friend = new DbFriend();
        friend.setmId("f1");
        friend.setNickname("小明");
        friend.setRegion("北京");
        AppConfig.db.saveOrUpdate(friend);
        // findById with "f1" finds the saved row, so mId is the row's key.
        assertEquals("小明", AppConfig.db.findById(DbFriend.class, "f1").getNickname());
        Cursor rows = AppConfig.db.execQuery("select * from friend");
        // getList reads every row of the cursor and closes it.
        List<DbFriend> read = new DbFriend().getList(rows);
        assertEquals("北京", read.get(0).getRegion());
        assertTrue(rows.isClosed());
    }

    private AppServer.Request last(String path) {
        List<AppServer.Request> asked = Harness.requests(path);
        // Returns null when the path was never requested, so callers can poll before the first
        // request arrives.
        return asked.isEmpty() ? null : asked.get(asked.size() - 1);
    }
}
