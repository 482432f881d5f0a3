/*
 * Runs a playback queue as a started service. onStartCommand copies the XimaMp3 items out of
 * TrStatic's cached list and plays from the cached int. When a track completes, the next one
 * starts, and every play call tells the static listeners the new position. A static reference to
 * the running instance is set in onCreate and cleared in onDestroy, so pages can call next,
 * previous, pause and resume directly. Only one MediaPlayer exists at a time, because play always
 * releases the old one first.
 */
package com.daldanor.baobaoriji.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue its starter cached with TrStatic.cacheList/cacheInt, from that position on; at
 * the end of a track it goes on with the next one. Pages follow the position through Listener.
 */
public class MusicService extends Service {
    public interface Listener {
        void onPosition(int position);
    }

    private static MusicService running;
    /**
     * Static so that pages can register before the service exists; addListener skips a listener
     * that is already in the list.
     */
    private static final List<Listener> listeners = new ArrayList<>();
    private final List<XimaMp3> list = new ArrayList<>();
    private int position = -1;
    private MediaPlayer player;
    /**
     * Set when setting the data source throws or the player reports an error; while it is true,
     * isPlaying is false and resume does nothing, until the next play clears it.
     */
    private boolean failed;

    /** The service while it runs, else null. */
    public static MusicService getRunning() {
        return running;
    }

    public static void addListener(Listener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List cached = TrStatic.getCachedList();
        // A null cache leaves the queue, the position and the current player as they were.
        if (cached != null) {
            list.clear();
            for (Object o : cached) if (o instanceof XimaMp3) list.add((XimaMp3) o);
            play(TrStatic.getCachedInt());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Plays item index of the queue; an index outside it stops playing. */
    public void play(int index) {
        release();
        // An index out of range stops playback but keeps the old position; for example, completing
        // the last of 5 tracks calls play(5), which releases the player and returns.
        if (index < 0 || index >= list.size()) return;
        position = index;
        failed = false;
        player = new MediaPlayer();
        // prepareAsync returns at once, so playback begins only when this prepared callback fires.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> play(position + 1));
        player.setOnErrorListener((mp, what, extra) -> failed = true);
        try {
            player.setDataSource(list.get(index).getPlayUrl64());
            player.prepareAsync();
        } catch (Exception e) {
            failed = true;
        }
        // Iterates over a copy so a listener may add or remove listeners inside its callback;
        // listeners are told even when the source failed to load.
        for (Listener l : new ArrayList<>(listeners)) l.onPosition(position);
    }

    public void next() {
        if (position + 1 < list.size()) play(position + 1);
    }

    public void previous() {
        if (position > 0) play(position - 1);
    }

    public void pause() {
        if (isPlaying()) player.pause();
    }

    public void resume() {
        if (player != null && !failed && !player.isPlaying()) player.start();
    }

    public boolean isPlaying() {
        return player != null && !failed && player.isPlaying();
    }

    public int getPosition() {
        return position;
    }

    public List<XimaMp3> getList() {
        return list;
    }

    /** The item at the position, or null before anything played. */
    public XimaMp3 getCurrent() {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    private void release() {
        if (player != null) player.release();
        player = null;
    }

    @Override
    public void onDestroy() {
        release();
        running = null;
        super.onDestroy();
    }
}
