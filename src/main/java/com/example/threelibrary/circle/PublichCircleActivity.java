package com.example.threelibrary.circle;

import com.example.threelibrary.BaseActivity;

/**
 * PLACEHOLDER until the issue "Publishing a post to a village circle" brings the publish screen
 * (extras mId, title, needSelectTag, canSelectTag; result 3302): on merge, take that file.
 */
public class PublichCircleActivity extends BaseActivity {
}
