/*
 * A WebView that turns JavaScript on when built, so pages loaded into it can run scripts.
 */
package web;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of a screen's H5 sheet (TrStatic.showBottomSheet).
 */
public class WebContainer extends WebView {
    public WebContainer(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
