/*
 * Keeps a private copy of the items and uses the layout hook chain twice: getItemViewType turns
 * each item into a layout id, and onCreateViewHolder inflates that id directly. On bind,
 * bindItemAt passes the holder's view type down the bind chain as layoutId, so the bind hooks see
 * the id the row was inflated with. The writers (setData, addData, refreshItem) change data first
 * and then send the matching notify call, so rows stay in step only when changes go through them.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over its own copy of the items. A subclass names the layout of each item (the
 * layout id is also the item's view type) and binds a row. The hooks go by several names; each
 * one by default hands over to the next, so a subclass overrides whichever it names:
 * getLayoutId, getItemLayoutId, getItemLayout, getLayoutRes, layoutFor for the layout, and bind,
 * onBind, onBindItem, bindItem, bindData, convert, convertItem for the row. A bind hook gets the
 * holder, the adapter's items, the item, its position and its layout id.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    // Owned by the adapter. The constructor and setData copy into it, so later changes to a
    // caller's collection are not seen until setData or addData runs. It is never null, so null
    // input simply means zero rows.
    protected final List<T> data = new ArrayList<>();

    // A null collection gives an empty adapter rather than a failure.
    public BaseRecyclerAdapter(Collection<? extends T> data) {
        if (data != null) {
            this.data.addAll(data);
        }
    }

    protected int getLayoutId(T item) {
        return getItemLayoutId(item);
    }

    protected int getItemLayoutId(T item) {
        return getItemLayout(item);
    }

    protected int getItemLayout(T item) {
        return getLayoutRes(item);
    }

    protected int getLayoutRes(T item) {
        return layoutFor(item);
    }

    // End of the layout chain. A subclass that overrides none of the five layout hooks fails here
    // as soon as the list asks for the view type of its first item.
    protected int layoutFor(T item) {
        throw new IllegalStateException(getClass().getName() + " names no layout for its items");
    }

    protected void bind(ViewHolder holder, List<T> items, T item, int position, int layoutId) {
        onBind(holder, items, item, position, layoutId);
    }

    protected void onBind(ViewHolder holder, List<T> items, T item, int position, int layoutId) {
        // The raw List casts only switch the static element type between the List<T> and
        // List<Object> signatures. The list passed in goes unchanged down the chain.
        onBindItem(holder, (List) items, item, position, layoutId);
    }

    protected void onBindItem(ViewHolder holder, List<Object> items, T item, int position, int layoutId) {
        bindItem(holder, (List) items, item, position, layoutId);
    }

    protected void bindItem(ViewHolder holder, List<T> items, T item, int position, int layoutId) {
        bindData(holder, (List) items, item, position, layoutId);
    }

    protected void bindData(ViewHolder holder, List<Object> items, T item, int position, int layoutId) {
        convert(holder, (List) items, item, position, layoutId);
    }

    protected void convert(ViewHolder holder, List<T> items, T item, int position, int layoutId) {
        convertItem(holder, items, item, position, layoutId);
    }

    // Default end of the bind chain does nothing, so an adapter with no bind override shows the
    // inflated layout unfilled.
    protected void convertItem(ViewHolder holder, List<T> items, T item, int position, int layoutId) {
    }

    /** A tap on a row, given by HeaderFooterAdapter: the position among the items and in the wrapped list. */
    public void onItemClick(int position, int adapterPosition) {
    }

    /** Binds the item at position into a holder that sits at adapterPosition of a wrapping adapter. */
    public void bindItemAt(ViewHolder holder, int position, int adapterPosition) {
        // position must be within 0 and getItemCount() - 1, or data.get throws
        // IndexOutOfBoundsException.
        bind(holder, data, data.get(position), position, holder.getItemViewType());
    }

    @Override
    public int getItemViewType(int position) {
        // The layout chain runs for every position. For example, items mapped to two different
        // layouts give two view types, and RecyclerView reuses a holder only for rows of the same
        // type.
        return getLayoutId(data.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id from getItemViewType. It is inflated with the parent's
        // layout params but not attached, because RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Without a wrapping adapter, the item position and the adapter position are the same
        // number.
        bindItemAt(holder, position, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getCount() {
        return data.size();
    }

    /** Replaces the items with a copy of the given ones and rebinds. */
    public void setData(Collection<? extends T> items) {
        // Clears first, so null leaves the list empty. Passing the adapter's own data list would
        // also empty it, because it is cleared before the copy.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // Rebinds every row without insert or remove animations.
        notifyDataSetChanged();
    }

    public void setItems(Collection<? extends T> items) {
        setData(items);
    }

    public void refresh(Collection<? extends T> items) {
        setData(items);
    }

    public void refreshData(Collection<? extends T> items) {
        setData(items);
    }

    /** Shows newItems in place of the items shown so far (oldItems, the caller's copy of them). */
    public void replaceData(Collection<? extends T> newItems, Collection<? extends T> oldItems) {
        setData(newItems);
    }

    /** Appends the given items after the present ones. */
    public void addData(Collection<? extends T> items) {
        // Null or empty input returns early, so no empty insert notification is sent.
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(items);
        // start is the old size. For example, 10 rows plus 5 new ones notifies positions 10 to 14
        // only, and the rows already shown are not rebound.
        notifyItemRangeInserted(start, items.size());
    }

    public void addItems(Collection<? extends T> items) {
        addData(items);
    }

    public void appendData(Collection<? extends T> items) {
        addData(items);
    }

    public void loadMore(Collection<? extends T> items) {
        addData(items);
    }

    /** Takes item index from the caller's list and rebinds that row. */
    public void refreshItem(List<? extends T> items, int index) {
        // Any out-of-range index, or a caller list whose size differs from data, falls back to a
        // full setData copy. With 5 items held, index 3 of a 5-item list updates row 3 only, while
        // a 6-item list replaces everything.
        if (index < 0 || index >= items.size() || items.size() != data.size()) {
            setData(items);
            return;
        }
        // Only this slot is copied; other entries of the caller's list are not compared or copied,
        // even if they differ.
        data.set(index, items.get(index));
        notifyItemChanged(index);
    }

    public void updateItem(List<? extends T> items, int index) {
        refreshItem(items, index);
    }

    /** Item animation and load-more belong to the list and its refresh layout; the adapter only chains. */
    public BaseRecyclerAdapter<T> setAnimationEnabled(boolean enabled) {
        return this;
    }

    public BaseRecyclerAdapter<T> setLoadMoreEnabled(boolean enabled) {
        return this;
    }

    public BaseRecyclerAdapter<T> build() {
        return this;
    }
}
