/*
 * Lists the user's collected audio entries in a single-column list loaded page by page from the
 * collectList endpoint, with a four-column category grid above it. loadPage sends the request, and
 * its callback passes the body to onPageLoaded, which replaces collectList on page 1 and appends
 * to it on later pages. The fields page and noMoreData are shared with the refresh and load-more
 * listeners set up in onCreate. Each row shows a label for its collect type. A tap either opens a
 * video or, for type 4 entries with a play URL, hands the whole list to the player through
 * selectAndPlay.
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

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.example.threelibrary.util.Logger;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CollectMp3Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of the main list. The adapter is built on this same list, and onPageLoaded changes it
     * before handing it back to the adapter.
     */
    List collectList = new ArrayList();
    List categoryList = new ArrayList();
    private BaseRecyclerAdapter collectAdapter;
    private BaseRecyclerAdapter categoryAdapter;
    private RecyclerView categoryRecyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Any message it receives shows the empty view and hides the progress bar, whatever the
     * message holds.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
    RefreshLayout refreshLayout;
    /**
     * Last page requested. It starts at 1, a refresh resets it to 1, each load-more raises it, and
     * a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Set once a page comes back with fewer than 20 items; only a refresh clears it.
     */
    private boolean noMoreData = false;
    private List tempList = new ArrayList();

    /**
     * Selects the entry at index and clears any other selection. If the entry was not already
     * selected, the whole collectList becomes a playlist that starts at index. For example, five
     * entries and index 2 cache five XimaMp3 items, cache the int 2 and pass 2 to startService. An
     * index larger than the list size returns at once.
     */
    public void selectAndPlay(int index) {
        if (collectList.size() < index) {
            return;
        }
        // lastSelected ends as the last selected position, including index itself, and playback
        // starts only when index was not selected before.
        int lastSelected = -1;
        for (int j = 0; j < collectList.size(); j++) {
            if (((CollectBean) collectList.get(j)).isSelected()) {
                if (index != j) {
                    ((CollectBean) collectList.get(j)).setSelected(false);
                    collectAdapter.updateItem(collectList, j);
                }
                lastSelected = j;
            }
        }
        if (lastSelected != index) {
            ((CollectBean) collectList.get(index)).setSelected(true);
            List list = new ArrayList();
            // Every entry is copied in list order, including entries without a play URL; only the
            // tapped entry was checked by the click handler.
            for (int i = 0; i < collectList.size(); i++) {
                CollectBean bean = (CollectBean) collectList.get(i);
                XimaMp3 ximaMp3 = new XimaMp3();
                ximaMp3.setPlayUrl64(bean.getPlayUrl());
                ximaMp3.setTitle(bean.getTitle());
                ximaMp3.setDuration(0);
                ximaMp3.setCoverLarge(bean.getCoverImg());
                ximaMp3.setCoverMiddle(bean.getCoverImg());
                ximaMp3.setPlaytimes(9876);
                ximaMp3.setmId(bean.getCollectId());
                ximaMp3.setFromWhere(bean.getDetailType());
                ximaMp3.setMp3Type(bean.getCollectType());
                list.add(ximaMp3);
            }
            TrStatic.cacheList(list);
            // The cached position and the last startService argument both equal index because the
            // playlist keeps the same order as collectList.
            TrStatic.cacheInt(index);
            startService("down", page, "ximaMp3", "", TrStatic.productName,index);
            // Redraws the tapped row with its new selected state.
            collectAdapter.updateItem(collectList, index);
        }
    }


    /**
     * Requests one page of collections. The callback passes the body to onPageLoaded, rolls page
     * back when a later page fails, and closes the refresh and load-more indicators.
     */
    public void loadPage(int requestedPage) {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/collectList");
        params.addQueryStringParameter("page", requestedPage + "");
        // The fun value 4 is the same number as the audio branch in the row click switch.
        params.addQueryStringParameter("fun", "4");
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page is asked for again on the next load-more.
                if (requestedPage > 1 && requestedPage == page) page--;
            }

            @Override
            public void onSuccess(String json, int type) {
                // A result of type 1 is used only for the first page and dropped for later ones;
                // any other type is used for every page.
                if (type==1) {
                    if (requestedPage == 1) {
                        onPageLoaded(json);
                    }
                } else {
                    onPageLoaded(json);
                }

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so both indicators stop however the request
                // ended.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Sets up the four-column category grid. Each tile shows its title in blue at size 25 and its
     * cover, or hides the image view when the cover is null.
     */
    public void initCategoryList() {
        categoryRecyclerView = (RecyclerView) findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryList) {

            @Override
            protected int getLayoutRes(LunBoItemBean item) {
                return R.layout.item_collect_category;
            }

            @Override
            protected void convert(ViewHolder viewHolder, List items, LunBoItemBean item, int position, int layoutId) {
                bindItem(viewHolder, items, item, position, layoutId);

            }

            protected void bindItem(ViewHolder viewHolder, List items, LunBoItemBean item, int position, int layoutId) {
                viewHolder.setText(R.id.remen_title, item.getTitle()).setTextColor(getResources().getColor(R.color.blue));
                viewHolder.setText(R.id.remen_title, item.getTitle()).setTextSize(25);
                if (item.getCoverImg() != null) {
                    viewHolder.loadImage(R.id.category_img, item.getCoverImg(), thisActivity);
                } else {
                    viewHolder.findView(R.id.category_img).setVisibility(View.GONE);
                }
                viewHolder.findView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only entries whose content type is other react to a tap. Their
                        // bundleExtra JSON names an activity class and the extras to pass to it.
                        if (item.getContentType().equals("other")) {
                            String bundleJson = item.getBundleExtra();
                            try {
                                ResultBean umengMsgResultBean = ResultParser.parseResult(bundleJson, UmengMsg.class);

                                Class targetActivity = Class.forName(((UmengMsg) umengMsgResultBean.getData()).getActivity());
                                Intent targetIntent = new Intent(thisActivity, targetActivity);
                                Bundle targetBundle = new Bundle();
                                for (Map.Entry<String, String> entry : ((UmengMsg) umengMsgResultBean.getData()).getBundle().entrySet()) {
                                    // Keys containing _int become int extras with that marker
                                    // removed. For example, key count_int with value 3 gives
                                    // putInt with key count and value 3. Other keys are copied as
                                    // string extras.
                                    if (String.valueOf(entry.getKey()).indexOf("_int") > -1) {
                                        targetBundle.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt(entry.getValue()));
                                    } else {
                                        targetBundle.putString(String.valueOf(entry.getKey()), entry.getValue());
                                    }
                                }
                                targetIntent.putExtras(targetBundle);
                                startActivity(targetIntent);
                            } catch (Exception e) {
                                // A class name that cannot be loaded, a non-numeric _int value or
                                // JSON that fails to parse ends here. The error is logged and no
                                // activity opens.
                                Logger.error(e);
                            }
                        }
                    }
                });

            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_mp3);

        titleBar = "Mp3收藏";

        Minit(this, true);
        initCategoryList();
        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One column, so the staggered grid lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setEmptyText("没有任何Mp3收藏哦");
        recyclerView.setAdapter(collectAdapter = new BaseRecyclerAdapter<CollectBean>(collectList) {
            @Override
            protected int getLayoutRes(CollectBean item) {
                return R.layout.item_collect;
            }


            @Override
            protected void convert(ViewHolder viewHolder, List items, CollectBean item, int position, int layoutId) {
                bindItem(viewHolder, items, item, position, layoutId);

            }

            protected void bindItem(ViewHolder viewHolder, List items, CollectBean item, int position, int layoutId) {
                // When baseUrl contains 192, the title is prefixed with the adapter position. For
                // example, position 5 shows 5__ followed by the title.
                if (TrStatic.baseUrl.indexOf("192") > -1) {
                    viewHolder.setText(R.id.my_topic_title_text, position + "__" + item.getTitle());
                } else {
                    viewHolder.setText(R.id.my_topic_title_text, item.getTitle());

                }
                if (item.getCoverImg() != null) {
                    viewHolder.loadImage(R.id.my_topic_image, item.getCoverImg(), thisActivity);
                } else {
                    viewHolder.loadImage(R.id.my_topic_image, null, thisActivity);
                }
                // The type label follows the collect type: 1 is video, 1001 online video, 4 music,
                // 3 article and 2 circle, and any other type shows a dash.
                if(item.getCollectType()==1){
                    viewHolder.setText(R.id.my_topic_type, "视频");
                }else if(item.getCollectType()==1001){
                    viewHolder.setText(R.id.my_topic_type, "网络视频");

                } else if(item.getCollectType()==4){
                    viewHolder.setText(R.id.my_topic_type, "音乐");

                }else if(item.getCollectType()==3){
                    viewHolder.setText(R.id.my_topic_type, "文章");

                }else if(item.getCollectType()==2){
                    viewHolder.setText(R.id.my_topic_type, "圈子");

                }else {
                    viewHolder.setText(R.id.my_topic_type, "--");

                }
                // The tap is wired through bindReadClick together with the entry's title rather
                // than through a plain click listener.
                TrStatic.bindReadClick(viewHolder.findView(R.id.parent), item.getTitle(), new TrStatic.OnReadClick() {
                    @Override
                    public void onClick(View v) {
                        int type = item.getCollectType();
                        // Only types 1 and 4 are handled here. Any other type, 1001 included,
                        // shows the toast asking for a newer app, even though the label above
                        // names 1001.
                        switch (type) {
                            case 1: {
                                RemenBean remenBean = new RemenBean();
                                remenBean.setmId(item.getCollectId());
                                // parentMId falls back to the entry's own collectId when it is
                                // empty.
                                if (StringUtils.isEmpty(item.getParentMId())) {
                                    remenBean.setParentMId(item.getCollectId());
                                } else {
                                    remenBean.setParentMId(item.getParentMId());
                                }
                                remenBean.setvIndex(item.getvIndex());
                                remenBean.setTitle(item.getTitle());
                                remenBean.setCoverImg(item.getCoverImg());
                                if (item.getCollectType() == 1001) {
                                    remenBean.setFrom("优酷");
                                }
                                if (item.getCollectType() == 1) {
                                    remenBean.setFrom("戏缘");
                                }
                                remenBean.setDetailType(item.getDetailType());
                                // Entries whose detailType is haokan go to openHaokanVideo; all
                                // others use openVideo.
                                if ("haokan".equals(remenBean.getDetailType())) {
                                    AppConfig.app.videoNavigator.openHaokanVideo(remenBean);
                                } else {
                                    AppConfig.app.videoNavigator.openVideo(remenBean);
                                }
                                break;
                            }
                            case 4: {
                                // An entry without a play URL only gets a toast; the selection,
                                // the playlist and the player screen stay as they were.
                                if (StringUtils.isEmpty(item.getPlayUrl())) {
                                    TrStatic.toast("收藏失效，请稍后再试");
                                    break;
                                }
                                selectAndPlay(position);
                                // Opened only after selectAndPlay has cached the playlist and
                                // started the service, or found the entry already selected.
                                ActivityNavigator.openMp3();
                                break;
                            }
                            default:
                                TrStatic.toast("请下载最新版本的APP");

                        }
                    }
                });
            }


        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(
                    final RefreshLayout refreshlayout
            ) {
                // The check runs in a runnable posted to the layout with zero delay, so it
                // executes on a later turn of the main message loop rather than inside this
                // callback.
                refreshlayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Once noMoreData is set, no further page is requested.
                        if (noMoreData) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        loadPage(page);
                        // The footer is closed at once; onFinished closes it again when the
                        // request ends.
                        refreshlayout.finishLoadMore();
                    }
                }, 0);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts from page 1 and clears the no-more state both in the field
                // and on the layout, so load-more works again.
                page = 1;
                noMoreData = false;
                loadPage(page);
                refreshlayout.setNoMoreData(false);

            }
        });

        // First load, for page 1.
        loadPage(page);
    }

    /**
     * Parses the body into CollectBean items. It chooses between replace and append from the page
     * field as it stands when the response arrives, not from the page the request carried.
     */
    public void onPageLoaded(String content) {
        List list = ResultParser.parseResultList(content, CollectBean.class).getDataList();
        // A page shorter than 20 items ends paging. For example, 7 items sets noMoreData, while
        // exactly 20 keeps load-more enabled and leaves the decision to the next request.
        if (list.size() < 20) {
            noMoreData = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        // An empty first page just clears the list; no toast is shown here.
        if (page == 1) {
            collectList.clear();
            collectList.addAll(list);
            collectAdapter.setData(collectList);
        } else {
            collectList.addAll(list);
            // Later pages go both into collectList and to the adapter through addData.
            collectAdapter.addData(list);
        }
    }
}
