/*
 * Measures a RecyclerView under AutoHeightGridLayoutManager with four spans and item heights of
 * 30, 50 and 20 by row. The list's height should be the sum of one item per row, capped at the
 * exact height it is given. The test assigns the manager's recyclerView and adapter fields by
 * hand. Until adapter is set, the list takes the full height it is measured with.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.AppConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppConfig.class)
public class AutoHeightGridLayoutManagerTest {

    private static int measure(RecyclerView list, int height) {
        // The width is fixed at 400 and the height is exactly the given value, so any difference
        // in the measured height comes from the manager.
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return list.getMeasuredHeight();
    }

    @Test
    public void heightIsOneItemPerRowOfFourCappedAtTheListHeight() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // the item is its own height and view type: rows of 30, 50 and 20
        BaseRecyclerAdapter<Integer> adapter = new BaseRecyclerAdapter<Integer>(Arrays.asList(30, 30, 30, 30, 50, 50, 50, 50, 20, 20)) {
            @Override
            protected int layoutFor(Integer item) {
                // The item value serves as its view type, and onCreateViewHolder uses that view
                // type as the view's height, so each item is as tall as its value.
                return item;
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, viewType));
                return new ViewHolder(view);
            }
        };
        AutoHeightGridLayoutManager manager = new AutoHeightGridLayoutManager();
        manager.setSpanCount(4);
        manager.recyclerView = list;
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // With the adapter field still unset, the manager does no row summing and the list fills
        // the 1000 it was given.
        assertEquals(1000, measure(list, 1000));
        manager.adapter = adapter;
        // Once the adapter field is set, the height is one item per row of four: 30 + 50 + 20 =
        // 100, well under the 1000 cap.
        assertEquals(100, measure(list, 1000));
        // the third row is not measured once 30 + 50 reach the list's 60
        assertEquals(60, measure(list, 60));
    }
}
