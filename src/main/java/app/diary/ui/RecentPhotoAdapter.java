/*
 * Outer list adapter in which each item is one RecentPhoto group, shown as a date title above a
 * nested three-column grid of its photos. Every nested grid uses the pool handed in by the
 * fragment, so square image cells can move between the grids of different groups. Each grid is
 * driven by a PhotoGridAdapter that points back to this adapter and its fragment for the context
 * and for list updates.
 */
package app.diary.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.R;
import com.example.threelibrary.model.RecentPhoto;
import com.example.threelibrary.zujian.WrapRecyclerView;

import java.util.Collection;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

/**
 * Photo适配器
 *
 */
class RecentPhotoAdapter extends BaseRecyclerAdapter {
    /**
     * Pool shared by all nested grids, created by the fragment with room for 100 square image
     * cells per view type.
     */
    final RecyclerView.RecycledViewPool recycledPool;
    final PhotoListFragment fragment;
    RecentPhotoAdapter(PhotoListFragment fragment,Collection<?> dataList, RecyclerView.RecycledViewPool recycledPool) {
        super(dataList);
        this.fragment = fragment;
        this.recycledPool = recycledPool;
    }

    @Override
    protected int getLayoutId(Object data) {
        return getItemLayout((RecentPhoto) data);
    }

    @Override
    protected void onBind(ViewHolder holder, List items, Object data, int position, int layoutId) {
        bind(holder, items, (RecentPhoto) data, position, layoutId);
    }


    protected int getItemLayout(RecentPhoto data) {
        return R.layout.item_recent_photo;
    }

    protected void bind(ViewHolder holder, List items, RecentPhoto recentPhoto, int position, int layoutId) {
        WrapRecyclerView recyclerView = holder.getView(R.id.itemRecyclerView);
        // Turns off nested scrolling for the inner grid, so scroll gestures are left to the outer
        // list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setRecycledViewPool(recycledPool);
        recyclerView.setItemViewCacheSize(100);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Rows with a null or empty photo list stop here, with no title and no grid adapter (a
        // recycled row drops the ones of its previous group).
        if (recentPhoto.getPhotoList() == null || recentPhoto.getPhotoList().size() <= 0) {
            holder.setText(R.id.photo_date, "");
            recyclerView.setAdapter(null);
            return;
        }
        if (recentPhoto.getPhotoList().size() != 1 && recentPhoto.getPhotoList().size() != 2) {
            recentPhoto.getPhotoList().size();
        }
        holder.setText(R.id.photo_date,recentPhoto.getTitle());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        // A holder that already has a child adapter only swaps in this group's list; otherwise a
        // new grid adapter is built around the group.
        BaseRecyclerAdapter adapter = holder.childAdapter;
        if (adapter == null) {
            recyclerView.setAdapter(new PhotoGridAdapter(this, recentPhoto.getPhotoList(),recentPhoto, recyclerView)
                    .setAnimationEnabled(false)
                    .build());
        } else {
            adapter.setData(recentPhoto.getPhotoList());
        }
    }

}
