/*
 * Loads a paged feed of SquareBean posts from the /squareList endpoint into a single-column
 * RecyclerView and binds each post's avatar, text, photo grid, like state and admin controls.
 * start() must run first. It creates the loading popup and calls setupRecyclerView(), which builds
 * the adapter and wires pull-to-refresh and load-more to loadPage(). loadPage() shares the cursor
 * fields page and lastCreateTime with those listeners and with its own short-page re-fetch. It
 * replaces items for page 1 and appends for later pages. Like, delete and avatar-change clicks
 * send further requests through sendCachedRequest and patch items or the adapter in place.
 */
package app.square;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import com.example.threelibrary.util.Logger;

import com.allen.library.SuperTextView;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.XPopup.ZhihuCommentPopup;
import com.example.threelibrary.materialiconlib.MaterialIconLib;
import com.example.threelibrary.materialiconlib.MaterialIconView;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeAgoUtil;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import static com.example.threelibrary.util.TrStatic.*;

/**
 * Holds the list state that the refresh listeners, the delayed runnables and the request callbacks
 * all read and write; every field is public, so outside code holding the presenter can also reset
 * the cursor or swap items.
 */
public class SquareListPresenter extends BasePresenter{
    /**
     * Backing list handed to SquareAdapter at construction; loadPage clears and refills it for
     * page 1 and appends to it for later pages, then pushes it to the adapter.
     */
    public List<SquareBean> items = new ArrayList();
    public BaseFragment fragment;
    /**
     * Null until setupRecyclerView runs, so every callback that calls adapter.setData or
     * adapter.addData relies on start() having been called first.
     */
    public BaseRecyclerAdapter adapter;
    /**
     * Built lazily on the first loadPage call from fragment.buildParams and then reused for every
     * later page, with only lastCreateTime and page rewritten per call.
     */
    public RequestParams requestParams = null;
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    /**
     * Created by start(); loadPage shows it only for page 1 and nearly every callback branch
     * dismisses it, so start() must precede the first loadPage call.
     */
    public LoadingPopupView loadingPopup;
    // 初始的 lastCreateTime（毫秒时间戳）
    public long lastCreateTime = 1642990058354L;
    /**
     * One-based page number sent as the page query parameter; 1 means a fresh list that replaces
     * items, any higher value appends to it.
     */
    public int page = 1;
    /**
     * Set once a response carries typeCode -1; onLoadMore reads it to put the footer into its
     * no-more-data state. The refresh listener does not clear it.
     */
    public boolean hasEnded = false;
    /**
     * Toast text used when page 1 comes back empty with cacheCode 2; when null or empty a built-in
     * message is shown instead.
     */
    public String emptyHint = null;
    /**
     * Sent as the fun parameter by deleteSquare; postLike sends a literal 2 rather than reading
     * this field.
     */
    public int funType = 2;
    /**
     * Counts the short-page re-fetches scheduled from loadPage. Refresh and load-more reset it to
     * 0, and the runnable increments it before checking, so with maxRetryCount 5 the counts 1 to 5
     * each fetch and the sixth attempt returns, giving at most five automatic follow-up pages per
     * user action.
     */
    public int retryCount = 0;
    public int maxRetryCount = 5;

    /**
     * Stores the views only; nothing is requested or bound until start() is called. refreshLayout
     * may be null, and several later calls check for that before touching it.
     */
    public SquareListPresenter(Activity activity, BaseFragment fragment, RecyclerView recyclerView, RefreshLayout refreshLayout) {
        super(activity);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.fragment = fragment;
    }


    /**
     * Sends a delete for squareBean's mId, using /delDiaryBySuperAdmin instead of /delDiary when
     * isAdminUser() is true. On a success callback it toasts, removes the bean from items by
     * equals and rebinds the adapter from items. Error and cancel callbacks leave the list and the
     * screen unchanged.
     */
    public void deleteSquare(SquareBean squareBean) {
        String squareMId = squareBean.getmId();
        RequestParams params = createRequest(apiBaseUrl + "/delDiary");
        if (isAdminUser()) {
            // The admin endpoint replaces the whole request object, so only the parameters added
            // after this point reach it.
            params = createRequest(apiBaseUrl + "/delDiaryBySuperAdmin");
        }
        params.addQueryStringParameter("mId", squareMId + "");
        params.addQueryStringParameter("fun", funType + "");
        sendCachedRequest(params, new XCallBack() {
            @Override
            public void onSuccess(String result, int cacheCode) {
                showToastAsync("删除成功");
                items.remove(squareBean);
                adapter.setData(items);
            }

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
     * Fetches one page for the current page and lastCreateTime values and merges it into items.
     * Callers set both fields before calling; the only place inside this flow that advances them
     * is the short-page runnable. Page 1 replaces the list, or keeps it when a cacheCode 2 result
     * is JSON-equal to what is shown, and later pages append.
     */
    public void loadPage() {

        // Created once, so any parameters fragment.buildParams puts in stay on every later page
        // request as well.
        if (requestParams == null)
            requestParams = fragment.buildParams(apiBaseUrl + "/squareList");
        // The previous cursor values are removed before the new ones are added, so the reused
        // params carry just this call's lastCreateTime and page.
        requestParams.removeParameter("lastCreateTime");
        requestParams.removeParameter("page");
        requestParams.addQueryStringParameter("lastCreateTime", lastCreateTime + "");
        requestParams.addQueryStringParameter("page", page + "");//第几页
        // Only the first page shows the blocking popup; load-more pages rely on the refresh
        // layout's own indicator.
        if (page == 1)
            loadingPopup.show();
        // Snapshot of the page this request asked for. The field page can be bumped by load-more
        // or the retry runnable before this callback runs, so every branch below must test
        // currentPage, never page.
        int currentPage = page;
        sendCachedRequest(requestParams, new XCallBack() {
            @Override
            public void onSuccess(String resultJson, int cacheCode) {
                // Parsed before any branch so typeCode, the row list and the response createTime
                // are all available to every path below, including the delayed runnable.
                ResultBean<List<SquareBean>> resultBean = ResultParser.parseResultList(resultJson, SquareBean.class);
                Collection<SquareBean> dataList = resultBean.getDataList();
                // For pages after the first a cacheCode 1 result is dropped without touching
                // items, the popup or the refresh layout, so only a cacheCode 2 answer appends.
                // Page 1 processes results with either code, so it can be bound twice for one
                // request.
                if (currentPage > 1 && cacheCode == 1) return;
                if (currentPage == 1) {
                    loadingPopup.dismiss();
                }

                // typeCode -1 ends the feed. For page 1 the list is emptied, both indicators are
                // finished and an empty-state toast may appear. For any page hasEnded is set, the
                // footer goes to its no-more-data state and nothing from dataList is added.
                if (resultBean.getTypeCode() == -1) {
                    if (currentPage == 1) {
                        items.clear();
                        adapter.setData(items);
                        loadingPopup.dismiss();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // The empty toast waits for cacheCode 2, so a cacheCode 1 result for page
                        // 1 empties the list silently.
                        if (cacheCode == 2) {
                            if (dataList.size() == 0) {
                                if (StringUtils.isNotEmpty(emptyHint)) {
                                    showToastAsync(emptyHint);
                                } else {
                                    showToastAsync("还没有任何动态");
                                }
                            }
                        }

                    }
                    //说明这已经是最后一页了
                    hasEnded = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                // Any page that did not end the feed turns load-more back on before its rows are
                // merged.
                refreshLayout.setEnableLoadMore(true);

                // A cacheCode 2 page with fewer than 10 rows triggers another fetch 200 ms later.
                // The cursor for that fetch comes from resultBean.getCreateTime(), not from the
                // last loaded item.
                if (cacheCode == 2 && dataList.size() < 10 && resultBean.getTypeCode() != -1) {

                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // retryCount is shared by every pending runnable and only reset by
                            // refresh or load-more, so the cap applies to the whole chain of
                            // follow-up fetches, not to each page separately.
                            retryCount++;
                            if (retryCount > maxRetryCount) {
                                return;
                            }
                            page++;
                            lastCreateTime = resultBean.getCreateTime();//用于加载下一页数据时获取的lastCreateTime

                            loadPage();
                        }
                    }, 200);
                }

                // Pages with more than 10 rows close the popup and both indicators here. A page of
                // exactly 10 rows skips this block, but each branch below closes them too.
                if (dataList.size() > 10) {
                    loadingPopup.dismiss();
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }
                // Page 1 decides whether to keep or replace the list; every later page falls
                // through to the else branch and appends.
                if (currentPage == 1) {
                    if (cacheCode == 2) {
                        if (dataList.size() == 0) {

                            if (StringUtils.isNotEmpty(emptyHint)) {
                                showToastAsync(emptyHint);
                            } else {
                                showToastAsync("还没有任何动态");
                            }
                        }
                    }

                    // A cacheCode 2 result that jsonEquals the rows already shown leaves items as
                    // is and only rebinds. A cacheCode 1 result always takes the replace path.
                    if ((cacheCode == 2) && jsonEquals(items, dataList)) {
                        Logger.debug("数据相同哦");

                        adapter.setData(items);
                        loadingPopup.dismiss();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    } else {

                        Logger.debug("数据不同哦");
                        // Clearing and refilling, rather than assigning a new list, keeps the same
                        // items reference that the rest of the presenter and the click handlers
                        // use.
                        items.clear();
                        items.addAll(dataList);
                        adapter.setData(items);
                        loadingPopup.dismiss();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                    }

                } else {
                    // The new rows go into items and into the adapter separately; both need them
                    // so a later setData(items), for example after a like or delete, shows the
                    // same rows the list already holds.
                    items.addAll(dataList);
                    adapter.addData(dataList);
                    loadingPopup.dismiss();
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure only stops the popup and indicators. page is not rolled back, so the
                // next load-more increments from the value that failed while lastCreateTime is
                // taken from the last row in items.
                loadingPopup.dismiss();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation is handled like an error: the indicators stop and items is left
                // untouched.
                loadingPopup.dismiss();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();}
            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * Must run before any load, because it creates loadingPopup and the adapter that loadPage and
     * its callbacks use. It does not request the first page itself; that comes from a refresh or a
     * direct loadPage call.
     */
    public void start() {
        loadingPopup = showLoading(activity);
        setupRecyclerView();
    }

    /**
     * Configures the outer list as a one-column vertical staggered grid with large view caches,
     * then creates SquareAdapter over items and wires refresh and load-more to loadPage. The
     * values set last are the ones in effect.
     */
    public void setupRecyclerView() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //加大第一级缓存
        recyclerView.setItemViewCacheSize(100);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // Up to 100 recycled diary rows are kept in the pool, in addition to the 100 views held by
        // the item view cache.
        pool.setMaxRecycledViews(R.layout.item_square_diary, 100);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRecycledViewPool(pool);
        recyclerView.setItemViewCacheSize(100);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // A separate pool for photo cells is handed to SquareAdapter, which attaches it to every
        // row's inner grid in bindDiary.
        RecyclerView.RecycledViewPool photoPool = new RecyclerView.RecycledViewPool();

        photoPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        //适配器最后初始化并绑定数据
        adapter = new SquareAdapter(this, items, photoPool);
        recyclerView.setAdapter(adapter);
        adapter.setAnimationEnabled(false);

        // Without a refresh layout no listener is attached, and the list fills only through direct
        // loadPage calls.
        if (refreshLayout != null) {

            refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                // 刷新
                @Override
                public void onRefresh(final RefreshLayout layout) {
                    // Refresh restarts from now: page 1, the cursor at the current time, and the
                    // retry budget cleared.
                    lastCreateTime = System.currentTimeMillis();
                    page = 1;
                    retryCount = 0;
                    loadPage();
                    // Runs right after loadPage sends its request and before any response, so a
                    // later typeCode -1 answer can still put the footer back into its no-more-data
                    // state.
                    layout.setNoMoreData(false);
                }

                // 加载更多
                @Override
                public void onLoadMore(final RefreshLayout layout) {
                    // View.postDelayed with 0 defers the work to a later pass of the main message
                    // queue, after onLoadMore has returned.
                    layout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryCount = 0;
                            if (hasEnded) {
                                layout.finishLoadMoreWithNoMoreData();
                            }

                            page++;
                            // The next cursor is the createTime of the last row loaded, with the
                            // current time as a fallback when the list is empty. Example: if the
                            // last item's createTime is 5000, the request carries
                            // lastCreateTime=5000 and page one higher than before.
                            if (items != null && items.size() > 0) {
                                lastCreateTime = items.get(items.size() - 1).getCreateTime();
                            } else {
                                lastCreateTime = System.currentTimeMillis();
                            }

                            loadPage();
                        }
                    }, 0);
                }
            });
        }
    }

    /**
     * Stops the popup and rebinds the adapter from items. Pairs with setItems when the list is
     * filled outside loadPage.
     */
    public void finishLoading() {
        loadingPopup.dismiss();
        adapter.setData(items);
    }

    /**
     * Replaces the items reference that loadPage and the click handlers use. The adapter keeps
     * whatever list it already had until setData is called with the new one, for example through
     * finishLoading.
     */
    public void setItems(List squareBeans) {
        this.items = squareBeans;
    }

    /**
     * Sends a like (setlike 1) or an unlike (0) for the post's mId. Every callback is empty, so
     * the like handlers in bindDiary update the icons, the bean and the count without waiting for
     * or checking the reply.
     */
    public void postLike(String squareMId, int setlike) {

        RequestParams serviceParams = createRequest(apiBaseUrl + "/squarePostLike");
        serviceParams.addQueryStringParameter("mId", squareMId + "");
        serviceParams.addQueryStringParameter("fun", "2");
        serviceParams.addQueryStringParameter("setlike", "" + setlike);
        serviceParams.addQueryStringParameter("discussType", "1001");
        sendCachedRequest(serviceParams, new XCallBack() {
            @Override
            public void onSuccess(String result, int cacheCode) {
            }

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
     * Wires the admin buttons of one row. changeUser fetches a list of random avatars and shows a
     * picker popup. Picking an entry calls /changeAvatar for the row author's uid and copies the
     * returned avatar and nickname onto the matching items. delSquare goes through a
     * DeleteClickListener. bindDiary calls this on every bind for admins, so both listeners are
     * replaced each time a holder is reused.
     */
    public void bindAdminActions(final ViewHolder holder, final SquareBean item) {
        holder.getView(R.id.changeUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToastSync("点击了");
                RequestParams params = createRequest(apiBaseUrl + "/randomAvatar");

                sendCachedRequest(params, new XCallBack() {
                    @Override
                    public void onSuccess(String resultJson, int cacheCode) {
                        // The picker is built only from a cacheCode 2 result, so a cacheCode 1
                        // result opens no popup.
                        if (cacheCode == 2) {
                            ResultBean<List<SuperBean>> returnData = ResultParser.parseResultList(resultJson, SuperBean.class);
                            List<SuperBean> avatars = returnData.getDataList();
                            ZhihuCommentPopup zhihuCommentPopup = new ZhihuCommentPopup(context);
                            //设置监听回调
                            zhihuCommentPopup.setCommonListener(new ZhihuCommentPopup.CommonListener() {
                                @Override
                                public void onItemClick(SuperBean avatar, int position) {
                                    RequestParams changeParams = createRequest(apiBaseUrl + "/changeAvatar");
                                    // queryUuid is the uid of the post shown in this row, taken
                                    // from the item captured when the row was bound.
                                    changeParams.addQueryStringParameter("queryUuid", item.getUid());
                                    changeParams.addQueryStringParameter("queryApp", appType);
                                    changeParams.addQueryStringParameter("tdId", avatar.getId() + "");
                                    sendCachedRequest(changeParams, new XCallBack() {
                                        @Override
                                        public void onSuccess(String resultJson, int cacheCode) {
                                            showToastSync("更换成功");

                                                ResultBean<UserInfo> returnData = ResultParser.parseResult(resultJson, UserInfo.class);
                                                UserInfo userInfo = returnData.getData();

                                            // Every post by that author is patched, since one
                                            // author can own many rows. adapter.setData runs once
                                            // per match, so three matching rows rebind the list
                                            // three times.
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).getUid().equals(userInfo.getUuid())) {
                                                    items.get(i).setAvatar(userInfo.getAvatar());
                                                    items.get(i).setNickname(userInfo.getNickname());
                                                    adapter.setData(items);
                                                }
                                            }


                                        }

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


                            });
                            //绑定要显示的数据
                            zhihuCommentPopup.setSuperBeanList(avatars);
                            //设置lavelTitle
                            zhihuCommentPopup.setTitle("请选择要更换的头像");

                            new XPopup.Builder(context)
                                    .asCustom(zhihuCommentPopup)
                                    .show();

                        }
                    }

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
        });
        // A new DeleteClickListener is made on each bind and captures this row's item, so a reused
        // holder deletes the post it currently shows.
        holder.getView(R.id.delSquare).setOnClickListener(new DeleteClickListener(this,item));

    }

    /**
     * Binds each SquareBean to the diary row layout and builds a nested three-column photo grid
     * inside each row. It calls back into the presenter for admin actions, deletion and likes, and
     * uses the presenter's activity and context for popups and image loading.
     */
    class SquareAdapter extends BaseRecyclerAdapter<SquareBean> {
        private final SquareListPresenter presenter;
        RecyclerView.RecycledViewPool photoPool;

        SquareAdapter(SquareListPresenter presenter, Collection<SquareBean> squareBeans, RecyclerView.RecycledViewPool pool) {
            super(squareBeans);
            this.photoPool = pool;
            this.presenter = presenter;
        }


        @Override
        protected int getItemLayoutId(SquareBean squareBean) {
            return layoutFor(squareBean);
        }

        @Override
        protected void convertItem(ViewHolder holder, List rows, SquareBean squareBean, int position, int layoutId) {
                bindDiary(holder, rows, squareBean, position,layoutId);
        }

        /**
         * Every post uses the same layout, so any recycled holder is a diary row, and the pool
         * limit set in setupRecyclerView covers all of them.
         */
        protected int layoutFor(SquareBean squareBean) {
                return R.layout.item_square_diary;
        }

        /**
         * Fills every view of a possibly recycled row. Visibility is set explicitly on each path
         * because the holder may still show another post's state. Order matters where a view is
         * set early and changed later; for example, category is made visible here and hidden
         * further down, so the last assignment wins.
         */
        protected void bindDiary(final ViewHolder holder, List rows, final SquareBean item, int position, final int layoutId) {

            // Admin controls are shown and rewired on each bind for admins; everyone else gets the
            // whole wrap hidden.
            if (isAdminUser()) {
                holder.getView(R.id.superAdminWrap).setVisibility(View.VISIBLE);
                bindAdminActions(holder, item);
            } else {
                holder.getView(R.id.superAdminWrap).setVisibility(View.GONE);
            }
            //关闭不必要的显示
            holder.getView(R.id.category).setVisibility(View.VISIBLE);
            holder.getView(R.id.album_detail).setVisibility(View.VISIBLE);
            holder.getView(R.id.action).setVisibility(View.GONE);
            holder.getView(R.id.cun_msg_wrap).setVisibility(View.GONE);
            holder.getView(R.id.html_text_wrap).setVisibility(View.GONE);
            holder.getView(R.id.address_wrap).setVisibility(View.GONE);
            // Only the author of the post sees the more button. Choosing the delete entry opens a
            // confirmation, and confirming calls deleteSquare 200 ms later through the xUtils task
            // controller.
            if (isCurrentUser(item.getUid())) {

                holder.getView(R.id.more_fun).setVisibility(View.VISIBLE);
                holder.getView(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new XPopup.Builder(presenter.activity)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(true)
                                .asCenterList("请选择一项", new String[]{"删除", "取消"}, new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // The choice is matched by its label text, so this string
                                        // must stay identical to the one in the array passed to
                                        // asCenterList.
                                        if ("删除".equals(text)) {

                                            new XPopup.Builder(presenter.context).asConfirm("提示", "是否要删除这条日记", "取消", "删除", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    x.task().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            deleteSquare(item);

                                                        }
                                                    }, 200);

                                                }
                                            }, null, false).show();


                                        }
                                    }
                                })
                                .show();


                    }
                });
            } else {
                holder.getView(R.id.more_fun).setVisibility(View.GONE);
            }

            // For these platformCode values, tapping the header area or the name opens the
            // author's personal page through ActivityNavigator.openMyCenter, using a SuperBean
            // that carries only the uid.
            if (platformCode.equals("6") || platformCode.equals("14")||platformCode.equals("16")|| platformCode.equals("3")||platformCode.equals("12")) {

                holder.getView(R.id.header_wrap).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SuperBean superBean = new SuperBean();
                        superBean.setUuid(item.getUid());
                        ActivityNavigator.openMyCenter(superBean);
                    }
                });

                holder.getView(R.id.name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SuperBean superBean = new SuperBean();
                        superBean.setUuid(item.getUid());
                        ActivityNavigator.openMyCenter(superBean);
                    }
                });

            }

            // Channel 14 shows a tappable cun_msg line when the post has one; the tap calls
            // ActivityNavigator.openFrame(2012, …) with the post's cunMId and message as the
            // title.
            if (TrStatic.getChannelId() == 14) {
                if (StringUtils.isNotEmpty(item.getCunMsg())) {
                    holder.getView(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                    holder.setText(R.id.cun_msg, item.cunMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunMId", item.getCunMId());
                            bundle.putString("title", item.getCunMsg());
                            ActivityNavigator.openFrame(2012, bundle);

                        }
                    });
                }
            }
            // Apps other than 15 show the address as an HTML-parsed left string, with app-specific
            // icons for apps 16 and 6. For app 14 or platform 6, a tap opens a category frame for
            // posts whose app is 15 and an address frame for every other post.
            if (!appType.equals("15")) {
                if (StringUtils.isNotEmpty(item.getAddress())) {
                    holder.getView(R.id.address_wrap).setVisibility(View.VISIBLE);
                    String address = item.getAddress();

                    ((SuperTextView) holder.getView(R.id.address)).setLeftString(Html.fromHtml(address));
                    if (appType.equals("16")) {
                        ((SuperTextView) holder.getView(R.id.address)).setLeftIcon(R.drawable.gcw);
                    }
                    if (appType.equals("6")) {
                        ((SuperTextView) holder.getView(R.id.address)).setLeftIcon(R.drawable.jiaotang_address);
                    }


                    //点击地址的点击事件
                    if (appType.equals("14") || platformCode.equals("6")) {
                        // One listener serves both the wrap and the text, so tapping either one
                        // does the same thing.
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (item.getApp() == 15) {
                                    SuperBean superBean = new SuperBean();
                                    superBean.setmId(item.getSecondCategoryMId());
                                    openFrameActivity(superBean);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("queryCunMId", item.getAddressCunMId());
                                    bundle.putString("title", item.getAddress());
                                    ActivityNavigator.openFrame(2012, bundle);
                                }

                            }
                        };

                        holder.getView(R.id.address_wrap).setOnClickListener(clickListener);
                        holder.getView(R.id.address).setOnClickListener(clickListener);

                    }


                }
            }

            // App 15 shows the address in html_text instead, with the address image loaded into
            // the left icon, and the icon forced to 100 by 100 pixels through its layout params.
            if (appType.equals("15")) {
                if (StringUtils.isNotEmpty(item.getAddress())) {
                    holder.getView(R.id.html_text_wrap).setVisibility(View.VISIBLE);
                    SuperTextView htmlTextView = (SuperTextView) holder.getView(R.id.html_text);
                    htmlTextView.setCenterString(item.getAddress());

                    loadImage2(htmlTextView.getLeftIconIV(), item.getAddressImgUrl());
                    ViewGroup.LayoutParams lp = htmlTextView.getLeftIconIV().getLayoutParams();
                    lp.width = 100;
                    lp.height = 100;
                    htmlTextView.getLeftIconIV().setLayoutParams(lp);

                }
            }


            holder.getView(R.id.category).setVisibility(View.GONE);
            holder.getView(R.id.header_item).setVisibility(View.VISIBLE);

            holder.getView(R.id.action).setVisibility(View.GONE);


            WrapRecyclerView itemRecyclerView = (WrapRecyclerView) holder.getView(R.id.itemRecyclerView);
            itemRecyclerView.setNestedScrollingEnabled(false);
            // Every row's nested grid shares photoPool, so photo cells can move between rows
            // instead of being inflated per row.
            itemRecyclerView.setRecycledViewPool(photoPool);
            itemRecyclerView.setItemViewCacheSize(100);
            itemRecyclerView.setItemAnimator(new DefaultItemAnimator());


            // Photos come from sImages first, each turned into a full URL with fullUrl. Only when
            // that gives none are the bean's own Photo objects used, copied into a new ArrayList
            // so the padding below does not grow the bean's list.
            List<Photo> photos = new ArrayList<>();
            if (item.getSImages() != null && item.getSImages().size() > 0) {
                photos = new ArrayList<Photo>();
                for (int i = 0; i < item.getSImages().size(); i++) {
                    Photo photo = new Photo();
                    photo.setImgUrl(fullUrl(item.getSImages().get(i)));
                    photos.add(photo);
                }
            }
            if (photos.size() == 0) {
                if (item.getPhotos() != null && item.getPhotos().size() > 0) {
                    photos = new ArrayList<>(item.getPhotos());
                }
            }


            if (photos != null && photos.size() > 0) {
                holder.getView(R.id.img_wrap).setVisibility(View.VISIBLE);

                int size = photos.size();
//加上空白的
                if (photos.size() > 0) {

                    if (photos.size() < 3) {
                        for (int i = 0; i < 3 - size; i++) {
                            Photo placeholder = new Photo();
                            placeholder.setImgUrl("opacity");
                            photos.add(placeholder);
                        }

                    } else if (photos.size() < 6) {
                        for (int i = 0; i < 6 - size; i++) {
                            Photo placeholder = new Photo();
                            placeholder.setImgUrl("opacity");
                            photos.add(placeholder);
                        }
                    } else if (photos.size() < 9) {
                        for (int i = 0; i < 9 - size; i++) {
                            Photo placeholder = new Photo();
                            placeholder.setImgUrl("opacity");
                            photos.add(placeholder);
                        }
                    }
                }

                // A new three-column layout manager is set on every bind, even when the holder's
                // inner adapter is reused.
                StaggeredGridLayoutManager photoLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                itemRecyclerView.setLayoutManager(photoLayoutManager);
                // The inner photo adapter is created once per outer ViewHolder and kept in
                // holder.innerAdapter. Later binds of that holder only swap its data.
                if (holder.innerAdapter == null) {
                    // PhotoAdapter gets the same photos list as its adapter data and as its photos
                    // field. holder is the outer row, so each photo cell can reach the row's
                    // parent view.
                    PhotoAdapter photoAdapter = new PhotoAdapter(this, photos, holder, 3, photos, itemRecyclerView);
                    holder.innerAdapter = photoAdapter.setAnimationEnabled(false).build();
                    itemRecyclerView.setAdapter(holder.innerAdapter);
                } else {
                    holder.innerAdapter.setData(photos);//切换图片。
                }
            } else {
                holder.getView(R.id.img_wrap).setVisibility(View.GONE);
            }

            // Builds the description passed to bindReadClick. It covers the text alone by default,
            // the text plus the image count when both exist, or the text plus a video when a video
            // URL exists. Images take precedence over video.
            String des = item.getNickname() + "发布了一条文字内容，内容是: " + item.getSummary();
            if (StringUtils.isNotEmpty(item.getSummary()) && item.getSImages() != null && item.getSImages().size() > 0) {
                des = item.getNickname() + "发布了一条文字内容和" + item.getSImages().size() + "张图片," + "文字内容是:" + item.getSummary();
            } else if (StringUtils.isNotEmpty(item.getSummary()) && StringUtils.isNotEmpty(item.getVideoUrl())) {
                des = item.getNickname() + "发布了一条文字内容和一个视频," + "文字内容是:" + item.getSummary();
            }
            bindReadClick(holder.getView(R.id.parent), des, new OnReadClick() {
                @Override
                public void onClick(View view) {
                    // The detail page is a web route built on AppConfig.webBaseUrl, with the
                    // post's mId as a query parameter.
                    RequestParams detailParams = createRequest(AppConfig.webBaseUrl + "#/pages/" + "baobaoriji/baobaorijiDetail");
                    detailParams.addQueryStringParameter("mId", item.getmId());
                    openWebPage(detailParams, "日记详情");
                }
            });
            // A post without an avatar gets a fixed image URL written into the bean itself, so
            // later binds see the avatar as already set.
            if (StringUtils.isEmpty(item.getAvatar())) {
                item.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
            }
            holder.loadImage(R.id.header, item.getAvatar(), presenter.activity);
            holder.setText(R.id.name, item.getNickname());

            //日期格式化
            String dateTimeText = TimeUtils.formatTimestamp(item.getCreateTime() + "");
            try {
                String shortTimeText = TimeAgoUtil.formatRelativeString(dateTimeText);
                holder.setText(R.id.time, shortTimeText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.getView(R.id.video).setVisibility(View.VISIBLE);
            holder.getView(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
            holder.getView(R.id.content).setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(item.getSummary())) {
                holder.getView(R.id.content).setVisibility(View.GONE);
            } else {
                holder.setText(R.id.content, item.getSummary());
            }
            //视频
            if (item.getStype() == 1) {
                holder.loadImage(R.id.video, item.getCover(), presenter.activity);
                holder.getView(R.id.album_detail).setVisibility(View.GONE);
            } else if (item.getStype() == 3) {
                holder.getView(R.id.zuopin_wrap).setVisibility(View.GONE);
                holder.getView(R.id.album_detail).setVisibility(View.GONE);

            } else if(item.getStype() == 4){

                holder.getView(R.id.zuopin_wrap).setVisibility(View.GONE);
                //专辑介绍
                if (StringUtils.isNotEmpty(item.getAlbumMsg())) {
                    ((SuperTextView) holder.getView(R.id.album_msg)).setLeftString(item.getAlbumMsg());
                }

            }else {
                holder.getView(R.id.zuopin_wrap).setVisibility(View.GONE);
                holder.getView(R.id.album_detail).setVisibility(View.GONE);

            }


            holder
                    .setNumber(R.id.discuss_total, item.getDiscuss_total());

            holder
                    .setNumber(R.id.likes_total, item.getLikes_total());


            // islike 0 means not liked; any other value shows the liked icon.
            if (item.getIslike() == 0) {
                //没有点赞
                holder.getView(R.id.liked).setVisibility(View.GONE);
                holder.getView(R.id.unLike).setVisibility(View.VISIBLE);
            } else {
                //已经点赞
                holder.getView(R.id.unLike).setVisibility(View.GONE);
                holder.getView(R.id.liked).setVisibility(View.VISIBLE);
            }

            // stype 5 also shows an article card with its title and description. The cover image
            // falls back to a fixed URL when the article cover is null.
            if (item.getStype() == 5) {
                holder.getView(R.id.article_wrap).setVisibility(View.VISIBLE);
                if (item.getArticle_coverImg() == null) {
                    holder.loadImage(R.id.remen_img, "http://mms1.baidu.com/it/u=3680036132,561969712&fm=253&app=138&f=JPEG&fmt=auto&q=75?w=852&h=480", presenter.activity);
                } else {
                    //把文章封面图加载进来
                    holder.loadImage(R.id.remen_img, item.getArticle_coverImg(), presenter.activity);
                }

                holder.setText(R.id.remen_title, item.getArticle_title());
                holder.setText(R.id.summary, item.getArticle_des());
            } else {

                holder.getView(R.id.article_wrap).setVisibility(View.GONE);
            }

            // Unliking is applied locally: the icons swap, the request is sent, the bean is marked
            // unliked, and the count drops by one but never below zero. Example: 3 likes become 2.
            // With 1 like, 1 - 1 = 0 is not greater than 0, so the else branch writes 0.
            holder.getView(R.id.liked).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkLogin(true)) {

                        return;
                    }
                    // The bean keeps the new state, so a rebind shows it too.
                    holder.getView(R.id.liked).setVisibility(View.GONE);
                    holder.getView(R.id.unLike).setVisibility(View.VISIBLE);
                    postLike(item.getmId(), 0);//取消赞
                    item.setIslike(0);
                    if (item.getLikes_total() - 1 > 0) {
                        item.setLikes_total(item.getLikes_total() - 1);
                        holder.setNumber(R.id.likes_total, item.getLikes_total());
                    } else {
                        item.setLikes_total(0);
                        holder.setNumber(R.id.likes_total, 0);
                    }

                }
            });

            // Liking adds one to the count with no upper check and marks the bean liked.
            // checkLogin(true) gates both like handlers, and a false result leaves the icons, the
            // bean and the count unchanged.
            holder.getView(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkLogin(true)) {

                        return;
                    }
                    holder.getView(R.id.unLike).setVisibility(View.GONE);
                    holder.getView(R.id.liked).setVisibility(View.VISIBLE);
                    postLike(item.getmId(), 1);//赞
                    item.setIslike(1);
                    item.setLikes_total(item.getLikes_total() + 1);
                    holder.setNumber(R.id.likes_total, item.getLikes_total());

                }
            });


            // The report dialog gets the post's mId, the author's uid and the constants 2 and
            // 1001; postLike sends the same 1001 as its discussType.
            holder.getView(R.id.report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReportDialog(presenter.activity, item.getmId(), 2, 1001, item.getUid());

                }
            });
            ((MaterialIconView) holder.getView(R.id.icon_more)).setIcon(MaterialIconLib.IconName.ACCOUNT_CARD_DETAILS);

        }

        /**
         * Binds one cell of a row's photo grid. The data passed to the constructor and the photos
         * field start as the same list, but a later bind can swap the adapter's data through
         * setData while photos keeps the list the adapter was created with.
         */
        class PhotoAdapter extends BaseRecyclerAdapter<Photo> {

            final List<Photo> photos;
            final int gridSize;
            final ViewHolder parent;
            final WrapRecyclerView itemRecyclerView;
            SquareAdapter squareAdapter;

            PhotoAdapter(SquareAdapter squareAdapter, Collection<Photo> data, ViewHolder parent, int gridSize, List<Photo> photos, WrapRecyclerView itemRecyclerView) {
                super(data);
                this.squareAdapter = squareAdapter;
                this.parent = parent;
                this.gridSize = gridSize;
                this.photos=photos;
                this.itemRecyclerView=itemRecyclerView;
            }

            @Override
            protected int getItemLayoutId(Photo photo) {
                return layoutFor(photo);
            }

            @Override
            protected void convertItem(ViewHolder holder, List cells, Photo photo, int position, int viewType) {
                bindHeaderImg(holder, cells, photo, position, viewType);
            }

            protected int layoutFor(Photo photo) {
                return R.layout.fragment_square_imageview;
            }

            protected void bindHeaderImg(final ViewHolder holder, final List cells, Photo photo, final int position, final int viewType) {
                parent.setRecyclable(false);
                if ("opacity".equals(photo.getImgUrl())) {
                    // 空白占位图点击时转发给整条动态
                    holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // performClick fires whatever listener bindReadClick put on the row's
                            // parent view, so a blank cell behaves like a tap on the post.
                            parent.getView(R.id.parent).performClick();

                        }
                    });
                } else {
                    // CENTER_CROP fills the cell and crops whatever overflows it.
                    holder.loadImage(R.id.image, photo.getImgUrl(), squareAdapter.presenter.activity)
                            .setScaleType(ImageView.ScaleType.CENTER_CROP);

                    holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // data is the padded list of the post bound now (a later bind of the
                            // row swaps it), so position indexes into it. Real photos come first,
                            // so a real cell's position matches its place among the real images.
                            showImageViewer(data, position, (ImageView) holder.getView(R.id.image), itemRecyclerView);


                        }
                    });
                }
            }

        }
    }


    /**
     * Admins get a confirmation naming the author and quoting the summary before anything is
     * deleted. Otherwise the click deletes at once, and deleteSquare checks isAdminUser() again to
     * choose its endpoint.
     */
    private class DeleteClickListener implements View.OnClickListener {
        private final SquareBean squareBean;
        private final SquareListPresenter presenter;

        DeleteClickListener(SquareListPresenter presenter, SquareBean squareBean) {
            this.squareBean = squareBean;
            this.presenter = presenter;
        }

        @Override
        public void onClick(View v) {
            showToastSync("点击了");
            if (isAdminUser()) {
                // The message concatenates the nickname and the summary directly, so a null
                // summary shows as the text null.
                ConfirmPopupView confirmDialog = new XPopup.Builder(presenter.activity)
                        .asConfirm("温馨提醒", "确定删除\"" + squareBean.getNickname() + "\"发布内容为\"" + squareBean.getSummary() + "\"的圈子", "取消", "确定", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                deleteSquare(squareBean);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, 200);

                            }
                        }, false);
                // The content view is aligned to the left after the popup is built and before
                // show(), so the setting is in place when the dialog first appears.
                confirmDialog.getContentTextView().setGravity(Gravity.LEFT);
                confirmDialog.show();
            } else {
                deleteSquare(squareBean);
            }




        }
    }
}
