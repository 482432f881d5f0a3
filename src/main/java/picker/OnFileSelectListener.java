/*
 * A callback that receives signed changes in the selection's total byte size.
 */
package picker;

/** Told the change of the selected files' total size: plus a file's size when picked, minus when dropped. */
public interface OnFileSelectListener {
    void onSelectedSizeChanged(long delta);
}
