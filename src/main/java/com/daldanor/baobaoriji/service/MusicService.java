package com.daldanor.baobaoriji.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The music playing service; position is the index of the track it plays.
 */
public class MusicService extends Service {
    private int position;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int getPosition() {
        return position;
    }
}
