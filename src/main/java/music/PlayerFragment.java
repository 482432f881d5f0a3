/*
 * Mirrors the running MusicService: show builds one row per queued song, highlights the playing
 * index, and fills in the current-song line and the play button's label. The fragment is a service
 * listener while its view exists. It redraws on every position change, on resume and after
 * play/pause. With no running service or no current song, only the no-music message shows.
 */
package music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.daldanor.baobaoriji.service.MusicService;
import com.example.threelibrary.R;
import com.example.threelibrary.model.XimaMp3;

/**
 * Frame 2014 (and Mp3Activity): the queue MusicService plays, its current song and place, with
 * previous, play/pause and next.
 */
public class PlayerFragment extends Fragment implements MusicService.Listener {
    public PlayerFragment() {
        super(R.layout.fragment_player);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These buttons do nothing when no service is running.
        view.findViewById(R.id.mp3_prev).setOnClickListener(v -> {
            if (MusicService.getRunning() != null) MusicService.getRunning().previous();
        });
        view.findViewById(R.id.mp3_next).setOnClickListener(v -> {
            if (MusicService.getRunning() != null) MusicService.getRunning().next();
        });
        view.findViewById(R.id.mp3_play).setOnClickListener(v -> {
            MusicService service = MusicService.getRunning();
            if (service == null) return;
            if (service.isPlaying()) service.pause();
            else service.resume();
            // Redrawn at once so the play button's label matches the new state.
            show();
        });
        MusicService.addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        show();
    }

    @Override
    public void onDestroyView() {
        // Unregistered here, pairing with the registration in onViewCreated, so callbacks stop
        // once the view is gone.
        MusicService.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPosition(int position) {
        // post runs show on the view's UI thread, whatever thread calls this; without a view the
        // update is dropped.
        if (getView() != null) getView().post(this::show);
    }

    /** Shows the service's queue and marks the song it plays. */
    public void show() {
        View view = getView();
        if (view == null) return;
        MusicService service = MusicService.getRunning();
        TextView current = view.findViewById(R.id.mp3_current);
        ViewGroup list = view.findViewById(R.id.mp3_list);
        // Cleared first, so even the early return leaves no stale rows.
        list.removeAllViews();
        if (service == null || service.getCurrent() == null) {
            current.setText("没有正在播放的音乐");
            return;
        }
        for (int i = 0; i < service.getList().size(); i++) {
            XimaMp3 mp3 = service.getList().get(i);
            View row = LayoutInflater.from(view.getContext()).inflate(R.layout.item_mp3, list, false);
            ((TextView) row.findViewById(R.id.mp3_title)).setText(mp3.getTitle());
            row.setBackgroundColor(i == service.getPosition() ? Color.LTGRAY : Color.TRANSPARENT);
            // The loop counter keeps changing, so each click lambda needs its own final copy.
            final int index = i;
            row.setOnClickListener(v -> service.play(index));
            list.addView(row);
        }
        // The position is zero-based, hence the +1: position 0 of 5 songs shows "(1/5)".
        current.setText("正在播放：" + service.getCurrent().getTitle() + " (" + (service.getPosition() + 1) + "/" + service.getList().size() + ")");
        ((TextView) view.findViewById(R.id.mp3_play)).setText(service.isPlaying() ? "暂停" : "播放");
    }
}
