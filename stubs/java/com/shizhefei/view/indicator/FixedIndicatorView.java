// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.FixedIndicatorView): tabs sharing the width equally.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int currentItem;

    public FixedIndicatorView(Context context) {
        super(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        adapter.observer = this::updateTabs;
        updateTabs();
    }

    /** One tab view a page, from the adapter; the views already shown are handed back for reuse. */
    private void updateTabs() {
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.add(adapter.getView(i, i < getChildCount() ? getChildAt(i) : null, this));
        }
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            View tab = tabs.get(i);
            tab.setOnClickListener(v -> {
                int preSelect = currentItem;
                setCurrentItem(position);
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(v, position, preSelect);
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(Math.min(currentItem, Math.max(0, tabs.size() - 1)));
    }

    @Override
    public void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
            // The percent is only ever 1 or 0, unlike the library, which passes fractions while a
            // page scroll is under way.
            if (onTransitionListener != null) onTransitionListener.onTransition(getChildAt(i), i, i == item ? 1 : 0);
        }
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        setCurrentItem(currentItem);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    /** Draws the scroll bar along the bottom of the selected tab. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentItem);
        if (scrollBar == null || tab == null) return;
        View bar = scrollBar.getSlideView();
        int height = scrollBar.getHeight(tab.getHeight());
        bar.measure(MeasureSpec.makeMeasureSpec(tab.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        bar.layout(0, 0, tab.getWidth(), height);
        canvas.save();
        // Always drawn at the bottom and jumps straight to the selected tab, where the library
        // honours the scroll bar's gravity and slides it with page scrolling.
        canvas.translate(tab.getLeft(), getHeight() - height);
        bar.draw(canvas);
        canvas.restore();
    }
}
