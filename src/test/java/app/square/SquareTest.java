/*
 * Robolectric tests that open the app's square feeds and post detail screens against the Harness's
 * shared AppServer. Each test opens a frame with ActivityNavigator.openFrame and builds the
 * ForFrameActivity that the call started. It then waits with Harness.idleUntil for a condition on
 * the shown fragment's SquareFeed, before clicking rows and checking started intents or the
 * server's store tables. The server outlives single tests, so setUp logs out and reseeds the
 * squares, and tests that change other rows or static state undo it in finally or tearDown.
 */
package app.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.clickInDialog;
import static testing.Harness.login;
import static testing.Harness.shownFragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.baobaoriji.ForFrameActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.square2.CategorySquareFragment;
import app.square2.KanxiSquareFragment;
import app.square2.ZhoubianSquareFragment;
import app.square2.SquareFragment;
import server.AppServer;
import square.SquareListFragment;
import square.TopicSquareFragment;
import testing.Harness;

/** The feeds (frames 2004, 2005, 200501-200504), their row actions, and a post's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    /**
     * Static, so one server and its store serve every test; rows added to tables other than
     * squares stay unless a test removes them.
     */
    static final AppServer server = Harness.server();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts logged out; tests that need a user call login themselves.
        TrStatic.logout();
        Harness.reseedSquares(); // the feeds list the seeded posts; PublishCircleTest empties the table
    }

    @After
    public void tearDown() {
        // platformCode is static in TrStatic and likeReportAndAuthorCentre changes it, so it is
        // restored here for the tests that follow.
        TrStatic.platformCode = "0";
    }

    private ForFrameActivity openFrame(int code, Bundle extras) {
        ActivityNavigator.openFrame(code, extras);
        // openFrame only starts an intent. getNextStartedActivity takes that intent from the
        // shadow application, and setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(ForFrameActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The text of view id in each list row that has it. */
    private static List<String> texts(RecyclerView list, int id) {
        // Only rows currently laid out as children are read. Rows without the view, such as a
        // header, are skipped, so index 0 is the first row that has it.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static View row(SquareFeed feed, int index) {
        RecyclerView list = feed.recyclerView;
        // Feed rows are counted back from the last child, so leading header rows are skipped; for
        // example, 11 children and 10 squares make index 0 child 1. This holds only while every
        // post row is a child.
        return list.getChildAt(list.getChildCount() - feed.squares.size() + index);
    }

    private static JsonObject post(String mId) {
        // A linear scan of the stored squares that returns null when no row has that mId, which
        // the delete test uses as proof of removal.
        for (JsonObject row : server.store.table("squares")) if (mId.equals(row.get("mId").getAsString())) return row;
        return null;
    }

    @Test
    public void squareFeedPagesRefreshesAndOpensDetail() {
        SquareFeed feed = ((SquareFragment) shownFragment(openFrame(2004, new Bundle()))).squareFeed;
        Harness.idleUntil("the first page", () -> feed.squares.size() == 10);
        assertEquals("宝宝今天第一次翻身了", texts(feed.recyclerView, R.id.content).get(0));
        feed.refreshLayout.autoLoadMore();
        // Loading more brings the rest of the 14 seeded posts and marks the end; a refresh then
        // returns to one page of 10 and clears the end flag.
        Harness.idleUntil("the last page and the end", () -> feed.squares.size() == 14 && feed.noMoreData);
        feed.refreshLayout.autoRefresh();
        Harness.idleUntil("the refreshed first page", () -> feed.squares.size() == 10 && !feed.noMoreData);

        // The post's id, mId and fun travel to the detail screen as extras.
        row(feed, 0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
        assertEquals("s1", detail.getStringExtra("mId"));
        assertEquals(2, detail.getIntExtra("fun", 0));
    }

    @Test
    public void categoryFeedShowsItsHeaderAndFollows() {
        login("u200");
        Bundle extras = new Bundle();
        extras.putString("mId", "c1");
        CategorySquareFragment category = shownFragment(openFrame(2005, extras));
        TextView name = category.headerView.findViewById(R.id.item_title);
        Harness.idleUntil("header and the category's first page", () -> "育儿交流".contentEquals(name.getText()) && category.squareFeed.squares.size() == 10);
        assertEquals("关注", category.followButton.getText().toString());

        // Each click flips the label and the server's guanzhu rows: following adds a row naming
        // u200, and unfollowing leaves the table empty.
        category.followButton.performClick();
        Harness.idleUntil("followed", () -> "已关注".contentEquals(category.followButton.getText()));
        assertTrue(server.store.table("guanzhu").toString().contains("\"u200\""));
        category.followButton.performClick();
        Harness.idleUntil("unfollowed", () -> "关注".contentEquals(category.followButton.getText()));
        assertEquals("[]", server.store.table("guanzhu").toString());

        // The screen is built and destroyed while this lock is held. awaitAnswers then lets the
        // delayed header answer reach the destroyed screen, and the test passes only if that
        // raises nothing.
        synchronized (server.store.table("squareCategories")) { // the header's answer comes after the screen closed
            ActivityNavigator.openFrame(2005, extras);
            Robolectric.buildActivity(ForFrameActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        Harness.awaitAnswers();
    }

    @Test
    public void feedsWhoseHeaderIsRefusedStillOpenTheComposer() {
        login("u200");
        // mId gone has no server record, so each frame's header request is refused.
        for (int frame : new int[]{2005, 200501, 200502}) {
            Bundle extras = new Bundle();
            extras.putString("mId", "gone");
            ForFrameActivity host = openFrame(frame, extras);
            // Waiting for all answers first makes the click happen after the refusal was handled.
            Harness.awaitAnswers();
            ((Fragment) shownFragment(host)).getView().findViewById(R.id.write).performClick();
            // The composer is started for a result and still receives the feed's mId.
            Intent composer = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(PublichCircleActivity.class.getName(), composer.getComponent().getClassName());
            assertEquals("gone", composer.getStringExtra("mId"));
        }
    }

    @Test
    public void nearbyAndKanxiFeedsAndTheNamedFrames() {
        Bundle z = new Bundle();
        z.putString("mId", "z1");
        // These frames get mId and detailType extras; each feed shows one seeded post.
        z.putString("detailType", "1");
        ZhoubianSquareFragment zhoubian = shownFragment(openFrame(200501, z));
        Harness.idleUntil("周边 posts", () -> zhoubian.squareFeed.squares.size() == 1);
        assertEquals("[小区里新开了亲子乐园]", texts(zhoubian.squareFeed.recyclerView, R.id.content).toString());

        Bundle k = new Bundle();
        k.putString("mId", "k1");
        k.putString("detailType", "2");
        KanxiSquareFragment kanxi = shownFragment(openFrame(200502, k));
        TextView name = kanxi.headerView.findViewById(R.id.item_title);
        Harness.idleUntil("kanxi header and posts", () -> "儿童剧场".contentEquals(name.getText()) && kanxi.squareFeed.squares.size() == 1);

        // For frames 200503 and 200504 the test only checks that the named subclasses are shown.
        assertTrue(shownFragment(openFrame(200503, new Bundle())) instanceof SquareListFragment);
        Bundle t = new Bundle();
        t.putString("mId", "c1");
        assertTrue(shownFragment(openFrame(200504, t)) instanceof TopicSquareFragment);
    }

    @Test
    public void likeReportAndAuthorCentre() {
        login("u200");
        // Set for this test only; tearDown restores "0".
        TrStatic.platformCode = "6";
        SquareFeed feed = ((SquareFragment) shownFragment(openFrame(2004, new Bundle()))).squareFeed;
        Harness.idleUntil("the first page", () -> feed.squares.size() == 10);
        View first = row(feed, 0);
        TextView likes = first.findViewById(R.id.likes_total);
        assertEquals("2", likes.getText().toString());

        // The count on the row changes at once, before the server answers. idleUntil then waits
        // for the stored likes_total to match, and a click on liked reverses both.
        first.findViewById(R.id.unLike).performClick();
        assertEquals("3", likes.getText().toString());
        Harness.idleUntil("the like on the server", () -> post("s1").get("likes_total").getAsInt() == 3);
        first.findViewById(R.id.liked).performClick();
        assertEquals("2", likes.getText().toString());
        Harness.idleUntil("the unlike on the server", () -> post("s1").get("likes_total").getAsInt() == 2);

        // The report needs a reason picked from the dialog, after which the server stores a report
        // naming s1.
        first.findViewById(R.id.report).performClick();
        clickInDialog("广告或垃圾信息");
        Harness.idleUntil("the report", () -> server.store.table("reports").toString().contains("\"s1\""));

        // Tapping the author opens personal centre frame 2011 for the post's author, u101.
        first.findViewById(R.id.name).performClick();
        Intent centre = shadowOf(app).getNextStartedActivity();
        assertEquals(2011, centre.getIntExtra("Frame_Key", 0));
        assertEquals("u101", centre.getStringExtra("queryUuid"));
    }

    @Test
    public void ownPostIsDeletedOthersHaveNoMenu() {
        login("u300");
        // An own post whose createTime is now; the test expects it to head the first page.
        JsonObject mine = new JsonObject();
        mine.addProperty("id", 900);
        mine.addProperty("mId", "s900");
        mine.addProperty("uid", "u300");
        mine.addProperty("summary", "我的圈子");
        mine.addProperty("createTime", System.currentTimeMillis());
        mine.add("sImages", new JsonArray());
        server.store.table("squares").add(mine);
        SquareFeed feed = ((SquareFragment) shownFragment(openFrame(2004, new Bundle()))).squareFeed;
        Harness.idleUntil("my post on top", () -> feed.squares.size() == 10 && "s900".equals(feed.squares.get(0).getmId()));
        // Another user's post shows no more_fun menu.
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.more_fun).getVisibility());

        row(feed, 0).findViewById(R.id.more_fun).performClick();
        // Two clicks: first the menu item, then the confirmation dialog's button with the same
        // text.
        clickInDialog("删除");
        clickInDialog("删除");
        // Both the stored row and the feed's top entry must be gone.
        Harness.idleUntil("deleted", () -> post("s900") == null && !"s900".equals(feed.squares.get(0).getmId()));
    }

    @Test
    public void adminChangesAPostersAvatarOnAllTheirPosts() {
        // The admin user is stored both on the server and as the local userinfo, and every row
        // then shows the superAdminWrap controls.
        JsonObject admin = new JsonObject();
        admin.addProperty("uuid", "u400");
        admin.addProperty("admin", 1);
        server.store.table("users").add(admin);
        PrefsUtils.putObject(app, "userinfo", new Gson().fromJson(admin, UserInfo.class));
        try {
            SquareFeed feed = ((SquareFragment) shownFragment(openFrame(2004, new Bundle()))).squareFeed;
            Harness.idleUntil("the first page", () -> feed.squares.size() == 10);
            View first = row(feed, 0);
            assertEquals(View.VISIBLE, first.findViewById(R.id.superAdminWrap).getVisibility());

            // changeUser opens a dialog that lists avatars; picking the first must give its name
            // to the post's author.
            first.findViewById(R.id.changeUser).performClick();
            Harness.idleUntil("the avatar picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            RecyclerView avatars = Harness.layout(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
            String name = ((TextView) avatars.getChildAt(0).findViewById(R.id.name)).getText().toString();
            avatars.getChildAt(0).performClick();
            Harness.awaitToast("更换成功");
            // The change is checked on the server's stored copy of s4.
            assertEquals(name, post("s4").get("nickname").getAsString());

            // autoRefresh must start a refresh; once it ends, every u101 post in the feed carries
            // the new name.
            assertTrue(feed.refreshLayout.autoRefresh());
            Harness.idleUntil("the refreshed feed", () -> !feed.refreshLayout.isRefreshing() && feed.squares.size() == 10);
            for (SquareBean bean : feed.squares) {
                if ("u101".equals(bean.getUid())) assertEquals(name, bean.getNickname());
            }
            assertEquals(name, ((TextView) row(feed, 0).findViewById(R.id.name)).getText().toString());
        } finally {
            // Removes the admin and any u101 user row so the users table is as before; squares are
            // reseeded by setUp.
            server.store.table("users").removeIf(user -> user == admin || "u101".equals(user.get("uuid").getAsString()));
        }
    }

    @Test
    public void publishedPostComesOnTop() {
        SquareFeed feed = ((SquareFragment) shownFragment(openFrame(2004, new Bundle()))).squareFeed;
        Harness.idleUntil("the first page", () -> feed.squares.size() == 10);
        // A post built locally without an id and sent as the publishCommentBean event; the feed
        // must show it first.
        SquareBean fresh = new com.google.gson.Gson().fromJson("{summary:'刚发布的圈子',sImages:[]}", SquareBean.class);
        EventBus.getDefault().post(new EventMessage("publishCommentBean").setData(fresh));
        Harness.idleUntil("the new post on top", () -> "刚发布的圈子".equals(texts(feed.recyclerView, R.id.content).get(0)));
    }

    private SuperDetailActivity openDetail(int id, String mId, int fun) {
        // Opens a detail screen directly, with the same id, mId and fun extras that a feed row
        // sends.
        Intent open = new Intent(app, SuperDetailActivity.class).putExtra("id", id).putExtra("mId", mId).putExtra("fun", fun);
        return Robolectric.buildActivity(SuperDetailActivity.class, open).setup().get();
    }

    @Test
    public void detailShowsThePostAndItsComments() {
        // With fun 2, post s1's text heads the list, followed by its three comments in order, and
        // the post's two photos are shown.
        SuperDetailActivity square = openDetail(1, "s1", 2);
        RecyclerView list = square.findViewById(R.id.recyclerView);
        Harness.idleUntil("post and 3 comments", () -> texts(list, R.id.content).size() == 4 && texts(list, R.id.content).get(0).length() > 0);
        assertEquals("[宝宝今天第一次翻身了, 好厉害！, 我家还不会呢, 谢谢大家]", texts(list, R.id.content).toString());
        RecyclerView photos = square.detail.detailView.findViewById(R.id.recyclerView);
        assertEquals(2, photos.getChildCount());

        // With fun 26, s2 shows a video cover whose click starts a player with the post's
        // videoUrl, while s1 shows its two pictures.
        SuperDetailActivity video = openDetail(2, "s2", 26);
        Harness.idleUntil("the photo page's video cover", () -> video.detail.detailView.findViewById(R.id.zuopin_wrap).getVisibility() == View.VISIBLE);
        video.detail.detailView.findViewById(R.id.zuopin_wrap).performClick();
        assertEquals("/video/park.mp4", shadowOf(video).getNextStartedActivity().getStringExtra("videoUrl"));
        SuperDetailActivity pictures = openDetail(1, "s1", 26);
        RecyclerView grid = pictures.detail.detailView.findViewById(R.id.recyclerView);
        Harness.idleUntil("the photo page's two pictures", () -> grid.getAdapter().getItemCount() == 2);

        // id 501 with fun 1001 shows a single comment's text as the detail content.
        SuperDetailActivity discussion = openDetail(501, "s1", 1001);
        TextView content = discussion.detail.detailView.findViewById(R.id.content);
        Harness.idleUntil("the comment", () -> "好厉害！".contentEquals(content.getText()));

        // A post without comments shows comment_empty.
        SuperDetailActivity empty = openDetail(3, "s3", 2);
        Harness.idleUntil("no comments", () -> empty.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void articleOpensItsPage() {
        // fun 3 with webUrl and webTitle loads that URL into the screen's web view and shows the
        // title.
        Intent open = new Intent(app, SuperDetailActivity.class).putExtra("fun", 3).putExtra("webTitle", "六个月宝宝的辅食")
                .putExtra("mId", "a1").putExtra("webUrl", "http://localhost/h5/#/pages/editor/articleDetail?mId=a1");
        SuperDetailActivity article = Robolectric.buildActivity(SuperDetailActivity.class, open).setup().get();
        WebView web = article.findViewById(R.id.webView);
        assertEquals("http://localhost/h5/#/pages/editor/articleDetail?mId=a1", shadowOf(web).getLastLoadedUrl());
        assertEquals("六个月宝宝的辅食", ((TextView) article.findViewById(R.id.title_text)).getText().toString());
    }
}
