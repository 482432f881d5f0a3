/*
 * Shows the photos of one day group as center-cropped image cells and, on tap, opens a full-screen
 * viewer over that group's photo list. The viewer reports deletions through a listener. The
 * listener removes the photo from the group's list, drops an emptied group from the fragment's
 * recentList and hands that list back to the outer adapter. While the user pages, the viewer asks
 * for the source image view of the current position so its back view has a target. The constructor
 * stores the outer adapter, the group and the inner grid as references.
 */
package app.diary.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.XPopup.CustomImageViewerPopup;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RecentPhoto;
import com.example.threelibrary.util.CommonBase;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.core.ImageViewerPopupView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

import java.util.Collection;
import java.util.List;

/**
 * Photo适配器
 *
 */
class PhotoGridAdapter extends BaseRecyclerAdapter {
    /**
     * Inner grid this adapter is attached to. It is the fallback lookup target when a cell has no
     * parent view.
     */
    final WrapRecyclerView recyclerView;
    final RecentPhotoAdapter recentAdapter;
    /**
     * Group whose photo list backs this grid; the viewer is given and deletes from this same list
     * object.
     */
    final RecentPhoto recentPhoto;
    PhotoGridAdapter(RecentPhotoAdapter recentAdapter,Collection<?> dataList,RecentPhoto recentPhoto, WrapRecyclerView recyclerView) {
        super(dataList);
        this.recentAdapter = recentAdapter;
        this.recentPhoto = recentPhoto;
        this.recyclerView = recyclerView;
    }

    @Override
    protected int getLayoutId(Object data) {
        return getItemLayout((Photo) data);
    }

    @Override
    protected void onBind(ViewHolder holder, List items, Object data, int position, int layoutId) {
        bind(holder, items, (Photo) data, position, layoutId);
    }


    protected int getItemLayout(Photo data) {
        return R.layout.fragment_square_imageview;
    }

    protected void bind(ViewHolder holder, List items, Photo data, int position, int layoutId) {
        // Keeps this cell out of recycling, so the holder and position captured by the click
        // listener stay tied to this photo.
        holder.setIsRecyclable(false);

        holder.setImage(R.id.image, data.getImgUrl(), recentAdapter.fragment.getContext(),true)
                .setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomImageViewerPopup popup = new CustomImageViewerPopup(recentAdapter.fragment.getContext());

                // 单view绑定
                popup.setJustPreview(false);
                // The viewer pages over the whole group list, and the position passed with the
                // source view picks the start page, so both index the same list.
                popup.setImageUrls(recentPhoto.getPhotoList());
                popup.setSrcView(holder.getView(R.id.image), position);
                popup.setXPopupImageLoader(new CommonBase());
                popup.isShowSaveButton(false);
                popup.isShowIndicator(false);
                //更新背后透视的ImageView
                popup.setOnUpdateBackViewListener(new CustomImageViewerPopup.OnPhotoDeleteListener() {
                    @Override
                    public void delPhoto(Photo photo, int position) {
                        // position is the viewer's index into the group list. When the last photo
                        // goes, the whole group row is removed; for example, deleting index 0 of a
                        // one-photo group leaves size 0 and the group leaves recentList.
                        recentPhoto.getPhotoList().remove(position);
                        if (recentPhoto.getPhotoList().size() == 0) {
                            recentAdapter.fragment.recentList.remove(recentPhoto);
                        }
                        // Handing recentList back to the outer adapter makes the removed photo, or
                        // the removed group row, disappear from the screen.
                        recentAdapter.fragment.getAdapter().setData(recentAdapter.fragment.recentList);
                    }
                });
                popup.setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                    @Override
                    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                        // While the cell is attached, its parent is the inner grid; once detached
                        // it is null and the grid given to the constructor is used instead.
                        RecyclerView snapshotRv = (RecyclerView) holder.itemView.getParent();
                        if (null == snapshotRv) {
                            snapshotRv = recyclerView;
                        }
                        // 更新滚动到的位置图片数据
                        if (recentPhoto.getPhotoList().size() == 0) {
                            // With the group emptied there is no cell left to return to, so the
                            // viewer gets no source view.
                            popupView.updateSrcView(null);
                        } else if (null != snapshotRv && snapshotRv.getChildCount() > 0) {
                            // The child index is taken as the photo position; ViewGroup.getChildAt
                            // returns null for an index outside the current children.
                            popupView.updateSrcView((ImageView) snapshotRv.getChildAt(position));
                            popup.refreshSrcView(popupView,position);
                        }
                    }
                });
                new XPopup.Builder(recentAdapter.fragment.getContext())
                        .asCustom(popup)
                        .show();
            }
        });
    }

}
