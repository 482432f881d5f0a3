/*
 * Resolves each string resource to text in the constructor, builds the AlertDialog once and shows
 * it on demand. The tapped row's index maps back to the resource id at the same position.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A list dialog of string resources; picking a row hands its resource id to the listener.
 */
public class SelectDialog {
    private final AlertDialog dialog;

    public interface OnSelectListener {
        void onSelect(int resId);
    }

    public SelectDialog(Activity activity, int[] stringResIds, OnSelectListener listener) {
        String[] items = new String[stringResIds.length];
        for (int i = 0; i < items.length; i++) items[i] = activity.getString(stringResIds[i]);
        dialog = new AlertDialog.Builder(activity)
                .setItems(items, (d, which) -> listener.onSelect(stringResIds[which]))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
