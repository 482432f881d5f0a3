package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.zujian.WrapRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRecyclerAdapterTest {
    private static final int ROW = android.R.layout.simple_list_item_1;
    private Activity activity;
    private WrapRecyclerView list;
    private final List<String> clicks = new ArrayList<>();

    /** Overrides the hooks under two of their names, with a typed helper, as the list screens do. */
    private class NamesAdapter extends BaseRecyclerAdapter<String> {
        NamesAdapter(List<String> names) {
            super(names);
        }

        @Override
        protected int getLayoutRes(String name) {
            return ROW;
        }

        @Override
        protected void convert(ViewHolder holder, List items, String name, int position, int layoutId) {
            holder.setText(android.R.id.text1, position + ":" + name + "/" + items.size());
        }

        @Override
        public void onItemClick(int position, int adapterPosition) {
            clicks.add(position + "@" + adapterPosition);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new WrapRecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
    }

    private String text(int child) {
        return ((TextView) list.getChildAt(child).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void bindsOneRowPerItemAndKeepsItsOwnCopyOnAddAndRefresh() {
        List<String> names = new ArrayList<>(Arrays.asList("a", "b"));
        NamesAdapter adapter = new NamesAdapter(names);
        list.setAdapter(adapter);
        assertEquals(2, list.getChildCount());
        assertEquals("1:b/2", text(1));

        // The caller appends to its own list and hands only the new page to the adapter.
        List<String> page = Arrays.asList("c");
        names.addAll(page);
        adapter.addData(page);
        assertEquals(3, list.getChildCount());
        assertEquals("2:c/3", text(2));

        View firstRow = list.getChildAt(0);
        names.set(0, "z");
        adapter.refreshItem(names, 0);
        assertEquals("0:z/3", text(0));
        assertSame(firstRow, list.getChildAt(0));

        adapter.setData(Arrays.asList("x"));
        assertEquals(1, list.getChildCount());
        assertEquals("0:x/1", text(0));
    }

    @Test
    public void headersComeFirstAndRowClicksGiveBothPositions() {
        NamesAdapter adapter = new NamesAdapter(Arrays.asList("a", "b"));
        list.setAdapter(adapter);
        TextView header = new TextView(activity);
        list.addHeaderView(header);

        assertEquals(3, list.getChildCount());
        assertSame(header, list.getChildAt(0));
        assertEquals("0:a/2", text(1));
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("1@2"), clicks);

        adapter.addData(Arrays.asList("c"));
        assertEquals(4, list.getChildCount());
        assertSame(header, list.getChildAt(0));
        assertEquals("2:c/3", text(3));
    }

    @Test
    public void emptyTextShowsUntilItemsArrive() {
        NamesAdapter adapter = new NamesAdapter(new ArrayList<>());
        list.setAdapter(adapter);
        list.setEmptyText("没有任何图片收藏哦");
        assertEquals(1, list.getChildCount());
        assertEquals("没有任何图片收藏哦", ((TextView) list.getChildAt(0)).getText().toString());

        adapter.setData(Arrays.asList("a"));
        assertEquals(1, list.getChildCount());
        assertEquals("0:a/1", text(0));
    }

    @Test
    public void gridPlacesItemsInRowsOfSpanCount() {
        list.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(new NamesAdapter(Arrays.asList("a", "b", "c", "d")));
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 300, list.getMeasuredHeight());

        View a = list.getChildAt(0), c = list.getChildAt(2), d = list.getChildAt(3);
        assertEquals(100, a.getWidth());
        assertEquals(200, c.getLeft());
        assertEquals(a.getTop(), c.getTop());
        assertEquals(0, d.getLeft());
        assertEquals(a.getBottom(), d.getTop());
        assertEquals(d.getBottom(), list.getMeasuredHeight());
        assertNotSame(a, d);
        assertTrue(a.getHeight() > 0);
    }
}
