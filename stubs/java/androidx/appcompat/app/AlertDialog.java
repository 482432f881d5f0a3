// Stand-in for androidx.appcompat's AlertDialog: the framework AlertDialog and its Builder under the androidx name.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Here create() yields the framework AlertDialog, not this class as in appcompat.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
