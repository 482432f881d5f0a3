// Stand-in for ImmersionBar (com.gyf.immersionbar.ImmersionBar): status bar colour and padding for an activity.
package com.gyf.immersionbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ImmersionBar {
    private final Activity activity;
    private boolean fitsSystemWindows;
    private int statusBarColorRes, statusBarViewId;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    /** The view (usually an empty one at the top) that is sized to the status bar's height. */
    public ImmersionBar statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    /**
     * This only sets the colour, the first content child's fitsSystemWindows flag and the bar
     * view's height, and does not lay the window out under the status bar as ImmersionBar does.
     */
    public void init() {
        if (statusBarColorRes != 0) activity.getWindow().setStatusBarColor(activity.getColor(statusBarColorRes));
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (fitsSystemWindows && content != null && content.getChildCount() > 0) content.getChildAt(0).setFitsSystemWindows(true);
        View bar = statusBarViewId != 0 ? activity.findViewById(statusBarViewId) : null;
        if (bar != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            params.height = id != 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            bar.setLayoutParams(params);
        }
    }
}
