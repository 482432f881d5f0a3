/*
 * Drives the main screen end to end under Robolectric against the fake AppServer, whose tables
 * each test seeds before launching HomeActivity. Helpers seed users and diaries, launch the screen
 * through its navigation intent, find a tab's fragment by its "position" argument and count the
 * day rows of a diary list after forcing a layout. Tests then click real views, wait with
 * idleUntil for asynchronous server round trips, and check both the views and the server's stored
 * rows or recorded requests. The login helper writes the same user to local prefs and to the
 * server, so both sides agree on who is signed in.
 */
package com.daldanor.baobaoriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.clickInDialog;
import static testing.Harness.findText;
import static testing.Harness.idleUntil;
import static testing.Harness.layout;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.R;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shizhefei.view.indicator.FixedIndicatorView;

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

/** The main screen: its four tabs, the diary list, a diary row, the fun categories, the user's pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * One day in milliseconds, used to place seeded diaries on chosen days.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Every test talks to this server, so setUp clears the tables the tests seed.
     */
    private final AppServer server = Harness.server();
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.spUtil.putString("friendsMessage", "1");
        // Emptying both tables leaves each test with only the rows it seeds itself.
        server.store.table("diaries").clear();
        server.store.table("users").clear();
    }

    // ---- helpers ----

    private void login(String uuid, String nickname, String tel) {
        UserInfo user = new UserInfo();
        user.setUuid(uuid);
        user.setNickname(nickname);
        user.setTel(tel);
        // The app reads the signed-in user from the "userinfo" pref, while the server row lets
        // server-side lookups find the same uuid; the phone number stays only on the client.
        PrefsUtils.putObject(app, "userinfo", user);
        JsonObject row = new JsonObject();
        row.addProperty("uuid", uuid);
        row.addProperty("nickname", nickname);
        server.store.table("users").add(row);
    }

    /** A diary posted by uid, daysAgo days before now (plus minutes), with photos. */
    private JsonObject diary(String mId, String uid, long createTime, int likes, String... images) {
        // The returned object is the one put in the table, so tests read likes_total and table
        // membership straight from it to see server-side changes.
        JsonObject d = new JsonObject();
        d.addProperty("id", server.store.nextId());
        d.addProperty("mId", mId);
        d.addProperty("uid", uid);
        d.addProperty("nickname", "妈妈" + uid);
        d.addProperty("summary", "日记 " + mId);
        d.addProperty("createTime", createTime);
        d.addProperty("stype", 3);
        d.addProperty("likes_total", likes);
        JsonArray sImages = new JsonArray();
        for (String image : images) sImages.add(image);
        d.add("sImages", sImages);
        server.store.table("diaries").add(d);
        return d;
    }

    /**
     * Launches through the navigation intent rather than by class, so the test also covers how the
     * app reaches this screen.
     */
    private HomeActivity launchHome() {
        Intent intent = ActivityNavigator.createIntent(new Intent(), ActivityNavigator.ACTION_HOME);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Fails early if the manifest no longer routes the home action to HomeActivity.
        assertEquals(HomeActivity.class.getName(), info.activityInfo.name);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return home;
    }

    private Fragment page(int position) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The default of -1 skips fragments that carry arguments but no position.
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position) return f;
        }
        throw new AssertionError("no page " + position);
    }

    private void selectTab(int position) {
        FixedIndicatorView tabs = home.findViewById(R.id.tabmain_indicator);
        tabs.getChildAt(position).performClick();
        ViewPager pager = home.findViewById(R.id.tabmain_viewPager);
        // Waits for both the pager to switch and the page's view to exist, since the fragment is
        // created lazily after the click.
        idleUntil("tab " + position, () -> pager.getCurrentItem() == position && page(position).getView() != null);
    }

    private RecyclerView diaryList(int position) {
        return page(position).getView().findViewById(R.id.recyclerView);
    }

    /** The day rows (not headers) of a diary list, laid out. */
    private int dayRows(RecyclerView list) {
        // Rows become children only after a layout pass, so counting without it would see none.
        layout(list);
        int n = 0;
        // Only day rows carry week_layout, so header rows drop out of the count.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.week_layout) != null) n++;
        return n;
    }

    // ---- jobs ----

    @Test
    public void mainScreenShowsFourTabsAndEachTabItsPage() {
        launchHome();
        FixedIndicatorView tabs = home.findViewById(R.id.tabmain_indicator);
        String[] titles = {"日记列表", "更多内容", "系统消息", "个人信息"};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        // The diary page loads without a tab click because it is the first page.
        idleUntil("the diary page", () -> page(0).getView().findViewById(R.id.recyclerView) != null);
        selectTab(1);
        idleUntil("the fun page", () -> page(1).getView().findViewById(R.id.categoryRecyclerView) != null);
        selectTab(3);
        assertNotNull(page(3).getView().findViewById(R.id.settings_entries));
    }

    @Test
    public void diaryListPagesNewestFirstRefreshesAndShowsEmptyText() {
        // Midnight of today (minutes and seconds are left as they are), from which the seeded
        // times are laid out.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        // Yesterday's start is the newest day, so the first row must show yesterday's date.
        long yesterday = day.getTimeInMillis() - DAY;
        // Times step back 12 hours from 14:00 yesterday: i=0 at 14:00 and i=1 at 02:00 yesterday,
        // i=2 and i=3 the day before, giving two diaries on each of six days.
        for (int i = 0; i < 12; i++) diary("d" + i, "u1", yesterday + 14 * 3600_000L - i * DAY / 2, 0);
        launchHome();
        RecyclerView list = diaryList(0);
        idleUntil("the first page", () -> dayRows(list) > 0);
        assertEquals(5, dayRows(list));   // 10 diaries, two a day, 5 days
        TextView firstDay = list.getChildAt(0).findViewById(R.id.day);
        // The newest day comes first, so the first row's day-of-month matches yesterday's.
        assertEquals(new java.text.SimpleDateFormat("d").format(new java.util.Date(yesterday)), firstDay.getText().toString());

        SmartRefreshLayout refresh = page(0).getView().findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        // The second page holds the last two diaries, which make a sixth day.
        idleUntil("the second page", () -> dayRows(list) == 6);
        // The request count is taken before the next load so the wait below can tell when the
        // third request was sent.
        int asked = Harness.requests("/diaryListGroupByDay").size();
        assertTrue(refresh.autoLoadMore());
        idleUntil("the third page's request", () -> Harness.requests("/diaryListGroupByDay").size() > asked);
        idleUntil("the end of the list", () -> !refresh.isLoading());
        // The third page came back empty, so the layout no longer loads more.
        assertFalse(refresh.autoLoadMore());

        server.store.table("diaries").clear();
        // With the table cleared, a refresh must replace the list with the empty-list text.
        assertTrue(refresh.autoRefresh());
        idleUntil("the empty list", () -> findText(list, "日记列表为空\t\n点击右上角加号开始写日记") != null);
        assertEquals(0, dayRows(list));

        // The album screen's "addPhotoList" (days of photos) is not the diary list's.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.example.threelibrary.util.EventMessage()
                .setType("addPhotoList").setData(new java.util.ArrayList<>(List.of(new com.example.threelibrary.model.RecentPhoto()))));
        // An event of another screen's type must neither add rows nor hide the empty text.
        assertEquals(0, dayRows(list));
        assertNotNull(findText(list, "日记列表为空\t\n点击右上角加号开始写日记"));
    }

    @Test
    public void diaryRowLikesDeletesReportsAndOpens() {
        login("me", "我", "13800000000");
        long now = System.currentTimeMillis();
        JsonObject mine = diary("mine", "me", now - 60_000, 2, "/img/c1.jpg", "/img/z1.jpg");
        diary("other", "u2", now - 120_000, 0);
        launchHome();
        RecyclerView list = diaryList(0);
        // Both diaries were posted minutes ago, so they fall on the same day row.
        idleUntil("the rows", () -> dayRows(list) == 1);
        RecyclerView rows = list.getChildAt(0).findViewById(R.id.itemRecyclerView);
        // The nested list of a day's diaries fills only as the outer list lays out again, so each
        // poll re-runs the layout.
        idleUntil("the diaries of the day", () -> {
            dayRows(list);
            return rows.getChildCount() == 2;
        });
        View row = rows.getChildAt(0);
        // Row 0 is the diary posted 60 seconds ago, the newer one.
        assertEquals("日记 mine", ((TextView) row.findViewById(R.id.content)).getText().toString());

        row.findViewById(R.id.unLike).performClick();
        // The count rises from 2 to 3 on the click itself, before the server answers.
        assertEquals("3", ((TextView) row.findViewById(R.id.likes_total)).getText().toString());
        idleUntil("the like on the server", () -> mine.get("likes_total").getAsInt() == 3);
        row.findViewById(R.id.liked).performClick();
        assertEquals("2", ((TextView) row.findViewById(R.id.likes_total)).getText().toString());
        idleUntil("the unlike on the server", () -> mine.get("likes_total").getAsInt() == 2);

        row.findViewById(R.id.report).performClick();
        clickInDialog("其他");
        // The report goes to the server as a row in "reports" carrying the diary's mId.
        idleUntil("the report", () -> Harness.copies(server.store.table("reports")).stream().anyMatch(r -> "mine".equals(r.get("mId").getAsString())));

        RecyclerView photos = row.findViewById(R.id.itemRecyclerView);
        // A fresh layout pass gives the row's photo list its children.
        dayRows(list);
        ImageView photo = photos.getChildAt(0).findViewById(R.id.image);
        idleUntil("the photo fetched from the server", () -> photo.getDrawable() != null);
        assertEquals(32, photo.getDrawable().getIntrinsicWidth()); // the seeded picture's size
        photos.getChildAt(0).performClick();
        // Tapping a photo opens a dialog, which is closed so later clicks reach the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.parent).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.JustWebViewActivity", web.getComponent().getClassName());
        // The detail page is opened in the web view, and its URL must end with this diary's mId.
        assertTrue(web.getStringExtra("webUrl"), web.getStringExtra("webUrl").contains("#/pages/baobaoriji/baobaorijiDetail?") && web.getStringExtra("webUrl").endsWith("mId=mine"));

        // Row 1 belongs to another user, so its own-diary menu is hidden.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.more_fun).getVisibility());
        row.findViewById(R.id.more_fun).performClick();
        // The first click picks delete from the menu and the second confirms it.
        clickInDialog("删除");
        clickInDialog("删除");
        idleUntil("the diary deleted on the server", () -> !server.store.table("diaries").contains(mine));
        idleUntil("the row gone", () -> {
            dayRows(list);
            return rows.getChildCount() == 1;
        });
    }

    @Test
    public void funTabOpensItsEntriesBehindTheChecks() {
        launchHome();
        selectTab(1);
        // The fun page lists three categories, the first being statistics.
        RecyclerView categories = page(1).getView().findViewById(R.id.categoryRecyclerView);
        idleUntil("the categories", () -> layout(categories).getChildCount() == 3);
        assertEquals("日记统计", ((TextView) categories.getChildAt(0).findViewById(R.id.remen_title)).getText().toString());

        // With this cache value set to "off", the first click asks about the switch before
        // anything opens.
        AppConfig.cache.putString("CacheKey_Recommend_Switch_1005", "off");
        categories.getChildAt(0).findViewById(R.id.parent).performClick();
        clickInDialog("开启");
        idleUntil("the switch back on", TrStatic::isRecommendSwitchOff);

        // Earlier starts are dropped so the next lookup sees only what this click started.
        shadowOf(app).clearNextStartedActivities();
        categories.getChildAt(0).findViewById(R.id.parent).performClick();
        // No user is stored yet, so the click goes to the login screen instead.
        assertEquals("com.example.threelibrary.login.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A user without a phone number is enough to pass the checks.
        login("me", "我", null);
        categories.getChildAt(0).findViewById(R.id.parent).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webUrl").contains("#/pages/baobaoriji/baobaorijiSimpleStatistics?"));
        categories.getChildAt(1).findViewById(R.id.parent).performClick();
        Intent frame = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNavigator.ACTION_FRAME, frame.getAction());
        // Category 1 opens the frame screen with this frame key rather than a web page.
        assertEquals(2033, frame.getIntExtra("Frame_Key", 0));
        categories.getChildAt(2).findViewById(R.id.parent).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webUrl").contains("#/pages/baobaoriji/baobaorijiCalendar?"));
    }

    @Test
    public void profileShowsTheUsersDiariesAndSettingsTheUserOrLogin() {
        long now = System.currentTimeMillis();
        diary("m1", "me", now - 60_000, 0);
        diary("o1", "u2", now - 120_000, 0);
        launchHome();
        selectTab(3);
        View settings = page(3).getView();
        // With nobody signed in the settings page shows the login button.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.login).getVisibility());
        settings.findViewById(R.id.login).performClick();
        assertEquals("com.example.threelibrary.login.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        login("me", "我", "13800000000");
        // The activity is built again from the same intent so the settings page reads the newly
        // stored user.
        home = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
        selectTab(3);
        settings = page(3).getView();
        assertEquals(View.GONE, settings.findViewById(R.id.login).getVisibility());
        assertEquals("我", ((TextView) settings.findViewById(R.id.name)).getText().toString());
        assertEquals("13800000000", ((TextView) settings.findViewById(R.id.tel)).getText().toString());

        selectTab(2);
        RecyclerView list = diaryList(2);
        idleUntil("my diaries", () -> dayRows(list) == 1 && findText(list, "我") != null);
        // The user's tab asks the diary endpoint for one user's list by passing listByuuid.
        assertTrue(Harness.requests("/diaryListGroupByDay").stream().anyMatch(r -> "me".equals(r.get("listByuuid"))));
    }
}
