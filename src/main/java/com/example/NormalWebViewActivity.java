/*
 * Copies the title extra into webTitle before the parent's onCreate runs, so BaseActivity reads it
 * into paramBundle and the parent shows it.
 */
package com.example;

import android.os.Bundle;

/**
 * A web page with its title: extras webUrl and title (the agreement pages). It is the app's web
 * screen, which names the title webTitle.
 */
public class NormalWebViewActivity extends JustWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("webTitle", getIntent().getStringExtra("title"));
        super.onCreate(savedInstanceState);
    }
}
