// Stand-in for androidx.recyclerview:recyclerview RecyclerView: creates, binds and lays out one holder per adapter item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private RecycledViewPool mPool = new RecycledViewPool();
    /** Holders of the laid-out items, in adapter position order. */
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private boolean mPopulating, mDirty;
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        // Changed holders are rebound at once here, while the real RecyclerView queues the change
        // and rebinds on its next layout pass.
        @Override
        public void onItemRangeChanged(int start, int count) {
            for (int i = start; i < start + count; i++) {
                if (mPopulating || i >= mHolders.size() || mHolders.get(i).getItemViewType() != mAdapter.getItemViewType(i)) {
                    populate();
                    return;
                }
                mAdapter.bindViewHolder(mHolders.get(i), i);
            }
            requestLayout();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        clearHolders();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        populate();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        populate();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * Does nothing here, so items always change at once; the real RecyclerView runs the given
     * animator, a DefaultItemAnimator by default.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /**
     * Ignored here; the real class keeps up to this many detached item views for reuse before they
     * go to the pool.
     */
    public void setItemViewCacheSize(int size) {
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
        mPool = pool != null ? pool : new RecycledViewPool();
    }

    private void clearHolders() {
        for (ViewHolder holder : mHolders) {
            removeView(holder.itemView);
            holder.mPosition = NO_POSITION;
            if (holder.isRecyclable()) {
                mPool.putRecycledView(holder);
            }
        }
        mHolders.clear();
    }

    /** Binds every adapter item into a holder (reusing the holder at the same position when its type matches). */
    private void populate() {
        if (mPopulating) {
            mDirty = true;
            return;
        }
        mPopulating = true;
        try {
            do {
                mDirty = false;
                List<ViewHolder> old = new ArrayList<>(mHolders);
                for (ViewHolder holder : old) {
                    removeView(holder.itemView);
                }
                mHolders.clear();
                // Unlike the real RecyclerView, every adapter item gets a bound and attached view,
                // not only the visible ones, and there is no scrolling.
                int count = mAdapter == null || mLayout == null ? 0 : mAdapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    int type = mAdapter.getItemViewType(i);
                    ViewHolder holder = null;
                    if (i < old.size() && old.get(i) != null && old.get(i).getItemViewType() == type) {
                        holder = old.set(i, null);
                    }
                    if (holder == null) {
                        holder = mPool.getRecycledView(type);
                    }
                    if (holder == null) {
                        holder = mAdapter.createViewHolder(this, type);
                    }
                    mAdapter.bindViewHolder(holder, i);
                    mHolders.add(holder);
                    attach(holder.itemView);
                }
                for (ViewHolder holder : old) {
                    if (holder != null && holder.isRecyclable()) {
                        holder.mPosition = NO_POSITION;
                        mPool.putRecycledView(holder);
                    }
                }
            } while (mDirty);
        } finally {
            mPopulating = false;
        }
        requestLayout();
        invalidate();
    }

    private void attach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        addView(view, mHolders.size() - 1,
                lp == null ? generateDefaultLayoutParams() : checkLayoutParams(lp) ? lp : generateLayoutParams(lp));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    /** Rows of spanCount columns (one column for a plain list); each row is as tall as its tallest item. */
    void defaultOnMeasure(int widthSpec, int heightSpec) {
        int spans = mLayout.spans();
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthSpec);
        int colWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight()) / spans;
        int total = 0, rowHeight = 0, used = 0, widest = 0;
        for (int i = 0; i < mHolders.size(); i++) {
            View child = mHolders.get(i).itemView;
            int span = Math.min(spans, Math.max(1, mLayout.spanSize(i)));
            if (used + span > spans) {
                total += rowHeight;
                rowHeight = 0;
                used = 0;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthSpec = width == 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(colWidth * span, MeasureSpec.EXACTLY),
                    lp.leftMargin + lp.rightMargin, spans > 1 ? LayoutParams.MATCH_PARENT : lp.width);
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            widest = Math.max(widest, (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin) / span);
            used += span;
        }
        total += rowHeight + getPaddingTop() + getPaddingBottom();
        if (width == 0) {
            width = widest * spans + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(total, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        int spans = mLayout.spans();
        int colWidth = Math.max(0, r - l - getPaddingLeft() - getPaddingRight()) / spans;
        int top = getPaddingTop(), rowHeight = 0, used = 0;
        for (int i = 0; i < mHolders.size(); i++) {
            View child = mHolders.get(i).itemView;
            int span = Math.min(spans, Math.max(1, mLayout.spanSize(i)));
            if (used + span > spans) {
                top += rowHeight;
                rowHeight = 0;
                used = 0;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + used * colWidth + lp.leftMargin;
            child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            used += span;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int start, int count) {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onItemRangeChanged(start, count);
            }
        }

        public final void notifyItemRangeInserted(int start, int count) {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onItemRangeInserted(start, count);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        /**
         * Both range callbacks forward to onChanged here, whereas the real AdapterDataObserver
         * does nothing in them by default.
         */
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;
        private boolean mRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Gives the position of the last bind; the real method returns NO_POSITION while adapter
         * changes wait for layout.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        /**
         * A plain flag here; the real method counts nested calls, so each false needs a matching
         * true.
         */
        public final void setIsRecyclable(boolean recyclable) {
            mRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mRecyclable;
        }
    }

    public static class RecycledViewPool {
        private final SparseArray<List<ViewHolder>> mScrap = new SparseArray<>();
        private final SparseIntArray mMax = new SparseIntArray();

        public void setMaxRecycledViews(int viewType, int max) {
            mMax.put(viewType, max);
            List<ViewHolder> scrap = mScrap.get(viewType);
            while (scrap != null && scrap.size() > max) {
                scrap.remove(scrap.size() - 1);
            }
        }

        public ViewHolder getRecycledView(int viewType) {
            List<ViewHolder> scrap = mScrap.get(viewType);
            return scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        }

        public void putRecycledView(ViewHolder holder) {
            int type = holder.getItemViewType();
            List<ViewHolder> scrap = mScrap.get(type);
            if (scrap == null) {
                mScrap.put(type, scrap = new ArrayList<>());
            }
            if (scrap.size() < mMax.get(type, 5) && !scrap.contains(holder)) {
                if (holder.itemView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                }
                scrap.add(holder);
            }
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Hands out item views by adapter position: the laid-out one, or a newly bound one. */
    public final class Recycler {
        public View getViewForPosition(int position) {
            if (position < mHolders.size()) {
                return mHolders.get(position).itemView;
            }
            ViewHolder holder = mPool.getRecycledView(mAdapter.getItemViewType(position));
            if (holder == null) {
                holder = mAdapter.createViewHolder(RecyclerView.this, mAdapter.getItemViewType(position));
            }
            mAdapter.bindViewHolder(holder, position);
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(generateDefaultLayoutParams());
            } else if (!checkLayoutParams(holder.itemView.getLayoutParams())) {
                holder.itemView.setLayoutParams(generateLayoutParams(holder.itemView.getLayoutParams()));
            }
            return holder.itemView;
        }

        /**
         * Does nothing here; the real method hands the view's holder back for reuse.
         */
        public void recycleView(View view) {
        }
    }

    public final class State {
        public int getItemCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        /** Columns of the arrangement. */
        int spans() {
            return 1;
        }

        /** Columns taken by the item at this position. */
        int spanSize(int position) {
            return 1;
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredDimension(widthSize, heightSize);
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }
    }

    public abstract static class ItemAnimator {
    }
}
