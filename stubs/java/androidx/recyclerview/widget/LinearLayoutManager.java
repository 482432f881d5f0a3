// Stand-in for androidx.recyclerview:recyclerview LinearLayoutManager: items one under another.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * Orientation and reverseLayout are ignored, unlike the real class.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
