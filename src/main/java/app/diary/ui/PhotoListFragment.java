/*
 * Shows one album's photos as day groups in a refreshable list, paging them in from the
 * diary-photos endpoint. onLoadData reads the arguments, sets up the list with RecentPhotoAdapter
 * and the refresh layout, and fetches page 1. Later pages send the createTime of the last shown
 * photo as a cursor, and a page whose first group repeats the last shown title is merged into that
 * group. recentList is the shared model: the nested grid adapters delete from it, and an
 * addPhotoList event puts new groups in front.
 */
package app.diary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RecentPhoto;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.photo.AddAlbumActivity;
import com.example.threelibrary.photo.addPhoto.AddPhotoActivity;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.jgl.baselibrary.model.ShareInfo;
import com.lxj.xpopup.impl.LoadingPopupView;

import com.example.threelibrary.util.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class PhotoListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    FrameLayout decorView;
    RefreshLayout refreshLayout;
    public AlbumBean album;

    private BaseRecyclerAdapter adapter;
    private ProgressBar loadingBar;

    /**
     * Groups in display order, each a RecentPhoto with a title and a mutable photo list. Page 1
     * refills it in place; addPhotoList events may replace it with a new list.
     */
    List recentList = new ArrayList();
    /**
     * Page sent to the server. A value of 1 means a fresh load that replaces recentList; higher
     * values merge and append.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty; cleared by pull-to-refresh.
     */
    private boolean noMoreData = false;
    /**
     * Paging cursor: the current time for page 1, then the createTime of the last shown photo
     * before each load-more.
     */
    long lastCreateTime = System.currentTimeMillis();

    /**
     * Optional uuid from the arguments. When set, the title bar is hidden and each photo request
     * carries it as listByuuid.
     */
    private String listByUuid = null;
    private LoadingPopupView loadingPopup;
    private RelativeLayout failedLayout;
    public ImageView republishButton;
    public ImageView cancelButton;
    private ProgressBar progressBar;
    private String albumMId = null;
    public String cunId;
    LinearLayout writeLayout;


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    // 供适配器访问列表适配器
    BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Fetches the album record and shows its name in the title. The loading popup is closed when
     * the request ends, whether it succeeded or failed.
     */
    public void loadAlbumDetail() {
        RequestParams params = buildParams(TrStatic.apiBaseUrl + "/alubumMIdDetail");
        params.addQueryStringParameter("albumMId", albumMId);
        params.addQueryStringParameter("cunId", cunId);
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result, int type) {
                // The parsed album is kept in the field so the write button can later send its
                // name.
                ResultBean bean = ResultParser.parseResult(result, AlbumBean.class);
                album = (AlbumBean) bean.getData();
                showAlbumInfo(album);

            }
            @Override
            public void onFinished() {
                loadingPopup.dismiss();
            }
        });
    }


    /**
     * Requests one page of day groups using the current page and lastCreateTime, so callers must
     * set those fields first. Only page 1 shows the loading popup.
     */
    public void loadPhotos() {

        RequestParams params = buildParams(TrStatic.apiBaseUrl + "/getDiaryPhotosByDay");
        params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        params.addQueryStringParameter("cunId", "" + cunId);
        params.addQueryStringParameter("albumMId", "" + albumMId);
        params.addQueryStringParameter("page", "" + page);
        if (!StringUtils.isEmpty(listByUuid)) {
            params.addQueryStringParameter("listByuuid", "" + listByUuid);
        }
        if (page == 1) {
            loadingPopup.show();
        }
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result, int type) {
                if (page == 1) {
                    loadingPopup.dismiss();
                }

                // Pages after the first ignore a result of type 1; page 1 accepts any type.
                if (page > 1 && type == 1) {
                    return;
                }
                ResultBean<RecentPhoto> bean = ResultParser.parseResultList(result, RecentPhoto.class);

                List<RecentPhoto> dataList = bean.getDataList();
                // An empty page records the end of the list and switches the footer to its
                // no-more-data state; any non-empty page re-enables load-more.
                if (dataList.size() == 0) {
                    noMoreData = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if (page == 1) {
                    if (type == 2 && !StringUtils.isEmpty(listByUuid) && dataList.size() == 0) {
                        TrStatic.toast("还没有发表过内容吆");
                    }
                    // For a type 2 result, if jsonEquals reports the new groups equal to the shown
                    // ones, the list is only handed over again. Otherwise it is cleared and
                    // refilled in place, so the adapter keeps the same list object.
                    if (type == 2 && TrStatic.jsonEquals(recentList, dataList)) {
                        Logger.debug("数据相同哦");
                        adapter.setData(recentList);
                    } else {
                        Logger.debug("数据不同哦");
                        recentList.clear();
                        recentList.addAll(dataList);
                        adapter.setData(recentList);

                    }
                } else {
                    // Merges the next page across a day boundary. If its first group has the last
                    // shown group's title, those photos join that group and the remaining groups
                    // follow. Example: shown [A, B(3)] and page [B(2), C] give [A, B(5), C]. With
                    // nothing shown, or an empty page, nothing is added.
                    if (recentList != null && recentList.size() > 0 && dataList.size() > 0) {
                        if (((RecentPhoto) recentList.get(recentList.size() - 1)).getTitle().equals(dataList.get(0).getTitle())) {
                            ((RecentPhoto) recentList.get(recentList.size() - 1)).getPhotoList().addAll(dataList.get(0).getPhotoList());
                            dataList.remove(0);
                            recentList.addAll(dataList);
                            adapter.setData(recentList);
                        } else {
                            recentList.addAll(dataList);
                            // No shown group changed, so the new groups can be appended through
                            // addData instead of resetting the whole list.
                            adapter.addData(dataList);

                        }
                    }
                }
            }

            // Runs after success or failure. It ends both the refresh and load-more animations and
            // closes the popup for any page.
            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();//刷新加载完成
                loadingPopup.dismiss();
            }
        });
    }

    /**
     * Only the name is shown; a null bean or a null name leaves the title unchanged.
     */
    public void showAlbumInfo(AlbumBean albumBean) {
        if (albumBean != null) {
            if (albumBean.getName() != null) {
                findTextView(R.id.title).setText(albumBean.getName());
            }
            albumBean.getSummary();
        }
    }

    private TextView titleView;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Shows the title and hides the loading bar when a message arrives; messages with what 1 are
     * removed in unregisterEventBus.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            titleView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);

            // 更新UI
        }
    };


    @Override
    protected void onLoadData(Bundle state) {
        registerEvents = true;
        super.onLoadData(state);
        setContentLayout(R.layout.fragment_photo_list);
        if (getArguments()!=null) {
            this.listByUuid = getArguments().getString("listByuuid");
        }
        if (this.listByUuid != null) {
            findView(R.id.title_layout).setVisibility(View.GONE);
        }
        findView(R.id.write).setVisibility(View.GONE);

        this.albumMId = getArguments().getString("albumMId");
        funCode = getArguments().getInt("fun");
        // Bundle.getString returns the fallback when the key is missing, so cunId then comes from
        // TrStatic.getCunMid.
        cunId = getArguments().getString("cunId",""+(TrStatic.getCunMid()));
        // The popup has to exist before loadPhotos runs, because loadPhotos shows it for page 1.
        loadingPopup = TrStatic.showLoading(getActivity());
        initViews();
        loadPhotos();
        RecyclerView recyclerView = findView(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The cache and pool sizes of 100 keep many rows and image cells alive instead of
        // rebinding them while scrolling.
        recyclerView.setItemViewCacheSize(100);
        RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();
        recycledPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        recyclerView.setRecycledViewPool(recycledPool);
        // Separate pool given to RecentPhotoAdapter and shared by every row's nested grid;
        // recycledPool above serves only this outer list.
        RecyclerView.RecycledViewPool gridPool = new RecyclerView.RecycledViewPool();
        gridPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        recyclerView.setAdapter(adapter = new RecentPhotoAdapter(this, recentList, gridPool));
        adapter.setAnimationEnabled(false);
        //获取SmartRefreshLayout实例
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Restarts from the newest items. Page 1 replaces the list instead of merging into
                // it, and the end-of-list state is cleared.
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMoreData = false;
                loadPhotos();
                layout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // Posted with zero delay, so the cursor and page update run on a later pass of the
                // UI thread.
                refresh.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {
                            refresh.finishLoadMoreWithNoMoreData();
                        }
                        page++;

                        // The cursor becomes the createTime of the last photo in the last group
                        // and is sent as lastCreateTime for the next page; with no groups it falls
                        // back to the current time.
                        if (recentList != null && recentList.size() > 0) {
                            RecentPhoto recentPhoto = (RecentPhoto) recentList.get(recentList.size() - 1);
                            List<Photo> photoList = recentPhoto.getPhotoList();
                            lastCreateTime = photoList.get(photoList.size() - 1).getCreateTime();
                        }  else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        loadPhotos();
                    }
                }, 0);
            }
        });
        // Passes the fragment's own arguments bundle, changed in place to carry albumMId, to
        // AddAlbumActivity.
        findView(R.id.alter_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle arguments = getArguments();
                arguments.putString("albumMId",albumMId);
                intent.putExtras(arguments);
                intent.setClass(getContext(), AddAlbumActivity.class);
                startActivity(intent);
            }
        });
        findView(R.id.share_album).setVisibility(View.GONE);
        findView(R.id.share_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds share info from the album id and function code and hands it to
                // TrStatic.fetchShareInfo with the host activity, cast to BaseActivity.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setmId(albumMId);
                shareInfo.setFun(funCode);
                shareInfo.setDetailType("xiangce");
                TrStatic.fetchShareInfo(true, shareInfo, (BaseActivity) getActivity());
            }
        });
    }

    /**
     * Looks up the views and sets write and edit-album visibility. Function 301 shows them when
     * containsQueryId() holds, and 302 when isCurrentUser() holds. Other codes leave write hidden,
     * as onLoadData set it.
     */
    public void initViews() {
        failedLayout = findView(R.id.failed_circle_lay);
        republishButton = findView(R.id.republish_circle_btn);
        cancelButton = findView(R.id.cancel_circle_btn);
        progressBar = findView(R.id.progress_bar);
        writeLayout = findView(R.id.write);
        if (funCode == 301) {
            if (containsQueryId()) {
                findView(R.id.write).setVisibility(View.VISIBLE);
                findView(R.id.alter_album).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.write).setVisibility(View.GONE);
                findView(R.id.alter_album).setVisibility(View.GONE);
            }
        }
        if (funCode == 302) {
            if (isCurrentUser()) {
                findView(R.id.write).setVisibility(View.VISIBLE);
                findView(R.id.alter_album).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.write).setVisibility(View.GONE);
                findView(R.id.alter_album).setVisibility(View.GONE);
            }
        }
        writeLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (TrStatic.isBelowAndroid5()) {
                    TrStatic.showToastAsync("你的手机版本低于android5.0，不能使用该功能");
                    return;
                }
                //先调转登录
                if(TrStatic.checkLogin(true)){
                    // startActivityForResult is called on the host activity, so the result arrives
                    // there under request code 3302.
                    Intent intent = new Intent(getContext(), AddPhotoActivity.class);
                    Bundle bundle = getArguments();
                    // Reads album's name, when loadAlbumDetail has set album (else none is sent).
                    // These values go into the arguments bundle, which is then passed
                    // whole as extras.
                    bundle.putString("name",album == null ? null : album.getName());
                    bundle.putString("queryCunMId",queryId);
                    bundle.putString("queryUuid",queryUuid);
                    intent.putExtras(getArguments());
                    getActivity().startActivityForResult(intent, 3302);
                }
            }
        });
        // A non-empty stored value under the failed-circle key shows the failed layout together
        // with its progress bar.
        String failedCircle = AppConfig.store.getString(TrStatic.getFailedCircleKey());
        if (failedCircle != null && !failedCircle.equals("")) {
            failedLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            failedLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleEvent(EventMessage event) {
        // Code 10010 finishes the host activity; the type checks below still run for the same
        // event.
        if (event.getCode().intValue() == 10010) {
            getActivity().finish();
        }
        // New groups go in front. If the first new group has the title of the first shown group,
        // its photos join that group. Otherwise the old groups are appended to the event's list,
        // which becomes recentList; for example, shown [B, A] and event [C] give [C, B, A].
        if ("addPhotoList".equals(event.getType())) {
            List groups = (List) event.getData();
            if (recentList != null && recentList.size() > 0) {
                if (((RecentPhoto) recentList.get(0)).getTitle().equals(((RecentPhoto) groups.get(0)).getTitle())) {
                    ((RecentPhoto) recentList.get(0)).getPhotoList().addAll(((RecentPhoto) groups.get(0)).getPhotoList());
                } else {
                    groups.addAll(recentList);
                    recentList = groups;
                }
            } else {
                recentList = groups;
            }
            adapter.setData(recentList);
        }
        if ("hasAlter".equals(event.getType())) {
            // Reloads the album detail so an edited name reaches the title.
            loadAlbumDetail();
        }
        super.handleEvent(event);
    }

    @Override
    protected void unregisterEventBus() {
        super.unregisterEventBus();
        handler.removeMessages(1);
    }
}
