/*
 * Shows the user's collected items in a two-column grid, loads them page by page from the
 * collectList endpoint, and routes taps either to audio playback or to a video player. onCreate
 * builds both adapters, wires pull-to-refresh and load-more to loadCollects, and then requests
 * page 1. Each response goes through onCollectsLoaded, which replaces the list on page 1 and
 * appends to it otherwise. The page and noMoreData fields are the shared paging state: refresh
 * resets them, load-more advances page, a short response sets noMoreData, and a failed later page
 * steps page back. Audio items pass through selectItem, which leaves at most one entry selected
 * and hands it to the playback service.
 */
package com.example.threelibrary.collect.folder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CollectBean;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.jgl.baselibrary.model.RemenBean;

import com.example.threelibrary.util.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements OnClickListener, but onClick handles no view ids.
 */
public class CollectVideoActivity extends BaseActivity  implements View.OnClickListener{

    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Backing list for collectAdapter; onCollectsLoaded replaces its contents for page 1 and
     * appends to it for later pages, and selectItem reads and flags its entries by position.
     */
    List collectList = new ArrayList();
    /**
     * Backing list for the category grid built in initCategoryView.
     */
    List categoryList = new ArrayList();
    private BaseRecyclerAdapter collectAdapter;
    private BaseRecyclerAdapter categoryAdapter;
    private RecyclerView categoryRecycler;
    RefreshLayout refreshLayout;
    /**
     * Page most recently requested, starting at 1; moved by the refresh and load-more listeners
     * and stepped back by loadCollects when a later page fails.
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 20 entries; load-more then stops requesting, and only a
     * refresh clears it.
     */
    private boolean noMoreData = false;
    private List cachedList = new ArrayList();

    /**
     * Makes the entry at position the only selected one and, if it was not already selected,
     * starts playing it. Other selected entries are unselected and redrawn first. selectedPosition
     * ends up as the last selected index found, so tapping the current selection again skips the
     * playback setup.
     */
    public void selectItem(int position) {

        if (collectList.size() < position) {
            return;
        }
        int selectedPosition = -1;
        for (int i = 0; i < collectList.size(); i++) {
            if (((CollectBean) collectList.get(i)).isSelected()) {
                selectedPosition = i;
                if (position != i) {
                    ((CollectBean) collectList.get(i)).setSelected(false);
                    collectAdapter.refreshItem(collectList, i);
                }
            }
        }
        if (selectedPosition != position) {
            ((CollectBean) collectList.get(position)).setSelected(true);
            // Playback receives a one-item list built from this bean, with index 0 cached as the
            // start position; the duration is sent as 0 and the play count as the fixed 9876.
            List list = new ArrayList();
            CollectBean bean = (CollectBean) collectList.get(position);
            // An entry without a play URL is already flagged selected but returns here, before the
            // service starts and before its row is redrawn.
            if (StringUtils.isEmpty(bean.getPlayUrl())){
                TrStatic.toast("收藏失效，请稍后再试");
                return;
            }
            XimaMp3 item = new XimaMp3();
            item.setPlayUrl64(bean.getPlayUrl());
            item.setTitle(bean.getTitle());
            item.setDuration(0);
            item.setCoverLarge(bean.getCoverImg());
            item.setCoverMiddle(bean.getCoverImg());
            item.setPlaytimes(9876);
            item.setmId(bean.getCollectId());
            item.setFromWhere(bean.getDetailType());
            item.setMp3Type(bean.getCollectType());
            list.add(item);
            TrStatic.cacheList(list);
            TrStatic.cacheInt(0);
            startService("down", page, "ximaMp3", "", TrStatic.productName, 0);


            collectAdapter.refreshItem(collectList, position);
        }
    }

    /**
     * Shows the empty view and hides the progress bar on any message it receives, whatever its
     * contents.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            getEmptyView(CollectVideoActivity.this).setVisibility(View.VISIBLE);
            getProgressBar(CollectVideoActivity.this).setVisibility(View.GONE);
        }
    };

    /**
     * Static accessors over the paging fields and views, used from the anonymous listeners below.
     */
    static boolean isEnd(CollectVideoActivity activity) {
        return activity.noMoreData;
    }

    static int getPage(CollectVideoActivity activity) {
        return activity.page;
    }

    static ProgressBar getProgressBar(CollectVideoActivity activity) {
        return activity.progressBar;
    }

    static TextView getEmptyView(CollectVideoActivity activity) {
        return activity.emptyView;
    }

    static void setPage(CollectVideoActivity activity,int page){
        activity.page=page;
    }

    /**
     * Requests one page of collections. A result of type 1 is applied only when it belongs to
     * page 1. Results of any other type are always applied.
     */
    public void loadCollects(final int reqPage){
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl+"/collectList");
        params.addQueryStringParameter("page",reqPage+"");
        params.addQueryStringParameter("fun","1");
        TrStatic.XCallBack xCallBack = new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                if (type==1){
                    if (reqPage==1){
                        onCollectsLoaded(result,type);
                    }
                }else{
                    onCollectsLoaded(result,type);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page is asked for again on the next load-more.
                if (reqPage > 1 && reqPage == page) page--;
            }

            @Override
            public void onFinished() {
                // Ends both the refresh and the load-more animation whatever the outcome, since
                // the same request serves both gestures.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        };
        TrStatic.sendCachedRequest(params,xCallBack);
    }
    /**
     * Sets up a four-column grid over categoryList. Each cell shows its title in blue at size 25
     * and its cover, or hides the image view when there is no cover; only entries whose content
     * type is "other" react to taps.
     */
    public void initCategoryView() {
        categoryRecycler = findViewById(R.id.categoryRecyclerView);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        categoryAdapter = new BaseRecyclerAdapter(categoryList) {
            @Override
            protected int getLayoutId(Object item) {
                return getLayoutRes((LunBoItemBean) item);
            }

            @Override
            protected void convert(ViewHolder holder, List dataList, Object item, int position, int viewType) {
                bindItem(holder, dataList, (LunBoItemBean) item, position, viewType);
            }

            protected int getLayoutRes(LunBoItemBean item) {
                return R.layout.item_collect_category;
            }

            protected void bindItem(ViewHolder holder, List dataList, final LunBoItemBean item, int position, int viewType) {
                holder.setText(R.id.remen_title, item.getTitle()).setTextColor(getResources().getColor(R.color.blue));
                holder.setText(R.id.remen_title, item.getTitle()).setTextSize(25);
                if (item.getCoverImg() != null) {
                    holder.setImage(R.id.category_img, item.getCoverImg(), thisActivity);
                } else {
                    holder.getView(R.id.category_img).setVisibility(View.GONE);
                }
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries of other content types ignore the tap. For "other", the bundle
                        // extra is parsed as JSON into a UmengMsg whose activity value names the
                        // class to start, and its bundle map becomes the intent extras.
                        if (item.getContentType().equals("other")) {
                            String bundleJson = item.getBundleExtra();
                            try {
                                ResultBean result = ResultParser.parseResult(bundleJson, UmengMsg.class);
                                Class targetClass = Class.forName(((UmengMsg) result.getData()).getActivity());
                                Intent intent = new Intent(thisActivity, targetClass);
                                Bundle extra = new Bundle();
                                Set<Map.Entry<String, String>> bundleInfo = ((UmengMsg) result.getData()).getBundle().entrySet();
                                Iterator<Map.Entry<String, String>> it = bundleInfo.iterator();
                                while (it.hasNext()) {
                                    Map.Entry<String, String> entry = it.next();
                                    // keys ending in "_int" carry integer extras
                                    if (String.valueOf(entry.getKey()).indexOf("_int") > -1) {
                                        extra.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt(entry.getValue()));
                                    } else {
                                        extra.putString(String.valueOf(entry.getKey()), entry.getValue());
                                    }
                                }
                                intent.putExtras(extra);
                                startActivity(intent);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
                });


            }

        };
        categoryRecycler.setAdapter(categoryAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_video);
        titleBar = "视频收藏";
        Minit(this, true);
        initCategoryView();
        final WrapRecyclerView remenRecycler = findViewById(R.id.recyclerView);
        remenRecycler.setItemAnimator(new DefaultItemAnimator());
        remenRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        remenRecycler.setEmptyText("没有任何视频收藏哦");
        collectAdapter = new BaseRecyclerAdapter(collectList) {
            @Override
            protected int getLayoutId(Object item) {
                return getLayoutRes((CollectBean) item);
            }

            @Override
            protected void convert(ViewHolder holder, List dataList, Object item, int position, int viewType) {
                bindItem(holder, dataList, (CollectBean) item, position, viewType);
            }

            protected int getLayoutRes(CollectBean item) {
                return R.layout.remen;
            }

            protected void bindItem(ViewHolder holder, List dataList, final CollectBean item, final int position, int viewType) {
                // When the base URL contains "192", titles get their list position prefixed; for
                // example, position 3 of "Opera" shows "3__Opera".
                if (TrStatic.baseUrl.indexOf("192") > -1) {
                    holder.setText(R.id.remen_title, position + "__" + item.getTitle());
                } else {
                    holder.setText(R.id.remen_title, item.getTitle());
                }
                if (item.getCoverImg() != null) {
                    holder.setImage(R.id.remen_img, item.getCoverImg(), thisActivity);
                } else {
                    holder.setImage(R.id.remen_img, null, thisActivity);
                }
                // The tap branches on collect type: 4 goes to audio playback through selectItem, 1
                // and 1001 open a video player, and any other type asks the user to update the
                // app.
                TrStatic.bindReadClick(holder.getView(R.id.parent), item.getTitle(), new TrStatic.OnReadClick() {
                    @Override
                    public void onClick(View view) {
                        switch (item.getCollectType()) {
                            case 4:
                                selectItem(position);
                                ActivityNavigator.openMp3();
                                return;
                            case 1:
                            case 1001:
                                RemenBean remenBean = new RemenBean();
                                remenBean.setmId(item.getCollectId());
                                // Without a parent id, the collect id serves as its own parent.
                                if (StringUtils.isEmpty(item.getParentMId())) {
                                    remenBean.setParentMId(item.getCollectId());
                                } else {
                                    remenBean.setParentMId(item.getParentMId());

                                }
                                remenBean.setvIndex(item.getvIndex());
                                remenBean.setTitle(item.getTitle());
                                remenBean.setCoverImg(item.getCoverImg());
                                remenBean.setDetailType(item.getDetailType());
                                // Types 1001 and 1 each get their own source label; the detail
                                // type then picks the player, and "haokan" goes to
                                // openHaokanVideo.
                                if (item.getCollectType() == 1001) {
                                    remenBean.setFrom("优酷");
                                }
                                if (item.getCollectType() == 1) {
                                    remenBean.setFrom("戏缘");
                                }
                                remenBean.setDetailType(item.getDetailType());
                                if ("haokan".equals(remenBean.getDetailType())) {
                                    AppConfig.app.videoNavigator.openHaokanVideo(remenBean);
                                } else {
                                    AppConfig.app.videoNavigator.openVideo(remenBean);
                                }
                                return;
                            default:
                                TrStatic.toast("请下载最新版本的APP");
                                return;
                        }
                    }
                });
            }

        };
        remenRecycler.setAdapter(collectAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resets paging before requesting, so that onCollectsLoaded sees page 1 and
                // replaces the list instead of appending to it.
                setPage(CollectVideoActivity.this,1);
                noMoreData = false;
                loadCollects(getPage(CollectVideoActivity.this));
                // A refresh clears the end-of-list state.
                layout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout layout) {
                // Posted with no delay, so the check runs after the current listener call returns.
                // When noMoreData is set, the footer shows the end state and page is left
                // unchanged. Otherwise page advances by one and that page is requested, for
                // example from 2 to 3.
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isEnd(CollectVideoActivity.this)) {
                            layout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        setPage(CollectVideoActivity.this,getPage(CollectVideoActivity.this)+1);
                        loadCollects(getPage(CollectVideoActivity.this));
                        layout.finishRefresh();
                    }
                }, 0);
            }
        });
        // Initial request for page 1, made after every view and listener is in place.
        loadCollects(page);

    }

    /**
     * Parses the JSON into CollectBean entries and updates paging and the list. A page of fewer
     * than 20 entries marks the end: 20 entries keep load-more open, while 7 close it. Whether to
     * replace or append is decided by the current page field, not by the page the request asked
     * for.
     */
    public void onCollectsLoaded(String json,int type){
        ResultBean result = ResultParser.parseResultList(json, CollectBean.class);
        List dataList = result.getDataList();
        if (dataList.size() < 20) {
            noMoreData = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore(true);
        }
        if (page == 1) {
            if (dataList.size() == 0) {
                // The empty-list toast only appears for type 2, so an empty result of any other
                // type stays silent.
                if (type==2) {
                    TrStatic.showToastAsync("没有收藏的视频");
                }
            }
            // Page 1 replaces the whole list even when it is empty, so a result with no
            // collections empties the grid.
            collectList.clear();
            collectList.addAll(dataList);
            collectAdapter.setData(collectList);
        } else {
            // Later pages are added to collectList and handed to the adapter as the new slice.
            collectList.addAll(dataList);
            collectAdapter.addData(dataList);
        }
    }


}
