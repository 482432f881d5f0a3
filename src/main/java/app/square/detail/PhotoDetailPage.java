/*
 * Builds the header of a square photo or video post detail screen. initView inflates the detail
 * layout and a comment banner, adds both as header views of the data source's comment list, sets
 * up an image grid whose taps open a full-screen viewer, and then calls loadPhotoDetail. That
 * method sends a cached request for squareId and userId. On success it fills the summary, avatar,
 * nickname and relative time, rebuilds the photos field from the post, and then uses the post type
 * to show either a video cover that starts a player or a grid sized by the photo count. The
 * loading popup stays up until the request ends. initView has to run first, because the callback
 * reads detailView, recyclerView and adapter.
 */
package app.square.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.lxj.xpopup.core.ImageViewerPopupView;

import app.square.DetailDataSource;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/*
取得数据，依次更新
*/
public class PhotoDetailPage extends BaseSquareDetail {

    private final String tag = "VideoPlayActivity";
    private RelativeLayout contentLayout = null;
    private String title = null;
    private BaseRecyclerAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Starts empty and is passed to the adapter in initView; loadPhotoDetail later replaces it
     * with a new list.
     */
    List<Photo> photos = new ArrayList<Photo>();
    public String memberId;

    public PhotoDetailPage(Activity activity, DetailDataSource dataSource) {
        super(activity, dataSource);

    }

    public void loadPhotoDetail() {
        // The post id and member id are sent as query strings; concatenation turns a null id into
        // the text "null".
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/getPhotoDetail");
        params.addQueryStringParameter("id", squareId + "");
        params.addQueryStringParameter("mId", userId + "");
        // Only a toast; the parameter is already added, so the request is still sent.
        if (StringUtils.isEmpty(userId)) {
            TrStatic.toast("m 为空，请检查");
        }
        // Shown before sending and dismissed only in onFinished.
        loadingPopup.show();
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            // Cancel and error do nothing, so after a failure the header keeps its layout defaults
            // and no grid or video is shown.
            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result, int cacheStatus) {
                // Unlike the discussion page, this parses a SquareBean and shows its summary, not
                // a content field.
                SquareBean bean = (SquareBean) ResultParser.parseResult(result, SquareBean.class).getData();
                // Fixed fallback avatar, so the image loader always gets a URL.
                if (StringUtils.isEmpty(bean.getAvatar())) {
                    bean.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                // content_wrap is only revealed when a summary exists.
                if (!StringUtils.isEmpty(bean.getSummary())) {
                    detailView.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
                    TextView tv = (TextView) detailView.findViewById(R.id.content);
                    tv.setText(bean.getSummary());
                }
                ImageView view = (ImageView) detailView.findViewById(R.id.header);
                TrStatic.loadDefaultImage(view, bean.getAvatar());

                TextView nickname = (TextView) detailView.findViewById(R.id.name);
                nickname.setText(bean.getNickname());

                // Timestamp to formatted date to relative text; a parse failure leaves the time
                // view unchanged and prints the trace.
                String formattedTime = TimeUtils.formatTimestamp(bean.getCreateTime() + "");
                try {
                    String relativeTime = TimeAgoUtil.formatRelativeString(formattedTime);
                    TextView timeView = (TextView) detailView.findViewById(R.id.time);
                    timeView.setText(relativeTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The field is replaced rather than filled. Click handlers read the field when
                // tapped, so they see this list. The adapter only gets it through setData in the
                // picture branch below. A post without a photo list gets one from its sImages.
                photos = bean.getPhotos() != null ? bean.getPhotos() : new ArrayList<Photo>();
                // sImages is only used when the post has no photo list. Each entry goes through
                // fullUrl, so relative paths work; when a photo list exists, sImages is ignored.
                if (bean.getPhotos() == null && bean.getSImages() != null) {
                    for (String image : bean.getSImages()) {
                        Photo photo = new Photo();
                        photo.setImgUrl(TrStatic.fullUrl(image));
                        photos.add(photo);
                    }
                }

                /**
                 * 动态类型：（1：视频动态；3、4：图片）
                 */
                if (bean.getStype() == 1) {
                    //如果是视频类型
                    detailView.findViewById(R.id.zuopin_wrap).setVisibility(View.VISIBLE);

                    // For video posts only the cover image is loaded; the grid is not filled.
                    ImageView imageView = (ImageView) detailView.findViewById(R.id.video);
                    TrStatic.loadDefaultImage(imageView, bean.getCover());
                    //点击播放视频
                    detailView.findViewById(R.id.zuopin_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The player gets a fixed title and the video URL from the bean
                            // captured by this callback, so taps after a reload still use that
                            // earlier response.
                            Intent intent = new Intent();
                            Bundle bundleObject = new Bundle();
                            bundleObject.putString("title", "视频内容");
                            bundleObject.putString("videoUrl", bean.getVideoUrl());
                            intent.putExtras(bundleObject);
                            intent.setClass(activity, BigVideoActivity.class);
                            activity.startActivity(intent);
                        }
                    });

                } else if (bean.getStype() == 3 || bean.getStype() == 4) {
                    // Types 3 and 4 both show the image grid; any other type leaves the video and
                    // image sections as the layout defines them.
                    detailView.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);
                    //按图片数量决定列数
                    int gridSize = 3;
                    // Column count by photo count: 1 photo gives one column, 2 or 4 give two (4
                    // becomes a 2x2 block), and any other count, such as 0, 3, 5 or 9, keeps
                    // three.
                    if (photos.size() == 1) {
                        gridSize = 1;
                    } else if (photos.size() == 4 || photos.size() == 2) {
                        gridSize = 2;
                    }
                    // Replaces the three-column manager that initView set, so the count chosen
                    // above takes effect.
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(gridSize, StaggeredGridLayoutManager.VERTICAL));
                    // Hands the rebuilt list to the adapter; until this runs, the adapter still
                    // holds the original empty list.
                    adapter.setData(photos);
                }
            }

            @Override
            public void onFinished() {
                loadingPopup.dismiss();
            }
        });
    }

    /**
     * 配合xml，读取数据并且显示
     */
    public void initView() {
        // Inflated without a parent, so these explicit params are the only layout params it gets.
        detailView = LayoutInflater.from(context).inflate(R.layout.item_square_detail, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        detailView.setLayoutParams(layoutParams);
        // The detail view goes in before the banner, so the banner sits between the post and the
        // comments.
        dataSource.commentList.addHeaderView(detailView);
        View banner = LayoutInflater.from(context).inflate(R.layout.comment_item_banner, null);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dataSource.commentList.addHeaderView(banner);

        recyclerView = (RecyclerView) detailView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Temporary three-column layout; loadPhotoDetail sets the final column count once the
        // photo count is known.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new BaseRecyclerAdapter<Photo>(photos) {
            @Override
            protected int getLayoutId(Photo item) {
                return R.layout.fragment_square_imageview;
            }

            @Override
            protected void bindData(ViewHolder holder, List<Object> items, Photo item, int position, int layoutId) {
                // Rows are not recycled, so the holder and position captured by the click listener
                // stay matched to this cell.
                holder.setRecyclable(false);
                holder.setImageUrl(R.id.image, item.getImgUrl(), activity)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomImageViewerPopup popup = new CustomImageViewerPopup(activity);
                        // Reads the photos field at tap time, so the viewer gets the list that
                        // loadPhotoDetail built.
                        popup.setImageUrls(photos);
                        popup.setSrcView((ImageView) holder.getView(R.id.image), position);
                        popup.setXPopupImageLoader(new CommonBase());
                        popup.isShowSaveButton(false);
                        popup.isShowIndicator(false);
                        // Delete callbacks from the viewer are ignored; the grid is never changed
                        // from inside it.
                        popup.setOnUpdateBackViewListener(new CustomImageViewerPopup.OnPhotoDeleteListener() {
                            @Override
                            public void delPhoto(Photo photo, int position) {
                            }
                        });
                        popup.setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                // When the viewer pages to another image, this finds the grid cell
                                // at that position so the viewer can animate back to it; if the
                                // holder is detached it uses the page's grid.
                                RecyclerView parentList = (RecyclerView) holder.itemView.getParent();
                                //如果holder不是正确的
                                if (parentList == null) {
                                    parentList = recyclerView;
                                }
                                //没有图片时不指定来源视图
                                if (photos.size() == 0) {
                                    popupView.updateSrcView(null);
                                } else {//空的也不要使用
                                    if (parentList != null) {
                                        ImageView currView = null;
                                        if (parentList.getChildCount() > 0) {
                                            // Child index is treated as the adapter position; this
                                            // holds while every cell is laid out, which is the
                                            // case for grids of up to nine items.
                                            currView = (ImageView) parentList.getChildAt(position);
                                            popupView.updateSrcView(currView);
                                            popup.refreshSrcView(popupView, position);
                                        }
                                    }
                                }
                            }
                        });

                        new XPopup.Builder(activity)
                                .asCustom(popup)
                                .show();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        // Loading comes last, so detailView, recyclerView and adapter all exist before onSuccess
        // uses them.
        loadPhotoDetail();
    }


    /**
     * Stores the id only; none of the methods shown here read memberId.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
