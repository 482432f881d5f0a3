// Stand-in for androidx.recyclerview:recyclerview DefaultItemAnimator: item changes show at once, without animation.
package androidx.recyclerview.widget;

/**
 * Empty here; the real class animates item changes.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
