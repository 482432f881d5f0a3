/*
 * Displays one square post above a comment list and fills it from the server. initView inflates
 * the detail layout and a comment banner, adds both as headers of dataSource.commentList, prepares
 * a staggered image grid and its adapter, then calls loadDetail. loadDetail requests /squareDetail
 * with squareId and userId while the host's loading popup is shown. On success it fills the
 * avatar, nickname, summary, relative time and either a video cover or an image grid chosen by
 * stype. Avatar and nickname get no tap handlers here.
 */
package app.square.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import app.square.DetailDataSource;
import com.example.threelibrary.R;
import com.example.threelibrary.XPopup.CustomImageViewerPopup;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.CommonBase;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeAgoUtil;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SquareDetailView extends BaseSquareDetail {

    private BaseRecyclerAdapter imageAdapter;
    private final String logTag = "VideoPlayActivity";
    private String subtitle = null;
    private RelativeLayout wrapper = null;
    RecyclerView imageList;

    List photos = new ArrayList();

    public SquareDetailView(Activity activity, DetailDataSource dataSource) {
        super(activity, dataSource);
    }

    /**
     * Depends on initView having created detailView, imageList and imageAdapter, since the success
     * handler writes to all three. squareId goes out as id and userId as mId, and a null userId
     * becomes the text null.
     */
    public void loadDetail() {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/squareDetail");
        params.addQueryStringParameter("id", "" + squareId);
        params.addQueryStringParameter("mId", "" + userId);
        // The toast is only a warning; the request is sent either way.
        if (StringUtils.isEmpty(userId)) {
            TrStatic.toast("m 为空，请检查");
        }
        // Dismissed only in onFinished, not in onError or onCancelled.
        loadingPopup.show();
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingPopup.dismiss();
            }

            @Override
            public void onSuccess(String result, int cacheStatus) {
                // A deleted post answers with an empty list: nothing is filled.
                List list = ResultParser.parseResultList(result, SquareBean.class).getDataList();
                if (list == null || list.isEmpty()) return;
                // Only the first bean of the list is used.
                SquareBean square = (SquareBean) list.get(0);

                // An empty avatar is replaced on the bean by a fixed default image URL before the
                // header image loads.
                if (StringUtils.isEmpty(square.getAvatar())) {
                    square.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                // Without a summary, the content block stays as the layout defines it.
                if (!StringUtils.isEmpty(square.getSummary())) {
                    detailView.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
                    ((TextView) detailView.findViewById(R.id.content)).setText(square.getSummary());
                }
                TrStatic.loadDefaultImage((ImageView) detailView.findViewById(R.id.header), square.getAvatar());
                ((TextView) detailView.findViewById(R.id.name)).setText(square.getNickname());

                // createTime is formatted, then turned into relative text; on ParseException the
                // time view is left untouched rather than showing the absolute form.
                String time = TimeUtils.formatTimestamp(square.getCreateTime() + "");
                //替换成多久之前
                try {
                    time = TimeAgoUtil.formatRelativeString(time);
                    ((TextView) detailView.findViewById(R.id.time)).setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Photos come from sImages first, each path expanded by TrStatic.fullUrl. The
                // bean's photos list is used as it is only when sImages produce none. Example: one
                // sImages path yields one Photo even if getPhotos holds five.
                photos.clear();
                if (null != square.getSImages() && square.getSImages().size() > 0) {
                    photos = new ArrayList();
                    for (int i = 0; i < square.getSImages().size(); i++) {
                        Photo photo = new Photo();
                        photo.setImgUrl(TrStatic.fullUrl(square.getSImages().get(i)));
                        photos.add(photo);
                    }
                }
                if (photos.size() == 0 && null != square.getPhotos() && square.getPhotos().size() > 0) {
                    photos = square.getPhotos();
                }

                // stype 1 shows the cover and opens BigVideoActivity on tap with the post's
                // videoUrl; 3 and 4 show the grid; other values change neither block.
                if (square.getStype() == 1) {
                    detailView.findViewById(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                    TrStatic.loadDefaultImage((ImageView) detailView.findViewById(R.id.video), square.getCover());
                    detailView.findViewById(R.id.zuopin_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "视频内容");
                            bundle.putString("videoUrl", square.getVideoUrl());
                            intent.putExtras(bundle);
                            intent.setClass(activity, BigVideoActivity.class);
                            activity.startActivity(intent);
                        }
                    });

                } else if (square.getStype() == 3 || square.getStype() == 4) {
                    detailView.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);

                    // one column for a single image, two for 2 or 4 images, otherwise three
                    int colNum = 3;
                    if (photos.size() == 1) {
                        colNum = 1;
                    } else if (photos.size() == 2 || photos.size() == 4) {
                        colNum = 2;
                    }
                    // Example: 1 photo gives one full-width column, 2 or 4 give two columns, and 3
                    // or 6 give three.
                    imageList.setLayoutManager(new StaggeredGridLayoutManager(colNum, StaggeredGridLayoutManager.VERTICAL));
                    imageAdapter.setData(photos);
                }
            }
        });
    }

    public void initView() {
        // Inflated without a parent, so width and height params are set by hand before it is added
        // as a header.
        detailView = LayoutInflater.from(context).inflate(R.layout.item_square_detail, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailView.setLayoutParams(layoutParams);
        dataSource.commentList.addHeaderView(detailView);

        View commentBanner = LayoutInflater.from(context).inflate(R.layout.comment_item_banner, null);
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        commentBanner.setLayoutParams(bannerParams);
        // The banner is added after the detail view, making it the second header.
        dataSource.commentList.addHeaderView(commentBanner);

        imageList = (RecyclerView) detailView.findViewById(R.id.recyclerView);
        imageList.setItemAnimator(new DefaultItemAnimator());
        // Three columns is only a starting value; loadDetail sets the column count from the number
        // of photos.
        imageList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        // Starts on the still-empty photos list; loadDetail supplies the loaded list through
        // setData.
        this.imageAdapter = new BaseRecyclerAdapter(photos) {

            @Override
            protected int getItemLayoutId(Object item) {
                return layoutIdFor((Photo) item);
            }

            @Override
            protected void onBindItem(ViewHolder holder, List items, Object item, int position, int layoutId) {
                bindItem(holder, items, (Photo) item, position, layoutId);
            }

            protected int layoutIdFor(Photo photo) {
                return R.layout.fragment_square_imageview;
            }

            protected void bindItem(ViewHolder holder, List items, Photo item, int position, int layoutId) {
                // Not recyclable, so each holder keeps its image and the position that its click
                // listener captured.
                holder.setIsRecyclable(false);
                holder.loadImage(R.id.image, item.getImgUrl(), activity).setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new viewer is built on each tap. It reads the photos field at that
                        // moment and opens on the tapped thumbnail, with the save button and
                        // indicator hidden.
                        CustomImageViewerPopup popup = new CustomImageViewerPopup(activity);
                        popup.setImageUrls(photos);
                        popup.setSrcView((ImageView) holder.getView(R.id.image), position);
                        popup.setXPopupImageLoader(new CommonBase());
                        popup.isShowSaveButton(false);
                        popup.isShowIndicator(false);
                        popup.setOnUpdateBackViewListener(new CustomImageViewerPopup.OnPhotoDeleteListener() {
                            @Override
                            public void delPhoto(Photo photo, int position) {

                            }
                        });

                        popup.setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                // Supplies the thumbnail the viewer animates back to after paging:
                                // the holder's parent grid, or imageList when the holder has no
                                // parent. An empty photos list clears the target instead. The page
                                // position is used directly as a child index.
                                RecyclerView parent = (RecyclerView) holder.itemView.getParent();
                                if (parent == null) {
                                    parent = imageList;
                                }
                                if (photos.size() == 0) {
                                    popupView.updateSrcView(null);
                                    return;
                                }
                                if (parent != null && parent.getChildCount() > 0) {
                                    popupView.updateSrcView((ImageView) parent.getChildAt(position));
                                    popup.refreshSrcView(popupView, position);
                                }
                            }
                        });
                        new XPopup.Builder(activity).asCustom(popup).show();
                    }
                });
            }
        };
        // The adapter is attached before loadDetail runs, so setData in the success handler has a
        // grid to fill.
        imageList.setAdapter(imageAdapter);

        loadDetail();
    }

    /**
     * Static package-level access to the private image adapter.
     */
    static BaseRecyclerAdapter getAdapter(SquareDetailView self) {
        return self.imageAdapter;
    }
}
