package com.example.threelibrary.downList;

import android.content.Context;
import android.os.Bundle;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.EventMessage;

import downlist.DownCategoryFragment;
import jb.m_2;

/**
 * Hosts a single DownCategoryFragment and hands every received EventMessage to its own handle().
 */
public class DownCategoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_video_item_category);
        Minit(this);
        getResources();


        // Runs after setContentView so that R.id.fragment_container is already in the layout; a
        // new DownCategoryFragment is created on every onCreate.
        getSupportFragmentManager().l()
                .b(R.id.fragment_container, new DownCategoryFragment())
                .h();

    }

    @Override
    public void dobusiness(Context mContext, int requestTag) {

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    @m_2
    public void onEvent(EventMessage message) {
        message.handle();
    }

}
