/*
 * Hosts a DownCategoryFragment inside fragment_container of the activity_video_item_category
 * layout, adding one only when that container is still empty. EventBus messages that reach onEvent
 * are handled by the message itself; dobusiness and onDestroy add no behaviour of their own.
 */
package com.example.threelibrary.downList;

import android.content.Context;
import android.os.Bundle;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.EventMessage;

import downlist.DownCategoryFragment;
import org.greenrobot.eventbus.Subscribe;

public class DownCategoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_video_item_category);
        Minit(this);


        // Runs after setContentView so that R.id.fragment_container is already in the layout; a
        // new DownCategoryFragment is added unless the manager restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new DownCategoryFragment())
                    .commit();
        }

    }

    @Override
    public void dobusiness(Context context, int what) {

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    @Subscribe
    public void onEvent(EventMessage message) {
        // The activity adds no logic here, so whatever handle() does for this message is the whole
        // reaction.
        message.handle();
    }

}
