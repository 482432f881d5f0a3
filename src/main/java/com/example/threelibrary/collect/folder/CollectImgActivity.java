/*
 * Shows the user's collected images as a two-column grid loaded page by page from the collectList
 * endpoint, with a four-column category grid above it. loadPage sends the request, and its
 * callback hands the body to onPageLoaded, which replaces collectList on page 1 and appends to it
 * on later pages. The fields page and noMoreData are shared by that callback and by the refresh
 * and load-more listeners wired in onCreate. Tapping an item branches on its collect type: it
 * opens a video, plays audio through selectAndPlay, or shows the image in a photo viewer. doEvent
 * drops entries whose id matches a Photo carried by event code 10023.
 */
package com.example.threelibrary.collect.folder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.EventMessage;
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

public class CollectImgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Items of the main grid. The adapter is built on this same list, and onPageLoaded and doEvent
     * change it before handing it back to the adapter.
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
     * the request's error callback lowers it again when that later page fails.
     */
    private int page = 1;
    /**
     * Set once a page comes back with fewer than 20 items; only a refresh clears it again.
     */
    private boolean noMoreData = false;
    private List tempList = new ArrayList();

    /**
     * Makes the entry at index the only selected one. If it was not already selected, playback
     * starts with just that entry as a one-item playlist. An index larger than the list size
     * returns at once.
     */
    public void selectAndPlay(int index) {
        if (collectList.size() < index) {
            return;
        }
        // After the loop lastSelected holds the last selected position, including index itself,
        // and playback starts only when index was not selected. Example: entries 1 and 3
        // selected, index 3, so entry 1 is cleared, lastSelected is 3 and nothing plays.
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
            CollectBean bean = (CollectBean) collectList.get(index);
            // An entry with no play URL stays marked selected but only shows a toast; nothing is
            // cached and no service is started.
            if (StringUtils.isEmpty(bean.getPlayUrl())) {
                TrStatic.toast("收藏失效，请稍后再试");
            } else {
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
                // The playlist holds this single entry, so the cached position and the last
                // startService argument are both 0.
                TrStatic.cacheList(list);
                TrStatic.cacheInt(0);
                startService("down", page, "ximaMp3", "", TrStatic.productName,0);
                // Redraws the tapped row so it shows its new selected state.
                collectAdapter.updateItem(collectList, index);
            }
        }
    }


    /**
     * Requests one page of collections. The callback passes the body to onPageLoaded, rolls page
     * back when a later page fails, and closes the refresh and load-more indicators.
     */
    public void loadPage(int requestedPage) {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/collectList");
        params.addQueryStringParameter("page", requestedPage + "");
        // The fun value 26 is the same number as the photo branch in the item click switch.
        params.addQueryStringParameter("fun", "26");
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
            public void onFinished() {
                // Runs after both success and error, so both indicators stop however the request
                // ended.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String json, int type) {
                // A result of type 1 is used only for the first page and dropped for later ones.
                // Any other type is used for every page, and the type is passed on so onPageLoaded
                // can tell the two apart.
                if (type==1) {
                    if (requestedPage == 1) {
                        onPageLoaded(json, type);
                    }
                } else {
                    onPageLoaded(json, type);
                }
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
                                    // putInt with key count and value 3. Other keys are copied
                                    // unchanged as string extras.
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
    public void doEvent(EventMessage eventMessage) {
        if (eventMessage.getCode().intValue() == 10023) {
            Photo photo = (Photo) eventMessage.getData();
            for (int i = 0; i < collectList.size(); i++) {
                if (((CollectBean) collectList.get(i)).getCollectId().equals(photo.getmId())) {
                    collectList.remove(i);
                    // Stepping back keeps the loop on the element that slid into slot i, so
                    // adjacent matching entries are all removed.
                    i--;
                }
            }
            collectAdapter.setData(collectList);
        }
        // Runs for every event code, after the local handling.
        super.doEvent(eventMessage);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_video);
        hasEvenBus = true;

        titleBar = "图片收藏";

        Minit(this, true);
        initCategoryList();
        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns for the image thumbnails, against four for the category grid above.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setEmptyText("没有任何图片收藏哦");
        recyclerView.setAdapter(collectAdapter = new BaseRecyclerAdapter<CollectBean>(collectList) {
            @Override
            protected int getLayoutRes(CollectBean item) {
                return R.layout.remen;
            }


            @Override
            protected void convert(ViewHolder viewHolder, List items, CollectBean item, int position, int layoutId) {
                bindItem(viewHolder, items, item, position, layoutId);

            }

            protected void bindItem(ViewHolder viewHolder, List items, CollectBean item, int position, int layoutId) {
                // When baseUrl contains 192, the title is prefixed with the adapter position. For
                // example, position 5 shows 5__ followed by the title.
                if (TrStatic.baseUrl.indexOf("192") > -1) {
                    viewHolder.setText(R.id.remen_title, position + "__" + item.getTitle());
                } else {
                    viewHolder.setText(R.id.remen_title, item.getTitle());

                }
                if (item.getCoverImg() != null) {
                    viewHolder.loadImage(R.id.remen_img, item.getCoverImg(), thisActivity);
                } else {
                    viewHolder.loadImage(R.id.remen_img, null, thisActivity);
                }
                viewHolder.findView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Branches on the collect type. Types 1001 and 1 open a video, 4 plays
                        // audio, 26 opens the image viewer, and any other type shows a toast
                        // asking for a newer app.
                        int type = item.getCollectType();
                        switch (type) {
                            case 1001:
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
                                remenBean.setDetailType(item.getDetailType());
                                if (item.getCollectType() == 1001) {
                                    remenBean.setFrom("优酷");
                                }
                                if (item.getCollectType() == 1) {
                                    remenBean.setFrom("戏缘");
                                }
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
                                // The player screen opens even when selectAndPlay only showed the
                                // missing-URL toast.
                                selectAndPlay(position);
                                ActivityNavigator.openMp3();
                                break;
                            }

                            case 26: {

                                Photo photo = new Photo();
                                photo.setImgUrl(item.getCoverImg());
                                photo.setmId( item.getCollectId());
                                // The viewer opens from the tapped thumbnail and offers only
                                // uncollect; download, collect and delete are switched off.
                                photo.setDisableDown(true);
                                photo.setCanCollect(false);
                                photo.setCanDel(false);
                                photo.setCanUnCollect(true);
                                TrStatic.showSinglePhoto(photo,(ImageView) viewHolder.findView(R.id.remen_img));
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
    public void onPageLoaded(String content, int type) {
        List list = ResultParser.parseResultList(content, CollectBean.class).getDataList();
        // A page shorter than 20 items ends paging. For example, 12 items sets noMoreData, while
        // exactly 20 keeps load-more enabled, so the next request decides whether more exist.
        if (list.size() < 20) {
            noMoreData = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        if (page == 1) {
            // The empty-list toast appears only for a type 2 result, so an empty type 1 result
            // clears the grid without a message.
            if (list.size() == 0&&type==2) {
                TrStatic.showToastAsync("没有收藏的图片");
            }
            collectList.clear();
            collectList.addAll(list);
            collectAdapter.setData(collectList);
        } else {
            // Later pages go both into collectList and to the adapter through addData.
            collectList.addAll(list);
            collectAdapter.addData(list);
        }
    }
}
