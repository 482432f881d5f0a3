/*
 * Shows the user's collected items as a paged list above a four-column grid of categories, and
 * both load through TrStatic.sendCachedRequest. onCreate builds the category grid, then the
 * collect list and the refresh and load-more listeners, then asks for page 1 and the categories.
 * loadCollectPage passes each response to handleCollectData, which replaces or appends items
 * depending on the shared page field and sets noMoreData when a page is short. Tapping an item
 * either hands it to the audio player through selectItem or builds a RemenBean for a video screen.
 * Tapping a category whose content type is "other" starts an Activity named in that category's
 * JSON bundle.
 */
package com.example.threelibrary.collect;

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
import com.jgl.baselibrary.model.RemenBean;

import com.example.threelibrary.util.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CollectActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView categoryRecycler;
    RefreshLayout refreshLayout;
    /**
     * Backs collectAdapter; handleCollectData fills it and selectItem reads and flags its entries
     * by position.
     */
    List collectList = new ArrayList();
    /**
     * Backs categoryAdapter; loadCategories refills it only after the adapter has been given the
     * new data.
     */
    List categoryList = new ArrayList();
    private BaseRecyclerAdapter collectAdapter, categoryAdapter;
    /**
     * Last page requested: refresh sets it to 1, load-more raises it before the request, and a
     * failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Set when a page brings fewer than 20 items and cleared on refresh; while set, load-more
     * sends no request.
     */
    private boolean noMoreData = false;
    private List spareList = new ArrayList();
    private TextView emptyText;
    private ProgressBar progressBar;
    /**
     * Any message, whatever its contents, shows the empty text and hides the progress bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            emptyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        titleBar = "我的收藏";
        Minit(CollectActivity.this, true);
        // Runs before loadCategories is called below, so categoryAdapter exists when the category
        // callback uses it.
        initCategoryView();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // One vertical column, so collected items form a plain list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Every collected item uses the same item_collect layout.
        collectAdapter = new BaseRecyclerAdapter<CollectBean>(collectList) {
            @Override
            protected int getItemLayoutId(CollectBean item) {
                return getItemLayout(item);
            }

            @Override
            protected void onBindItem(final ViewHolder holder, List<Object> payloads, final CollectBean item, final int position, int itemLayoutId) {
                bindCollectItem(holder, payloads, item, position, itemLayoutId);


            }

            protected int getItemLayout(CollectBean item) {
                return R.layout.item_collect;
            }

            protected void bindCollectItem(final ViewHolder holder, List<Object> payloads, final CollectBean item, final int position, int itemLayoutId) {
                // When the base URL contains "192", the title gets its position in front, e.g.
                // position 3 with title "X" shows "3__X".
                if (TrStatic.baseUrl.indexOf("192") > -1) {
                    holder.setText(R.id.my_topic_title_text, position + "__" + item.getTitle());
                } else {
                    holder.setText(R.id.my_topic_title_text, item.getTitle());
                }
                if (item.getCoverImg() != null) {
                    holder.setImage(R.id.my_topic_image, item.getCoverImg(), thisActivity);
                } else {
                    holder.setImage(R.id.my_topic_image, null, thisActivity);
                }
                // Type label: 1 and 1001 show video, 4 music, 3 article, 2 circle, and any other
                // value "--".
                if (item.getCollectType() == 1) {
                    holder.setText(R.id.my_topic_type, "视频");
                } else if (item.getCollectType() == 1001) {
                    holder.setText(R.id.my_topic_type, "视频");
                } else if (item.getCollectType() == 4) {
                    holder.setText(R.id.my_topic_type, "音乐");
                } else if (item.getCollectType() == 3) {
                    holder.setText(R.id.my_topic_type, "文章");
                } else if (item.getCollectType() == 2) {
                    holder.setText(R.id.my_topic_type, "圈子");
                } else {
                    holder.setText(R.id.my_topic_type, "--");
                }
                holder.setText(R.id.my_topic_discus_num, "");

                // Type 4 goes to the audio player, types 1 and 1001 go to a video screen, and
                // every other type only shows a toast asking for a newer app version.
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int collectType = item.getCollectType();
                        if(collectType==4) {
                            // selectItem runs before the player opens, so the chosen track is
                            // already cached when the player reads it.
                            selectItem(position);

                            ActivityNavigator.openMp3();
                        }else  if(collectType==1||collectType==1001) {
                            final RemenBean remenBean = new RemenBean();
                            remenBean.setmId(item.getCollectId());
                            // With no parent id, the item's own collect id serves as the parent,
                            // so a single video is its own parent.
                            if(StringUtils.isEmpty(item.getParentMId())){
                                remenBean.setParentMId(item.getCollectId());
                            }else{
                                remenBean.setParentMId(item.getParentMId());
                            }
                            remenBean.setvIndex(item.getvIndex());
                            remenBean.setTitle(item.getTitle());
                            remenBean.setCoverImg(item.getCoverImg());
                            remenBean.setDetailType(item.getDetailType());
                            // The from label depends only on the type, 1001 or 1; other types
                            // never reach this branch.
                            if(item.getCollectType()==1001){
                                remenBean.setFrom("优酷");
                            }
                            if(item.getCollectType()==1){
                                remenBean.setFrom("戏缘");
                            }
                            remenBean.setDetailType(item.getDetailType());

                            // A detail type of "haokan" opens the dedicated screen; any other
                            // detail type, including null, opens the general video screen.
                            if ("haokan".equals(remenBean.getDetailType())) {
                                AppConfig.app.videoNavigator.openHaokanVideo(remenBean);
                            } else {
                                AppConfig.app.videoNavigator.openVideo(remenBean);
                            }
                        }else{
                            TrStatic.toast("请下载最新版本的APP");
                            return;
                        }
                    }
                });
            }

        };
        recyclerView.setAdapter(collectAdapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page and noMoreData before loading makes handleCollectData replace the
                // list rather than append to it.
                page = 1;
                noMoreData = false;
                loadCollectPage(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A zero delay posts the work to the layout's message queue instead of running it
                // inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Raised before the request; onError in loadCollectPage lowers it if this
                        // page fails.
                        page++;

                        loadCollectPage(page);
                        // Finishes the load-more animation as soon as the request is sent;
                        // onFinished calls it again when the response ends.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });


        // For page 1 a cached result (type 1) may be applied, followed by the network result (type
        // 2), and each one replaces the list.
        loadCollectPage(page);
        loadCategories();
    }

    /**
     * Applies one parsed page; type is 1 for cached data and 2 for network data, as passed from
     * loadCollectPage.
     */
    public void handleCollectData(String result, int type) {
        ResultBean<CollectBean> resultBean = ResultParser.parseResultList(result, CollectBean.class);
        final List<CollectBean> collectBeans = resultBean.getDataList();
        // The empty-list toast shows only for a network result (type 2), not for a cached one.
        if (type == 2 && collectBeans.size() == 0) {
            TrStatic.toast("还没有收藏哦");
        }
        // Twenty items are treated as a full page: 20 keeps load-more on, while 13 sets noMoreData
        // and shows the no-more-data footer.
        if (collectBeans.size() < 20) {
            noMoreData = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        // Reads the field page at response time, so a refresh that lands during paging replaces
        // everything.
        if (page == 1) {// 刷新
            collectList.clear();
            collectList.addAll(collectBeans);
            collectAdapter.setData(collectList);

        } else {// 加载
            // New items go both into collectList and into the adapter through appendData, so
            // positions in collectList match the rows shown.
            collectList.addAll(collectBeans);
            collectAdapter.appendData(collectBeans);
        }
    }

    /**
     * Keeps at most one item marked selected and, when the tapped item is a new choice, hands it
     * to the player service as a one-track list.
     */
    public void selectItem(int position) {
        // A position greater than the list size returns without changing any flags.
        if (collectList.size() < position) {
            return;
        }
        //将上一个选中的播放移出,重新刷新界面
        int lastSelectedpos = -1;
        // Clears every other selected item and refreshes its row, recording the last selected
        // index found.
        for (int i = 0; i < collectList.size(); i++) {
            if (((CollectBean) collectList.get(i)).isSelected()) {
                if (position != i) {
                    ((CollectBean) collectList.get(i)).setSelected(false);
                    collectAdapter.refreshItem(collectList, i);
                }
                lastSelectedpos = i;
            }
        }
        // Tapping the already selected item skips the rest; e.g. with item 2 selected, tapping 2
        // does nothing, while tapping 5 clears 2 and selects 5.
        if (lastSelectedpos != position) {//有效:播放不同的资源
            ((CollectBean) collectList.get(position)).setSelected(true);
            List<XimaMp3> mp3List = new ArrayList();
            final CollectBean bean = (CollectBean) collectList.get(position);
            // An empty play URL shows a toast and starts no playback.
            if (StringUtils.isEmpty(bean.getPlayUrl())) {
                TrStatic.toast("收藏失效，请稍后再试");
                return;
            }
            // Copies the collected item's URL, title, cover, id, detail type and collect type into
            // a player track.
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
            mp3List.add(ximaMp3);
            // The one-track list and the index 0 are handed to TrStatic before the service is
            // started.
            TrStatic.cacheList(mp3List);
            TrStatic.cacheInt(0);
            this.startService("down", page, "ximaMp3", "", TrStatic.productName, 0);
            // Redraws the newly selected row after the previous one was redrawn in the loop above.
            collectAdapter.refreshItem(collectList, position);
        }
    }

    /**
     * Asks for the categories of the "shoucang" function; cached and network results are handled
     * alike.
     */
    public void loadCategories() {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/getFunCategory");
        params.addQueryStringParameter("fun", "shoucang");
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean resultBean = ResultParser.parseResultList(result, LunBoItemBean.class);

                final List<LunBoItemBean> categories = resultBean.getDataList();
                // replaceData gets the new list while categoryList still holds the previous
                // categories.
                categoryAdapter.replaceData(categories, categoryList);
                categoryList.clear();
                categoryList.addAll(categories);
            }

            // On error the grid keeps whatever categories it already shows.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The parameter shadows the field page; the callbacks compare the two to tell this request's
     * page from the current one.
     */
    public void loadCollectPage(int page) {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/collectList");
        params.addQueryStringParameter("page", "" + page);
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                if (type == 1) {// 数据缓存
                    // Cached results (type 1) are applied only for the first page, so stale cached
                    // data is never appended to a list being paged.
                    if (page == 1)// 刷新操作才使用缓存
                        handleCollectData(result, type);
                } else {
                    handleCollectData(result, type);
                }
            }

            @Override
            public void onFinished() {
                // Both animations end whichever action started the request, and whether it
                // succeeded or failed.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page is asked for again on the next load-more.
                if (page > 1 && page == CollectActivity.this.page) CollectActivity.this.page--;
            }
        });

    }

    public void initCategoryView() {
        categoryRecycler = ((RecyclerView) findViewById(R.id.categoryRecyclerView));

        categoryRecycler.setItemAnimator(new DefaultItemAnimator());

        // Four columns, so categories appear as a grid four across.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        categoryRecycler.setLayoutManager(layoutManager);

        categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryList) {
            @Override
            protected int getItemLayoutId(LunBoItemBean lunBoItemBean) {
                return getItemLayout(lunBoItemBean);
            }

            @Override
            protected void onBindItem(final ViewHolder holder, List<Object> payloads, final LunBoItemBean item, final int position, int itemLayoutId) {
                bindCategoryItem(holder, payloads, item, position, itemLayoutId);

            }

            protected int getItemLayout(LunBoItemBean lunboItem) {

                return R.layout.item_collect_category;
            }

            protected void bindCategoryItem(final ViewHolder holder, List<Object> payloads, final LunBoItemBean item, final int position, int itemLayoutId) {
                // The title is set twice, first to apply the blue color and then the text size of
                // 25.
                holder.setText(R.id.remen_title, item.getTitle() ).setTextColor(getResources().getColor(R.color.blue));
                holder.setText(R.id.remen_title, item.getTitle() ).setTextSize(25);
                // A category without a cover hides its image view instead of showing a blank
                // image.
                if (item.getCoverImg() != null) {
                    holder.setImage(R.id.category_img, item.getCoverImg(), thisActivity);
                } else {
                    holder.getView(R.id.category_img).setVisibility(View.GONE);
                }
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only categories with content type "other" react to a tap; all others do
                        // nothing.
                        if(item.getContentType().equals("other")){
                            String bundleJson=item.getBundleExtra();
                            try {
                                // The bundle JSON holds the fully qualified Activity class name
                                // and a string map of extras.
                                ResultBean<UmengMsg> resultBean = ResultParser.parseResult(bundleJson, UmengMsg.class);

                                Intent intent = new Intent(thisActivity,Class.forName(resultBean.getData().getActivity()));
                                Bundle extras = new Bundle();
                                Set<Map.Entry<String, String>> entries = resultBean.getData().getBundle().entrySet();
                                for (Map.Entry<String, String> entry : entries) {
                                    // A key containing "_int" loses that marker and its value is
                                    // stored as an int, e.g. "count_int" with "5" becomes "count"
                                    // = 5; every other key stays a string.
                                    if(String.valueOf(entry.getKey()).indexOf("_int")>-1) {//带标记的,明确int类型
                                        extras.putInt(String.valueOf(entry.getKey()).replace("_int",""), Integer.parseInt(entry.getValue()));
                                    }else {
                                        extras.putString(String.valueOf(entry.getKey()), entry.getValue());
                                    }
                                }
                                intent.putExtras(extras);

                                startActivity(intent);
                            }catch (Exception e){
                                Logger.error(e);
                            }
                        }
                    }
                });

            }

        };
        categoryRecycler.setAdapter(categoryAdapter);


    }

    /**
     * Declared by View.OnClickListener; the rows use their own listeners, so this body does
     * nothing.
     */
    @Override
    public void onClick(View v) {
    }

}
