/*
 * Each resume rebuilds the list from the local database: load queries the DownFile rows of the
 * current uuid, optionally filtered by category. Each row is inflated with its title and a kind
 * label. Category "4" counts as music and opens Mp3DownActivity; any other value opens
 * VideoDownActivity. An empty result shows down_empty.
 */
package downlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.R;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.down.VideoDownActivity;
import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * The download category page: this user's downloads (of the argument "cateGory" when given),
 * newest first, each with its kind; a tap opens the music or the video download list.
 */
public class DownCategoryFragment extends Fragment {
    public DownCategoryFragment() {
        super(R.layout.fragment_down_category);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so downloads finished or deleted on other screens show up on
        // return.
        ViewGroup list = getView().findViewById(R.id.down_list);
        list.removeAllViews();
        List<DownFile> files = load();
        getView().findViewById(R.id.down_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        for (DownFile file : files) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_down_category, list, false);
            boolean music = "4".equals(file.getCateGory());
            ((TextView) row.findViewById(R.id.down_title)).setText(file.getTitle());
            ((TextView) row.findViewById(R.id.down_kind)).setText(music ? "音乐" : "视频");
            row.setOnClickListener(v -> startActivity(new Intent(getContext(), music ? Mp3DownActivity.class : VideoDownActivity.class)));
            list.addView(row);
        }
    }

    private List<DownFile> load() {
        // With no arguments, or no "cateGory" key, all of the user's downloads are listed.
        String category = getArguments() == null ? null : getArguments().getString("cateGory");
        try {
            // The true argument sorts created_at in descending order, newest first.
            List<DownFile> files = category == null
                    ? AppConfig.db.selector(DownFile.class).where("uuid", "=", TrStatic.getUuid()).orderBy("created_at", true).findAll()
                    : AppConfig.db.selector(DownFile.class).where("uuid", "=", TrStatic.getUuid()).and("cateGory", "=", category).orderBy("created_at", true).findAll();
            // A null query result and any database exception both become an empty list, which
            // shows the empty view.
            return files == null ? new ArrayList<>() : files;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
