/*
 * Builds its layout in code: a title TextView filled from the webTitle extra (empty when absent)
 * above a full-size WebView with JavaScript on. The plain WebViewClient keeps link clicks inside
 * the view instead of handing them to a browser. The page loads last, after Minit has bound the
 * activity.
 */
package com.example;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.BaseActivity;

/**
 * A web page of the server's H5 app: extras webUrl and webTitle.
 */
public class JustWebViewActivity extends BaseActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(paramBundle.getString("webTitle", ""));
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Runs after setContentView, because Minit looks up the title_text view in the content
        // that is already set.
        Minit(this);
        webView.loadUrl(paramBundle.getString("webUrl"));
    }
}
