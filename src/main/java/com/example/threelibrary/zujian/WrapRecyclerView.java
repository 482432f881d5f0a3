/*
 * Keeps the caller's adapter apart from the one RecyclerView shows: when headers exist, a
 * HeaderFooterAdapter built around it is installed instead. Headers added before setAdapter are
 * remembered and applied later. An observer on the caller's adapter forwards data changes to the
 * wrapper and toggles a lazily made empty TextView. That TextView is an extra child, sized and
 * placed under the other children by onMeasure and onLayout.
 */
package com.example.threelibrary.zujian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.header.HeaderFooterAdapter;

/**
 * RecyclerView that shows header views above the adapter's items (the adapter is then wrapped in
 * a HeaderFooterAdapter) and an empty text while the adapter has no items.
 */
public class WrapRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();
    private Adapter innerAdapter;
    private HeaderFooterAdapter wrapAdapter;
    private TextView emptyView;
    /**
     * Only onChanged is overridden, so only notifyDataSetChanged on the inner adapter refreshes
     * the wrapper and the empty text; range notifications reach the observer's default methods.
     */
    private final AdapterDataObserver innerObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateEmptyView();
        }
    };

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaching from the old adapter keeps its changes from reaching this view after the
        // switch.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        // Cleared so that a replaced adapter never keeps a wrapper built around the old one.
        wrapAdapter = null;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(innerObserver);
            if (!headers.isEmpty()) {
                wrapAdapter = wrap(adapter);
            }
        }
        super.setAdapter(wrapAdapter != null ? wrapAdapter : adapter);
        updateEmptyView();
    }

    public void addHeaderView(View header) {
        if (!headers.contains(header)) {
            headers.add(header);
        }
        // With a wrapper present, the header goes straight into it. With only a plain adapter, a
        // wrapper is built from the whole header list. With no adapter, the header just waits in
        // headers until setAdapter.
        if (wrapAdapter != null) {
            wrapAdapter.addHeader(header);
        } else if (innerAdapter != null) {
            wrapAdapter = wrap(innerAdapter);
            super.setAdapter(wrapAdapter);
        }
    }

    private HeaderFooterAdapter wrap(Adapter adapter) {
        HeaderFooterAdapter wrapper = new HeaderFooterAdapter(adapter);
        for (View header : headers) {
            wrapper.addHeader(header);
        }
        wrapper.configureSpanSize(this);
        return wrapper;
    }

    public void setEmptyText(CharSequence text) {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            // This is 32 dp in pixels: at density 2.0 the padding is 64 px.
            int padding = (int) (32 * getResources().getDisplayMetrics().density);
            emptyView.setPadding(padding, padding, padding, padding);
        }
        emptyView.setText(text);
        updateEmptyView();
    }

    /** The empty text shows, below any headers, while there is no adapter or it has no items. */
    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = innerAdapter == null || innerAdapter.getItemCount() == 0;
        // Checking the parent keeps the view from being added twice, or removed when it was never
        // added.
        if (empty && emptyView.getParent() == null) {
            addView(emptyView, -1, generateDefaultLayoutParams());
        } else if (!empty && emptyView.getParent() == this) {
            removeView(emptyView);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (emptyView != null && emptyView.getParent() == this) {
            emptyView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The empty text's height is added under the list, and resolveSize caps the total by
            // the parent's spec: 100 px measured plus 64 px of text under an AT_MOST 150 spec
            // gives 150.
            setMeasuredDimension(getMeasuredWidth(),
                    resolveSize(getMeasuredHeight() + emptyView.getMeasuredHeight(), heightSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (emptyView != null && emptyView.getParent() == this) {
            // The text goes under the lowest other child, such as a header, or at the top padding
            // when there is none.
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != emptyView) {
                    top = Math.max(top, getChildAt(i).getBottom());
                }
            }
            emptyView.layout(0, top, emptyView.getMeasuredWidth(), top + emptyView.getMeasuredHeight());
        }
    }
}
