package com.example;

import android.os.Bundle;
import android.webkit.WebView;

import com.example.threelibrary.BaseActivity;

/**
 * A web page: loads the extra "webUrl" under the title "webTitle" (or "title").
 */
public class JustWebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        titleBar = paramBundle.getString("webTitle", paramBundle.getString("title"));
        setTitle(titleBar);
        Minit(this, true);
        webView.loadUrl(paramBundle.getString("webUrl"));
    }
}
