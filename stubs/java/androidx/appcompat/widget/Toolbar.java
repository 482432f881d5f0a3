// Stand-in for androidx.appcompat's Toolbar: the framework Toolbar under the androidx name.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    /**
     * Only the framework's android: attributes are read, whereas appcompat's Toolbar reads
     * app:title and its other app: attributes.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
