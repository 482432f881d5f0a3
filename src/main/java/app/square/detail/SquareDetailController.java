/*
 * Displays one square post as the top header of a comment list and fills it from the server.
 * initView inflates the detail layout and a comment banner, and adds both as headers of
 * dataSource.commentList. It then sets up a staggered image grid and its adapter and calls
 * loadDetail. loadDetail requests /squareDetail with squareId and userId while the host's loading
 * popup is shown. On success it fills the avatar, nickname, summary, relative time, a description
 * line and either a video cover or an image grid chosen by stype. The adapter and the image viewer
 * both read the photos field.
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
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ActivityNavigator;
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

public class SquareDetailController extends BaseSquareDetail {

    private BaseRecyclerAdapter imageAdapter;
    private final String logTag = "VideoPlayActivity";
    private String subtitle = null;
    private RelativeLayout wrapper = null;
    RecyclerView imageList;

    List photos = new ArrayList();

    public SquareDetailController(Activity activity, DetailDataSource dataSource) {
        super(activity, dataSource);
    }

    public void loadDetailStub() {
    }

    /**
     * Must run after initView, because the success handler writes into detailView, imageList and
     * imageAdapter, which initView creates. The request carries squareId as id and userId as mId;
     * string concatenation turns a null userId into the text null.
     */
    public void loadDetail() {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/squareDetail");
        params.addQueryStringParameter("id", "" + squareId);
        params.addQueryStringParameter("mId", "" + userId);
        // An empty userId only raises a toast; the request below is still sent.
        if (StringUtils.isEmpty(userId)) {
            TrStatic.toast("mId为空，请检查");
        }
        // Only onFinished dismisses the popup; onError and onCancelled do not touch it.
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
                // Only the first returned bean is displayed.
                SquareBean square = (SquareBean) list.get(0);

                // This is called before the other fields are filled; it needs detailView, which
                // initView has already inflated.
                buildDescription(square);
                // A missing avatar is swapped on the bean itself for a fixed default image URL, so
                // the header image below is given a URL.
                if (StringUtils.isEmpty(square.getAvatar())) {
                    square.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                // The content block is revealed only for a non-empty summary; otherwise it keeps
                // whatever visibility the layout gives it.
                if (!StringUtils.isEmpty(square.getSummary())) {
                    detailView.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
                    ((TextView) detailView.findViewById(R.id.content)).setText(square.getSummary());
                }

                // Only when platformCode equals "6" do the avatar and the nickname become
                // tappable. Both pass the poster's uid to ActivityNavigator.openMyCenter.
                if (TrStatic.platformCode.equals("6")) {
                    detailView.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SuperBean superBean = new SuperBean();
                            superBean.setUuid(square.getUid());
                            ActivityNavigator.openMyCenter(superBean);
                        }
                    });
                    detailView.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SuperBean superBean = new SuperBean();
                            superBean.setUuid(square.getUid());
                            ActivityNavigator.openMyCenter(superBean);
                        }
                    });
                }
                TrStatic.loadDefaultImage((ImageView) detailView.findViewById(R.id.header), square.getAvatar());
                ((TextView) detailView.findViewById(R.id.name)).setText(square.getNickname());

                // The timestamp is formatted, then rewritten as relative text. If TimeAgoUtil
                // throws ParseException, the time view keeps its layout text rather than showing
                // the absolute time.
                String time = TimeUtils.formatTimestamp(square.getCreateTime() + "");
                //替换成多久之前
                try {
                    time = TimeAgoUtil.formatRelativeString(time);
                    ((TextView) detailView.findViewById(R.id.time)).setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // sImages wins over photos: each path goes through TrStatic.fullUrl into a new
                // Photo. Only if that yields no photos is the bean's own photos list used as it
                // is. Example: two sImages paths give two Photos and getPhotos is ignored; zero
                // paths with three bean photos give those three.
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

                // stype 1 shows the video cover and opens BigVideoActivity with videoUrl on tap; 3
                // or 4 shows the image grid; any other value leaves both blocks as the layout has
                // them.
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
                    // initView set three columns, so the manager is replaced on each load.
                    // Example: 4 photos give two columns of two rows; 5 photos keep three columns.
                    imageList.setLayoutManager(new StaggeredGridLayoutManager(colNum, StaggeredGridLayoutManager.VERTICAL));
                    imageAdapter.setData(photos);
                }
            }
        });
    }

    public void initView() {
        // Inflated with no parent, so an explicit MATCH_PARENT width and WRAP_CONTENT height are
        // set before it becomes a header.
        detailView = LayoutInflater.from(context).inflate(R.layout.item_square_detail, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailView.setLayoutParams(layoutParams);
        dataSource.commentList.addHeaderView(detailView);

        View commentBanner = LayoutInflater.from(context).inflate(R.layout.comment_item_banner, null);
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        commentBanner.setLayoutParams(bannerParams);
        // Added after detailView, so the banner is the second header.
        dataSource.commentList.addHeaderView(commentBanner);

        // The grid starts at three columns; loadDetail picks the real count once the number of
        // photos is known.
        imageList = (RecyclerView) detailView.findViewById(R.id.recyclerView);
        imageList.setItemAnimator(new DefaultItemAnimator());
        imageList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        // Constructed over the current, still empty photos list; loadDetail later passes the
        // filled list in through setData.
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
                // The holder is marked not recyclable, which keeps each image view tied to the
                // position captured by its click listener.
                holder.setIsRecyclable(false);
                holder.loadImage(R.id.image, item.getImgUrl(), activity).setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new viewer over the whole photos field as it is at tap
                        // time. The viewer opens on the tapped thumbnail, with the save button and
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
                                // When the viewer moves to another page, it asks for that page's
                                // thumbnail as its return target. The holder's parent grid is
                                // tried first, then imageList if the holder is detached; with no
                                // photos the target is cleared.
                                RecyclerView parent = (RecyclerView) holder.itemView.getParent();
                                if (parent == null) {
                                    parent = imageList;
                                }
                                if (photos.size() == 0) {
                                    popupView.updateSrcView(null);
                                    return;
                                }
                                if (parent != null && parent.getChildCount() > 0) {
                                    // The page position is used directly as a child index of the
                                    // grid.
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
        imageList.setAdapter(imageAdapter);

        loadDetail();
    }

    /**
     * Static access to the private adapter for code in the same package.
     */
    static BaseRecyclerAdapter getAdapter(SquareDetailController self) {
        return self.imageAdapter;
    }


    /**
     * Composes a sentence naming the nickname and what was posted, then hands it with detailView
     * to TrStatic.bindReadClickSimple. Text plus images takes the first branch and includes the
     * image count, e.g. 3 for three sImages. Text plus a videoUrl takes the second. Everything
     * else, including a post with no summary, takes the last.
     */
    public void buildDescription(SquareBean square) {
        String result = "";
        if (StringUtils.isNotEmpty(square.getSummary()) && square.getSImages() != null && square.getSImages().size() > 0) {
            result = square.getNickname() + "发布了一条文字内容和" + square.getSImages().size() + "张图片,";
            result = result + "文字内容是:" + square.getSummary();
        } else if (StringUtils.isNotEmpty(square.getSummary()) && StringUtils.isNotEmpty(square.getVideoUrl())) {
            result = square.getNickname() + "发布了一条文字内容和一个视频,";
            result = result + "文字内容是:" + square.getSummary();
        } else {
            result = square.getNickname() + "发布了一条文字内容，内容是: " + square.getSummary();
        }
        TrStatic.bindReadClickSimple(detailView, result);
    }
}
