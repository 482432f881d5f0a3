// Stand-in for androidx.recyclerview:recyclerview StaggeredGridLayoutManager: items in rows of spanCount columns.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private int mSpanCount;

    /**
     * Orientation is ignored, unlike the real class.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount;
    }

    @Override
    int spans() {
        return Math.max(1, mSpanCount);
    }
}
