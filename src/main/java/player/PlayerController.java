/*
 * Fetches a music list for the given category, fun, keyword and source, and draws one tappable row
 * per item into mp3_list. A tapped row's list and index are handed to MusicService. The controller
 * registers as a MusicService listener in start() and stays registered until stop(). Each
 * onPosition callback re-marks the playing row only when the running service's queue equals this
 * page's items, so a queue from another page clears the mark.
 */
package player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldanor.baobaoriji.service.MusicService;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a category's music list from /getMusicList into the page's mp3_list, plays a tapped row
 * through MusicService and marks the row the service plays (mp3_current shows its title and place).
 */
public abstract class PlayerController implements MusicService.Listener {
    /**
     * May be null at construction; showList then falls back to MusicService.getRunning().
     */
    private MusicService musicService;
    private final Activity activity;
    private final String category;
    private final int fun;
    private final String keyword;
    private final String source;
    private View root;
    private final List<XimaMp3> items = new ArrayList<>();
    /**
     * -1 means no row is marked; the value is kept so showList can re-apply a mark made before the
     * list arrived.
     */
    private int position = -1;

    public PlayerController(MusicService musicService, Activity activity, String category, int fun, String keyword, String source) {
        this.musicService = musicService;
        this.activity = activity;
        this.category = category;
        this.fun = fun;
        this.keyword = keyword;
        this.source = source;
    }

    /**
     * Called after each successful load, once the rows are drawn; it receives a new
     * CommenCallBackBean, not the parsed response.
     */
    protected abstract void onResult(CommenCallBackBean result);

    /** The view holding mp3_list and mp3_current; the activity's window when not set. */
    public PlayerController bindTo(View root) {
        this.root = root;
        return this;
    }

    /**
     * Registers before the request so position changes arrive even while the list loads; only
     * stop() unregisters.
     */
    public void start() {
        MusicService.addListener(this);
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/getMusicList");
        params.addQueryStringParameter("category", category);
        params.addQueryStringParameter("fun", fun + "");
        params.addQueryStringParameter("keyword", keyword);
        params.addQueryStringParameter("source", source);
        TrStatic.sendRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List list = ResultParser.parseResultList(result, XimaMp3.class).getDataList();
                // Old items are cleared first, so a null data list leaves the page empty instead
                // of keeping earlier rows.
                items.clear();
                if (list != null) items.addAll(list);
                showList();
                onResult(new CommenCallBackBean());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.toast("音乐列表加载失败");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Hands the list to the service, to be played from index on. */
    public void play(int index) {
        // The list is copied before caching, so later reloads of items leave the handed-over queue
        // unchanged; the index is cached beside it.
        TrStatic.cacheList(new ArrayList<>(items));
        TrStatic.cacheInt(index);
        activity.startService(new Intent(activity, MusicService.class));
        setPosition(index);
    }

    @Override
    public void onPosition(int position) {
        // A callback after the activity is destroyed only unregisters. Otherwise the views are
        // updated on the UI thread, whatever thread the service calls from, and the mark is
        // cleared (-1) when the service plays another list.
        if (activity.isDestroyed()) stop();
        else activity.runOnUiThread(() -> setPosition(playsThisList(MusicService.getRunning()) ? position : -1));
    }

    /** Marks row index as the one playing; an index outside this list marks none and empties mp3_current. */
    public void setPosition(int index) {
        position = index;
        ViewGroup listView = find(R.id.mp3_list);
        if (listView == null) return;
        // Child i is taken as items.get(i), because showList adds the rows in order. For example,
        // index 2 with five items greys the third row and shows its title followed by (3/5).
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
        }
        TextView current = find(R.id.mp3_current);
        if (current != null) {
            // An out-of-range index such as -1 leaves every row transparent and the text empty.
            boolean inList = index >= 0 && index < items.size();
            current.setText(inList ? "正在播放：" + items.get(index).getTitle() + " (" + (index + 1) + "/" + items.size() + ")" : "");
        }
    }

    public int getPosition() {
        return position;
    }

    public void stop() {
        MusicService.removeListener(this);
    }

    private void showList() {
        ViewGroup listView = find(R.id.mp3_list);
        if (listView == null) return;
        // Old rows are removed first so a reload does not append duplicates; each row's click
        // plays the index it captured.
        listView.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View row = LayoutInflater.from(activity).inflate(R.layout.item_mp3, listView, false);
            ((TextView) row.findViewById(R.id.mp3_title)).setText(items.get(i).getTitle());
            final int index = i;
            row.setOnClickListener(v -> play(index));
            listView.addView(row);
        }
        // After drawing, the mark is restored from the running service when it plays this same
        // list, or else from a position kept by an earlier play() or setPosition.
        if (musicService == null) musicService = MusicService.getRunning();
        if (musicService != null) setPosition(playsThisList(musicService) ? musicService.getPosition() : -1);
        else if (position >= 0) setPosition(position);
    }

    /** Whether the service plays this page's list (the queue play() handed it). */
    private boolean playsThisList(MusicService service) {
        // Uses List.equals, so the lists match by equal elements in the same order, not by
        // identity.
        return service != null && service.getList().equals(items);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // Looks under root when bindTo set one, otherwise in the activity; returns null for an
        // absent id, which setPosition and showList check.
        return root != null ? (T) root.findViewById(id) : (T) activity.findViewById(id);
    }
}
