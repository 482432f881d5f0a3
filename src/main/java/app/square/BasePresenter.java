/*
 * Stores the same activity object in two fields, activity and context, so subclasses can use
 * either one.
 */
package app.square;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the list presenters: the host activity, also kept as the context for popups and images.
 */
public class BasePresenter {
    public Activity activity;
    public Context context;

    public BasePresenter(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }
}
