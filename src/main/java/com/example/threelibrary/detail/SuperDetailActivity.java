package com.example.threelibrary.detail;

import com.example.JustWebViewActivity;

/**
 * The article page (extras webUrl, webTitle). Issue 7 writes the full screen; until then the web screen shows it.
 */
public class SuperDetailActivity extends JustWebViewActivity {
}
