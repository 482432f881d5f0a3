/*
 * Row holder that caches every child view it looks up in a SparseArray keyed by view id, so
 * repeated binds of a recycled row search the tree once per id. The text and image setters all go
 * through getView and return the view they changed, for further styling by the caller. Images are
 * loaded with Glide using the ImageView's own context.
 */
package adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one list row for {@link BaseRecyclerAdapter}: finds the row's views by id (once each)
 * and sets their text and images.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Lives as long as the holder. RecyclerView reuses a holder only for rows of the same layout,
     * so the cached views stay valid across rebinds.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /** A nested list's adapter kept with the row, so a rebind only swaps its data. */
    public BaseRecyclerAdapter childAdapter;
    public BaseRecyclerAdapter innerAdapter;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id is stored as null, which reads back as a miss, so it is searched again
            // on each call.
            views.put(id, view);
        }
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return (V) view;
    }

    public <V extends View> V findView(int id) {
        return getView(id);
    }

    public <V extends View> V findViewById(int id) {
        return getView(id);
    }

    public TextView setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return view;
    }

    public TextView setNumber(int id, int number) {
        return setText(id, String.valueOf(number));
    }

    public ImageView setImage(int id, String url, Context context) {
        ImageView view = getView(id);
        // Glide is bound to the ImageView's context, not to the context argument.
        Glide.with(view.getContext()).load(url).into(view);
        return view;
    }

    public ImageView setImage(int id, String url, Context context, boolean centerCrop) {
        ImageView view = setImage(id, url, context);
        // When centerCrop is false, the view keeps whatever scale type it already had, including
        // one set by an earlier bind of this recycled row.
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return view;
    }

    public ImageView loadImage(int id, String url, Context context) {
        return setImage(id, url, context);
    }

    public ImageView setImageUrl(int id, String url, Context context) {
        return setImage(id, url, context);
    }

    public void setRecyclable(boolean recyclable) {
        // RecyclerView nests these calls: every false must be matched by a true before the holder
        // can be recycled again.
        setIsRecyclable(recyclable);
    }
}
