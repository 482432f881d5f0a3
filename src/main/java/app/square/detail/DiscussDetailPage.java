/*
 * Builds the header of a square discussion detail screen. initView inflates the detail layout and
 * a comment banner, adds both as header views of the data source's comment list, sets up a
 * three-column image grid whose taps open a full-screen viewer, and then calls loadDiscussDetail.
 * That method sends a cached request for squareId and userId, keeps the loading popup up until the
 * request ends, and on success writes the content, avatar, nickname and relative time into
 * detailView. initView has to run first, because the callback reads detailView. The photos list is
 * shared by the grid adapter and the viewer.
 */
package app.square.detail;

import android.app.Activity;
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
import com.example.threelibrary.model.CommentBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.util.CommonBase;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeAgoUtil;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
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
public class DiscussDetailPage extends BaseSquareDetail {

    private final String tag = "VideoPlayActivity";
    private RelativeLayout contentLayout = null;
    private String title = null;
    private BaseRecyclerAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Backing list for the grid adapter, which also passes it to every image viewer it opens, so
     * both always read the same list object.
     */
    List<Photo> photos = new ArrayList<Photo>();
    public String memberId;

    public DiscussDetailPage(Activity activity, DetailDataSource dataSource) {
        super(activity, dataSource);

    }

    /**
     * Requests the discussion detail for squareId and fills the header part of detailView. mId is
     * taken from userId, as in the sibling pages.
     */
    public void loadDiscussDetail() {
        // The endpoint takes the post id and the member id as query strings; both are turned into
        // strings by concatenation, so a null id is sent as the text "null".
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/discussDetail");
        params.addQueryStringParameter("id", squareId + "");
        params.addQueryStringParameter("mId", userId + "");
        // The check runs after the parameter is already added and only shows a toast, so the
        // request is still sent with the empty value.
        if (StringUtils.isEmpty(userId)) {
            TrStatic.toast("m 为空，请检查");
        }
        // Shown before sending; only onFinished dismisses it, so every ending of the request has
        // to reach that callback.
        loadingPopup.show();
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            // Cancel and error do nothing here, so after a failure the header keeps what the
            // inflated layout shows and only the popup is cleared.
            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result, int cacheStatus) {
                // The result wrapper is unpacked into a CommentBean; every field below is read
                // from this one object.
                CommentBean bean = (CommentBean) ResultParser.parseResult(result, CommentBean.class).getData();
                // Gives the header a fixed fallback avatar when the server sends none, so the
                // image loader always gets a URL.
                if (StringUtils.isEmpty(bean.getAvatar())) {
                    bean.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                // content_wrap is only made visible when there is text; with empty content it
                // stays as the layout defines it.
                if (!StringUtils.isEmpty(bean.getContent())) {
                    detailView.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
                    TextView tv = (TextView) detailView.findViewById(R.id.content);
                    tv.setText(bean.getContent());
                }
                ImageView view = (ImageView) detailView.findViewById(R.id.header);
                TrStatic.loadDefaultImage(view, bean.getAvatar());

                TextView nickname = (TextView) detailView.findViewById(R.id.name);
                nickname.setText(bean.getNickname());

                // createTime goes through two steps: first a formatted date string, then relative
                // text built from that string.
                String formattedTime = TimeUtils.formatTimestamp(bean.getCreateTime() + "");
                // If the formatted string cannot be parsed, the trace is printed and the time view
                // keeps its current text instead of the screen failing.
                try {
                    String relativeTime = TimeAgoUtil.formatRelativeString(formattedTime);
                    TextView timeView = (TextView) detailView.findViewById(R.id.time);
                    timeView.setText(relativeTime);
                } catch (ParseException e) {
                    e.printStackTrace();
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
        // Inflated without a parent, so the layout params set below are the only ones the view
        // gets.
        detailView = LayoutInflater.from(context).inflate(R.layout.item_square_detail, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        detailView.setLayoutParams(layoutParams);
        // Order matters: the detail view is added first and the banner second, so the banner sits
        // between the post and the comments.
        dataSource.commentList.addHeaderView(detailView);
        //加载评论用的
        View banner = LayoutInflater.from(context).inflate(R.layout.comment_item_banner, null);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dataSource.commentList.addHeaderView(banner);

        recyclerView = (RecyclerView) detailView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three vertical columns by default.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new BaseRecyclerAdapter<Photo>(photos) {
            @Override
            protected int getLayoutId(Photo item) {
                return R.layout.fragment_square_imageview;
            }

            @Override
            protected void bindData(ViewHolder holder, List<Object> items, Photo item, int position, int layoutId) {
                // Rows are not recycled, so each holder stays tied to the position and views that
                // its click listener captured.
                holder.setRecyclable(false);
                holder.setImageUrl(R.id.image, item.getImgUrl(), activity)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomImageViewerPopup popup = new CustomImageViewerPopup(activity);
                        // The viewer pages through the whole shared list, starting from the tapped
                        // image at this position.
                        popup.setImageUrls(photos);
                        popup.setSrcView((ImageView) holder.getView(R.id.image), position);
                        popup.setXPopupImageLoader(new CommonBase());
                        popup.isShowSaveButton(false);
                        popup.isShowIndicator(false);
                        // Delete callbacks from the viewer are ignored, so the grid never changes
                        // from inside it.
                        popup.setOnUpdateBackViewListener(new CustomImageViewerPopup.OnPhotoDeleteListener() {
                            @Override
                            public void delPhoto(Photo photo, int position) {
                            }
                        });
                        popup.setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                // Called when the viewer pages to another image. It looks for the
                                // grid cell at that position so the viewer can animate back to it;
                                // if the holder is detached it falls back to the page's grid.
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
                                        // Assumes that the child index equals the adapter
                                        // position, which holds while all cells are laid out; with
                                        // no children no source view is set.
                                        if (parentList.getChildCount() > 0) {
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

        // Loading comes last, so detailView and the grid already exist when onSuccess writes to
        // them.
        loadDiscussDetail();
    }


    /**
     * Stores the id only; none of the methods shown here read memberId.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
