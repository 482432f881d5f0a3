/*
 * Drives the search flow end to end under Robolectric. The entry screen turns a typed query into a
 * SearchContentActivity start, and that activity shows one tab per Category, each hosting a
 * fragment whose list is filled from the AppServer store held by the Harness. The helpers open
 * each screen from a Bundle, the way the app passes its extras. They pick a tab by ViewPager
 * index, then use idleUntil to wait for the fragment's view and an exact row count, because
 * results arrive asynchronously. All tests share the server's store, so setUp empties cunMembers,
 * and tests that change a table or TrStatic.apiBaseUrl restore it in finally.
 */
package com.example.threelibrary.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.findText;
import static testing.Harness.idleUntil;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.JustWebViewActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.Category;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fragment.DefaultSearchFragment;
import server.AppServer;
import testing.Harness;
import village.search.BookSearchFragment;
import village.search.VillageSearchFragment;

/** The search entry, the result tabs by category, village joining, over the server stand-in's search data. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The server comes from the Harness, so its store tables outlive a single test; assertions
     * read those tables directly rather than going through the app.
     */
    private final AppServer server = Harness.server();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Empty at the start of every test, so the join test can read row 0 as its own member and
        // the refusal test can assert the table stays empty.
        server.store.table("cunMembers").clear();
    }

    private String login() {
        // The store's id counter makes every login a distinct user, and the uuid is returned so a
        // test can match it against the stored member row.
        String uuid = "u" + server.store.nextId();
        Harness.login(uuid);
        return uuid;
    }

    /** The search entry as SearchCategoryActivity opens it, with its categories loaded. */
    private SearchParentBaseActivity openEntry() {
        Bundle bundle = new Bundle();
        bundle.putInt("categoryTypes", 10001);
        SearchParentBaseActivity entry = Robolectric.buildActivity(SearchParentBaseActivity.class,
                new Intent(app, SearchParentBaseActivity.class).putExtras(bundle)).setup().visible().get();
        // The entry loads its categories asynchronously; waiting for exactly three keeps the
        // search action from firing while the list is still empty.
        idleUntil("the categories", () -> entry.categoryList.size() == 3);
        return entry;
    }

    private SearchContentActivity openResults(String query, Category... tabs) {
        Bundle bundle = new Bundle();
        bundle.putString("searchContent", query);
        // putSerializable takes a Serializable, which the List interface is not, so the tabs are
        // copied into an ArrayList.
        bundle.putSerializable("categoryList", new ArrayList<>(List.of(tabs)));
        return Robolectric.buildActivity(SearchContentActivity.class,
                new Intent(app, SearchContentActivity.class).putExtras(bundle)).setup().visible().get();
    }

    private static Category tab(String name, int cType) {
        // Gson fills the fields directly from JSON, with cSecondType fixed at 1; tab("村庄", 20008)
        // parses {"name":"村庄","cType":20008,"cSecondType":1}. The name is spliced in unescaped, so
        // it must contain no quote or backslash.
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"cType\":" + cType + ",\"cSecondType\":1}", Category.class);
    }

    /** Selects the tab of the fragment class and waits for its list to hold count rows. */
    private <F extends Fragment> RecyclerView select(SearchContentActivity results, int index, Class<F> cls, int count) {
        ((ViewPager) results.findViewById(R.id.fragment_tabmain_viewPager)).setCurrentItem(index);
        // The pager creates its fragments lazily on selection, so this waits for both the fragment
        // being added and its view existing; fragments are found by class because their tags are
        // not known here.
        idleUntil(cls.getSimpleName(), () -> fragment(results, cls) != null && fragment(results, cls).getView() != null);
        RecyclerView list = fragment(results, cls).getView().findViewById(R.id.recyclerView);
        // Rows arrive after the view exists, so the wait is on the exact count, including zero for
        // a tab where nothing matches.
        idleUntil(count + " rows", () -> list.getChildCount() == count);
        return list;
    }

    private static <F extends Fragment> F fragment(SearchContentActivity results, Class<F> cls) {
        // Returns the first fragment of that class in the activity's manager, or null, which is
        // what lets select's wait keep polling until the pager has created it.
        for (Fragment f : results.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    @Test
    public void query_opensATabPerCategory_pagedResults_emptyText() {
        SearchParentBaseActivity entry = openEntry();
        entry.commonTitleBar.getCenterSearchEditText().setText("村");
        entry.commonTitleBar.getCenterSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The started intent is only recorded, not launched, so the results activity is built by
        // hand from that same intent and inherits its extras.
        Intent opened = shadowOf(entry).getNextStartedActivity();
        assertEquals(SearchContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("村", opened.getStringExtra("searchContent"));

        SearchContentActivity results = Robolectric.buildActivity(SearchContentActivity.class, opened).setup().visible().get();
        ViewGroup tabs = results.findViewById(R.id.fragment_tabmain_indicator);
        // One tab per category that openEntry waited for, in category order, so child 1 is the
        // second tab.
        assertEquals(3, tabs.getChildCount());
        assertEquals("村庄", ((TextView) tabs.getChildAt(1)).getText().toString());

        // 日记: the plain list of the matching posts.
        RecyclerView diaries = select(results, 0, DefaultSearchFragment.class, 1);
        assertEquals("桃花村春游", ((TextView) diaries.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // 村庄: 24 villages, 20 on the first page, the rest on load-more.
        RecyclerView villages = select(results, 1, VillageSearchFragment.class, 20);
        ((RefreshLayout) fragment(results, VillageSearchFragment.class).getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        idleUntil("the second page", () -> villages.getChildCount() == 24);
        // Child index 3 is the fourth village in the list, so its title ends in 4.
        assertEquals("杭州  ·  幸福村4", ((TextView) villages.getChildAt(3).findViewById(R.id.item_title)).getText().toString());
        // 书籍: no book matches.
        select(results, 2, BookSearchFragment.class, 0);
        TextView none = fragment(results, BookSearchFragment.class).getView().findViewById(R.id.no_content);
        // The empty text becomes visible only after the zero-row result has come back, so its
        // visibility is waited for rather than asserted at once.
        idleUntil("the empty text", () -> none.getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到你要的内容吆,请换一个搜索词重新搜索。或者你可以反馈给客服吆。", none.getText().toString());
        // Tapping the empty text finishes the results activity, sending the user back to the
        // entry.
        none.performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void blankQuery_isRefused() {
        SearchParentBaseActivity entry = openEntry();
        // A query made only of spaces counts as empty: the entry shows a toast and starts nothing.
        entry.commonTitleBar.getCenterSearchEditText().setText("  ");
        entry.commonTitleBar.getCenterSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Harness.awaitToast("请输入搜索内容");
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void village_tapOpensMap_joinConfirmedRecordedAndClosesSearch() {
        // Joining needs a logged-in user, and the stored member row must carry this uuid.
        String uuid = login();
        // The entry is opened as well so the test can check that a successful join closes both
        // search screens.
        SearchParentBaseActivity entry = openEntry();
        SearchContentActivity results = openResults("桃花", tab("村庄", 20008));
        RecyclerView list = select(results, 0, VillageSearchFragment.class, 1);
        View row = list.getChildAt(0);

        row.findViewById(R.id.parent).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(JustWebViewActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("webUrl").contains("#/pages/map/map"));
        // The mId carries the village id 31, the same id the join later stores as cunId.
        assertTrue(map.getStringExtra("webUrl").contains("mId=cun31"));

        // The join button is shown on the row for a user who has not yet joined a village.
        assertEquals(View.VISIBLE, row.findViewById(R.id.in_cun).getVisibility());
        row.findViewById(R.id.in_cun).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(findText(confirm.getWindow().getDecorView(), "是否要加入桃花村") != null);
        findText(confirm.getWindow().getDecorView(), "确定加入").performClick();

        // A successful join does four things: it shows the welcome toast, stores the member row
        // with uuid and cunId, sets the local joined flag, and finishes both search screens with
        // the loading popup hidden.
        Harness.awaitToast("欢迎加入——桃花村");
        JsonObject member = server.store.table("cunMembers").get(0);
        assertEquals(uuid, member.get("uuid").getAsString());
        assertEquals("31", member.get("cunId").getAsString());
        assertTrue(TrStatic.checkVillageJoined(false));
        idleUntil("the search screens closed", () -> results.isFinishing() && entry.isFinishing());
        assertFalse(fragment(results, VillageSearchFragment.class).loadingPopup.isShow());
    }

    /** Confirms the join on the row and waits until the loading popup came and went. */
    private void confirmJoin(View row, VillageSearchFragment page) {
        row.findViewById(R.id.in_cun).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "确定加入").performClick();
        // Waiting for a dialog newer than the confirm dialog, then for the loading popup to hide,
        // makes sure the join actually started and ended before the next step, rather than passing
        // before anything ran.
        idleUntil("the join's end", () -> ShadowDialog.getLatestDialog() != confirm && !page.loadingPopup.isShow());
    }

    @Test
    public void join_refusedOrUnreachable_closesThePopupAndJoinsNothing() {
        login();
        SearchContentActivity results = openResults("桃花", tab("村庄", 20008));
        View row = select(results, 0, VillageSearchFragment.class, 1).getChildAt(0);
        VillageSearchFragment page = fragment(results, VillageSearchFragment.class);
        List<JsonObject> villages = server.store.table("search:20008");
        // The last row of the village search table is removed, so the first join runs against a
        // server that refuses it. The table is shared, so the row is put back in finally.
        JsonObject gone = villages.remove(villages.size() - 1);
        String api = TrStatic.apiBaseUrl;
        try {
            confirmJoin(row, page);
            // No service is expected on this address, so the second join fails as a network error
            // and shows the toast below.
            TrStatic.apiBaseUrl = "http://localhost:1";
            confirmJoin(row, page);
            Harness.awaitToast("网络错误，请稍后再试");
        } finally {
            villages.add(gone);
            TrStatic.apiBaseUrl = api;
        }
        // One more second of idling lets any delayed toast or finish run before the test asserts
        // that nothing was joined and the results screen stayed open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(server.store.table("cunMembers").isEmpty());
        assertFalse(TrStatic.checkVillageJoined(false));
        assertFalse(results.isFinishing());
    }

    @Test
    public void questionMarkInTheQuery_isSearchedFor() {
        // The query ends in ?, which must reach the server inside the path rather than start a
        // query string; the wait below expects exactly one request per category with the ? in
        // place.
        SearchContentActivity results = openResults("桃花?", tab("村庄", 20008), tab("书籍", 20007));
        select(results, 0, VillageSearchFragment.class, 0);
        select(results, 1, BookSearchFragment.class, 0);
        idleUntil("both searches", () -> Harness.requests("/searchContent/20008/1/桃花?").size() == 1
                && Harness.requests("/searchContent/20007/1/桃花?").size() == 1);
        TextView none = fragment(results, BookSearchFragment.class).getView().findViewById(R.id.no_content);
        idleUntil("no book", () -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void book_opensItsInfo() {
        SearchContentActivity results = openResults("桃花", tab("书籍", 20007));
        View row = select(results, 0, BookSearchFragment.class, 1).getChildAt(0);
        // The row shows the book's description text from the search data.
        assertEquals("晋太元中，武陵人捕鱼为业", ((TextView) row.findViewById(R.id.tv_describe)).getText().toString());
        row.findViewById(R.id.parent).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        // The info screen is started by action string. The book id and the fromWhere value travel
        // as string extras.
        assertEquals("android.intent.action.d.BookInfoActivity", info.getAction());
        assertEquals("b1", info.getStringExtra("mId"));
        assertEquals("3", info.getStringExtra("fromWhere"));
    }
}
