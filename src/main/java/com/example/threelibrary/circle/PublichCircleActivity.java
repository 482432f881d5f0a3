package com.example.threelibrary.circle;

import com.daldanor.baobaoriji.PublichCunCircleActivity;

/** The library's name for the post composer (extras title, needSelectTag; mId or fromCunId). */
public class PublichCircleActivity extends PublichCunCircleActivity {
}
