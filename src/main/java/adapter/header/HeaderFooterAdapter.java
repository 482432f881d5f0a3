/*
 * Wraps a BaseRecyclerAdapter so a RecyclerView shows header views first, then the inner adapter's
 * rows, then footer views. Each header or footer is stored under a view-type key. getItemViewType
 * maps a position to that key, and onCreateViewHolder turns the key back into the stored View.
 * Inner positions are the outer position minus the header count, and inner row creation, binding
 * and clicks go to the inner adapter. configureSpanSize must be called after a GridLayoutManager
 * is set, so headers and footers fill a row.
 */
package adapter.header;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

/**
 * A wrapper/bridge of {@link BaseRecyclerAdapter} to support header/footer views.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all instances, so each added header gets a fresh key. Keys rise by one per header,
     * which keeps SparseArray key order equal to insertion order. Inner view types must differ
     * from header and footer keys, because onCreateViewHolder checks those keys first.
     */
    private static int nextHeaderKey = 10000000;

    private BaseRecyclerAdapter innerAdapter;
    public SparseArray headerViews;
    public SparseArray footerViews;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter type fails here with a ClassCastException.
        this.innerAdapter = (BaseRecyclerAdapter) adapter;
        headerViews = new SparseArray();
        footerViews = new SparseArray();
    }

    private RecyclerView.ViewHolder wrapViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    private boolean isFooterPosition(int position) {
        // Example: with 2 headers and 5 inner rows, positions 7 and above are footers.
        return position >= headerViews.size() + innerAdapter.getItemCount();
    }

    private boolean isFooterKey(int viewType) {
        return footerViews.indexOfKey(viewType) >= 0;
    }

    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    private boolean isHeaderKey(int viewType) {
        return headerViews.indexOfKey(viewType) >= 0;
    }

    public void addHeader(View header) {
        // SparseArray.indexOfValue compares by identity, so adding the same View twice keeps one
        // entry, but the data change is announced either way.
        if (headerViews.indexOfValue(header) < 0) {
            headerViews.put(nextHeaderKey++, header);
        }
        notifyDataSetChanged();
    }

    /**
     * Makes headers and footers span the full row when a grid layout is used.
     */
    public void configureSpanSize(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    final boolean isHeaderOrFooter = isHeaderPosition(position) || isFooterPosition(position);
                    return (isHeaderOrFooter) ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + headerViews.size() + footerViews.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // The footer index counts past the headers and inner rows, e.g. position 8 with 2
            // headers and 5 rows gives footer index 1.
            return footerViews.keyAt(position - headerViews.size() - innerAdapter.getItemCount());
        } else {
            return innerAdapter.getItemViewType(position - headerViews.size());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }

        final int innerPosition = position - headerViews.size();
        // The click reports both the inner and the outer position. The long-click listener below
        // returns true, so long presses are consumed with no further action.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                innerAdapter.onItemClick(innerPosition, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Inner rows must use adapter.ViewHolder. Header and footer holders never get this far.
        innerAdapter.bindItemAt((ViewHolder) holder, innerPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderKey(viewType)) {
            // The stored View itself is wrapped, not inflated anew.
            return wrapViewHolder((View) headerViews.get(viewType));
        } else if (isFooterKey(viewType)) {
            return wrapViewHolder((View) footerViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }
}
