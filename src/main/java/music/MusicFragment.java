/*
 * Once the view exists, creates a PlayerController over the running MusicService for the chosen
 * category, binds it to the view and starts it. The controller is stopped when the view is
 * destroyed.
 */
package music;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.daldanor.baobaoriji.service.MusicService;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CommenCallBackBean;

import player.PlayerController;

/**
 * Frame 2013: the music list of the argument "category" (default "wuqu"); a tapped song plays
 * through MusicService and the playing row stays marked.
 */
public class MusicFragment extends Fragment {
    public PlayerController player;

    public MusicFragment() {
        super(R.layout.fragment_music);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Falls back to "wuqu" both when there are no arguments and when the key is missing.
        String category = args == null || args.getString("category") == null ? "wuqu" : args.getString("category");
        player = new PlayerController(MusicService.getRunning(), getActivity(), category, 1201, "", "") {
            // Results that reach onResult are ignored.
            @Override
            protected void onResult(CommenCallBackBean result) {
            }
        }.bindTo(view);
        player.start();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onViewCreated assigned player.
        if (player != null) player.stop();
        super.onDestroyView();
    }
}
