/*
 * A single-column GridLayoutManager that sets the RecyclerView's measured height to an estimate of
 * its content, capped by the height the RecyclerView itself measured. recyclerView must be set
 * before layout. While adapter is null the normal grid measurement is kept.
 */
package com.example.threelibrary.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;

public class AutoHeightGridLayoutManager extends GridLayoutManager {
    public RecyclerView recyclerView;
    public BaseRecyclerAdapter adapter;
    protected AutoHeightGridLayoutManager() {
        super(null, 1);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        int width = recyclerView.getMeasuredWidth();
        int height = recyclerView.getMeasuredHeight();
        final int itemCount = state.getItemCount();
        if (adapter==null){
            return;
        }
        // When the layout state and the adapter disagree on item count, the measurement from super
        // is kept unchanged.
        if (itemCount != adapter.getCount()) {
            return;
        }

        int measuredHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            if (view != null) {
                //判断测量的高度是否大于recyclerView的高度，是的话就不再测量
                if (measuredHeight < height) {
                    // 每 4 个取一个进行测量，累加行高
                    if (i%4==0){
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                        //对子View进行测量
                        view.measure(childWidthSpec, childHeightSpec);
                        // Only items 0, 4, 8, … add height, and only while the sum is below the
                        // limit. With a 1000px RecyclerView, 10 items and 120px rows including
                        // margins, rows 0, 4 and 8 sum to 360px, and setMeasuredDimension keeps
                        // that since it is under 1000.
                        measuredHeight += view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                    }
                }
                recycler.recycleView(view);
            }
        }
        //保存测量的宽度和高度
        setMeasuredDimension(width, Math.min(height, measuredHeight));


    }
}
