/*
 * Runs a paged, pull-to-refresh feed of square posts. It requests pages from the squareList
 * endpoint, keeps them in the shared squares list and binds each one to an item_square row. A row
 * can carry a nested photo grid, admin tools, likes, deletion and links to detail screens. init
 * must run first, because it creates loadingPopup and, through setupRecycler, the adapter that
 * loadSquares, deleteSquare and the admin callbacks all use. Paging rests on two cursors, page and
 * lastCreateTime, which the refresh and load-more listeners reset or advance before each
 * loadSquares call. Network callbacks change squares in place and then push it to the adapter with
 * refresh or loadMore.
 */
package app.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.XPopup.ZhihuCommentPopup;
import com.example.threelibrary.detail.SuperDetailActivity;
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
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import com.example.threelibrary.util.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Uses the activity and context fields that come from BasePresenter for popups and navigation, so
 * super(activity) must receive the host activity.
 */
public class SquareFeed extends BasePresenter {
    /**
     * The one list that every part of the class reads and writes. loadSquares fills it,
     * deleteSquare removes from it, the avatar change edits it, and it is the collection handed to
     * SquareAdapter. It is only changed in place, never reassigned, so it stays the same object
     * the adapter was built with.
     */
    public List<SquareBean> squares = new ArrayList<SquareBean>();
    /**
     * Cursor sent as lastCreateTime with every list request. This starting value is used only
     * until something replaces it: a refresh sets the current time, load-more sets the createTime
     * of the last loaded item, and an automatic follow-on load sets the createTime of the previous
     * response.
     */
    public long lastCreateTime = 1642990058354L;
    /**
     * Page number starting at 1. Page 1 shows the loading popup and replaces the list, while any
     * higher page is appended. A refresh resets it to 1, and load-more and the automatic follow-on
     * loads increment it.
     */
    public int page = 1;
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public BaseRecyclerAdapter adapter;
    /**
     * One request object reused for every page. loadSquares builds it lazily from
     * fragment.buildParams unless setListParams supplied one before the first load. Its paging
     * parameters are rewritten on each call.
     */
    public RequestParams listParams;

    /**
     * Optional toast text for an empty first page that came back with status 2. A null or empty
     * value falls back to the built-in message.
     */
    public String emptyMessage = null;
    /**
     * Sent as fun when deleting and put into the detail-screen extras. postLike sends its own
     * literal value instead.
     */
    public int fun = 2;
    /**
     * Counts the automatic follow-on loads since the last refresh or load-more gesture. Each
     * scheduled follow-on increments it first and gives up once it exceeds maxRetryCount, so with
     * 5 at most five follow-ons run in a row.
     */
    public int retryCount = 0;
    public int maxRetryCount = 5;
    /**
     * Created in init. loadSquares calls show and dismiss on it, so it must exist before the first
     * load.
     */
    public LoadingPopupView loadingPopup;
    public BaseFragment fragment;


    /**
     * Only stores references; nothing loads until init is called. The fragment supplies the base
     * list request.
     */
    public SquareFeed(Activity activity, BaseFragment fragment,RecyclerView recyclerView, RefreshLayout refreshLayout) {
        super(activity);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.fragment = fragment;
    }

    /**
     * Set when the server answers a page with typeCode -1. After that, load-more finishes at once
     * instead of requesting another page, until a refresh clears the flag.
     */
    public boolean noMoreData = false;


    /**
     * Deletes one post on the server. Only after a success callback does it drop the same object
     * from squares and redraw the list. Errors and cancellations leave the list as it was.
     */
    public void deleteSquare(SquareBean square) {
        String mid = square.getmId();

        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/delSquare");
        // Admin users replace the whole request, so they send mId and fun to delSquareBySuperAdmin
        // instead of delSquare.
        if (TrStatic.isAdminUser()) {
            params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/delSquareBySuperAdmin");
        }
        params.addQueryStringParameter("mId", "" + mid);
        params.addQueryStringParameter("fun", "" + fun);
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            public void onSuccess(String result, int status) {
                TrStatic.showToastAsync("删除成功");
                // List.remove takes out the first element equal to the bean passed in, which is
                // the instance bound to the row.
                squares.remove(square);
                adapter.refresh(squares);

            }

            public void onError(Throwable ex, boolean isOnCallback) {
            }

            public void onCancelled(Callback.CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Requests the page named by page and lastCreateTime and merges the response into squares.
     * Callers set those two fields first; the refresh listener, the load-more listener and the
     * automatic follow-on all do so before calling here.
     */
    public void loadSquares() {
        if (listParams == null) {
            listParams = fragment.buildParams(TrStatic.apiBaseUrl + "/squareList");
        }
        // listParams is reused, so both parameters are removed before being added again. Adding
        // alone would stack a second value onto the request for each page.
        listParams.removeParameter("lastCreateTime");
        listParams.removeParameter("page");
        listParams.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        listParams.addQueryStringParameter("page", "" + page);
        // Only the first page blocks the screen with the popup. Later pages rely on the refresh
        // layout's own load-more indicator.
        if (page == 1) {
            loadingPopup.show();
        }
        // Snapshot of the page this request was for. The callback tests currentPage rather than
        // page, because page may already have been advanced by another load when the response
        // arrives.
        int currentPage = page;
        TrStatic.sendCachedRequest(listParams, new TrStatic.XCallBack() {
            public void onSuccess(String result, int cacheStatus) {
                // Parsed before any early return, so the typeCode check and the follow-on logic
                // below can use it.
                ResultBean<SquareBean> bean = ResultParser.parseResultList(result, SquareBean.class);
                List<SquareBean> beanList = bean.getDataList();
                // For pages after the first, a status 1 result is dropped completely and only
                // status 2 results are appended. On page 1 both kinds are applied: a status 1
                // result replaces the list, and a status 2 result is compared against it below.
                if (currentPage > 1 && cacheStatus == 1) {
                    return;
                }
                if (currentPage == 1) {
                    loadingPopup.dismiss();
                }
                // typeCode -1 ends the feed. On page 1 the list is emptied. On any page the
                // no-more-data state is set and nothing from this response is added.
                if (bean.getTypeCode() == -1) {
                    if (currentPage == 1) {
                        squares.clear();
                       adapter.refresh(squares);
                       loadingPopup.dismiss();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // The empty-feed toast is raised only for status 2 results, so a status 1
                        // result never shows it.
                        if (cacheStatus == 2) {
                            if (beanList.size() == 0) {
                                if (StringUtils.isNotEmpty(emptyMessage)) {
                                    TrStatic.showToastAsync(emptyMessage);
                                } else {
                                    TrStatic.showToastAsync("还没有任何动态");

                                }
                            }

                        }
                    }
                    noMoreData = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();

                    return;
                } else {
                    // Any other typeCode turns load-more back on.
                    refreshLayout.setEnableLoadMore(true);
                }

                // A status 2 page with fewer than 10 items schedules another load 200 ms later.
                // Example: a first page of 4 items triggers page 2; if that returns 3 items, page
                // 3 follows. This goes on until a page has at least 10 items, the server returns
                // typeCode -1, or retryCount passes maxRetryCount.
                if (cacheStatus == 2 && beanList.size() < 10 && bean.getTypeCode() != -1) {
                    //超过5次就不再自动加载更多了，直接下滑拉到底部手动加载
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Pre-increment: with retryCount at 0 and maxRetryCount at 5, runs 1
                            // to 5 go ahead, and the sixth returns before touching page.
                            if (++retryCount > maxRetryCount) {
                                return;
                            }
                            page++;
                            // Uses the response's own createTime as the next cursor. Load-more
                            // instead uses the last item in squares.
                            lastCreateTime = bean.getCreateTime();
                            loadSquares();
                        }
                    }, 200);
                }

                // Only lists larger than 10 stop the indicators here; every branch below stops
                // them as well.
                if (beanList.size() > 10) {
                    loadingPopup.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // Page 1 replaces the list; every other page appends.
                if (currentPage == 1) {

                    if (cacheStatus == 2) {
                        if (beanList.size() == 0) {
                            if (StringUtils.isNotEmpty(emptyMessage)) {
                                TrStatic.showToastAsync(emptyMessage);
                            } else {
                                TrStatic.showToastAsync("还没有任何动态");

                            }
                        }
                    }
                    // When a status 2 first page serializes the same as the current list, the
                    // items already in squares are kept and only redrawn.
                    if (cacheStatus == 2 && TrStatic.jsonEquals(squares, beanList)) {
                        Logger.log( "数据相同哦");
                        adapter.refresh(squares);
                        loadingPopup.dismiss();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    } else {
                        Logger.log(  "数据不同哦");
                        // clear plus addAll, rather than assignment, keeps squares the same object
                        // SquareAdapter was constructed with.
                        squares.clear();
                        squares.addAll(beanList);
                       adapter.refresh(squares);
                        loadingPopup.dismiss();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // Appends to both squares and the adapter; loadMore receives only the new
                    // items.
                    squares.addAll(beanList);
                    adapter.loadMore(beanList);
                    loadingPopup.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            // Both failure paths only close the popup and stop the refresh and load-more
            // indicators. squares is left unchanged.
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingPopup.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            public void onCancelled(Callback.CancelledException e) {
                loadingPopup.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Entry point, and the order matters: setupRecycler creates the adapter, and loadSquares needs
     * both the adapter and the popup.
     */
    public void init() {
        loadingPopup = TrStatic.showLoading(activity);
        setupRecycler();
        loadSquares();

    }

    /**
     * Sets up a single-column vertical staggered grid, creates SquareAdapter over squares, and
     * wires pull-to-refresh and load-more to the paging cursors.
     */
    public void setupRecycler() {
        // The animator and layout manager are set here and again below; the later calls are the
        // ones that stay in effect.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //item设置，
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        //初始化复用池
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // This pool is attached to the outer list and keeps up to 100 recycled views under the key
        // R.layout.item_square.
        pool.setMaxRecycledViews(R.layout.item_square,100);
        //创建动画类
        DefaultItemAnimator animator = new DefaultItemAnimator();
        //设置动画执行效果
        recyclerView.setItemAnimator(animator);
        //设置复用池
        recyclerView.setRecycledViewPool(pool);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // A separate pool, handed to SquareAdapter and set on every row's nested photo list. Photo
        // cells that scroll out in one row can then be reused by another row. It holds up to 100
        // under the key fragment_square_imageview.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

      adapter = new SquareAdapter(squares,viewPool);
       recyclerView.setAdapter(adapter);
        adapter.setAnimationEnabled(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from the newest content. The cursor becomes the current time,
                // page returns to 1, and the follow-on counter and end-of-feed flag are cleared
                // before loading.
                lastCreateTime = System.currentTimeMillis();
                page =1;
                retryCount = 0;
                noMoreData = false;
                loadSquares();
                // Clears the footer's no-more-data state so that load-more can fire again.
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout layout) {
                // Even with a zero delay, the work goes onto the layout view's message queue, so
                // it runs after this listener call returns.
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A manual load-more starts a fresh allowance of automatic follow-ons.
                        retryCount = 0;
                        if (noMoreData) {
                            layout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        page++;
                        if (squares !=null && squares.size()>0) {
                            // The next page is keyed by the createTime of the last item shown.
                            // With an empty list the cursor falls back to the current time.
                            lastCreateTime = squares.get(squares.size() - 1).getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        loadSquares();
                    }
                }, 0);
            }
        });
    }

    /**
     * fun is read each time a delete request or detail intent is built, so a change applies to
     * every later action.
     */
    public void setFun(int fun) {
        this.fun =fun;
    }

    /**
     * Replaces the lazily built list request. Calling it before init makes the first load use it.
     */
    public void setListParams(RequestParams listParams) {
        this.listParams = listParams;
    }

    /**
     * Sends a like (type 1) or an unlike (type 0), as the two like-button call sites show.
     * discussType is fixed at 1001. The result is ignored, because the caller has already updated
     * the row and the bean.
     */
    public void postLike(String mid, int type) {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl+"/squarePostLike");
        params.addQueryStringParameter("mId",("" + mid));
        params.addQueryStringParameter("fun","2");
        params.addQueryStringParameter("setlike",(""+type));
        params.addQueryStringParameter("discussType",("" + 1001));
        TrStatic.sendCachedRequest(params,new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int status) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Binds each SquareBean to an item_square row. Holders are recycled, so bindItem sets the
     * visibility of each optional section on every call rather than relying on layout defaults.
     */
    class SquareAdapter extends BaseRecyclerAdapter<SquareBean> {
        /**
         * Shared by all the nested photo lists; setupRecycler creates it.
         */
        final RecyclerView.RecycledViewPool viewPool;
        SquareAdapter(Collection<SquareBean> data, RecyclerView.RecycledViewPool viewPool) {
            super(data);
            this.viewPool = viewPool;
        }

        @Override
        protected int getLayoutRes(SquareBean bean) {
            // Every post uses one layout; differences between post types are handled by visibility
            // inside bindItem.
            return R.layout.item_square;

        }

        @Override
        protected void bindItem(final ViewHolder holder, List items, final SquareBean bean, final int position, final int layoutId) {
            // Admin rows show the admin strip, and bindAdminActions wires its buttons.
            if (TrStatic.isAdminUser()) {
                holder.findViewById(R.id.superAdminWrap).setVisibility(View.VISIBLE);
                bindAdminActions(holder, bean);
            } else {
                holder.findViewById(R.id.superAdminWrap).setVisibility(View.GONE);
            }
            // Baseline for a recycled holder: sections a previous row may have revealed are reset
            // before this row's data decides.
            holder.findViewById(R.id.category).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.album_detail).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.action).setVisibility(View.GONE);
            holder.findViewById(R.id.cun_msg_wrap).setVisibility(View.GONE);
            holder.findViewById(R.id.html_text_wrap).setVisibility(View.GONE);
            holder.findViewById(R.id.address_wrap).setVisibility(View.GONE);

            // Only the author of a post gets the more menu, and its delete choice opens a
            // confirmation that then calls deleteSquare. The GONE branch keeps a recycled holder
            // from showing the menu on another author's post.
            if (TrStatic.isCurrentUser(bean.getUid())) {
                holder.findViewById(R.id.more_fun).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(activity)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(true)
                                .asCenterList("请选择一项", new String[]{"删除", "取消"},
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {

                                                // The choice is matched by its label text, so the
                                                // list labels and this check must change together.
                                                if (("删除").equals(text)) {
                                                    new XPopup.Builder(context)
                                                            .asConfirm("提示", "是否要删除这条圈子", "取消",
                                                                    "删除",
                                                                    new OnConfirmListener() {
                                                                        public void onConfirm() {
                                                                            // deleteSquare is posted 200 ms after confirmation
                                                                            // instead of running inside the popup callback.
                                                                            x.task().postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    deleteSquare(bean);

                                                                                }
                                                                            }, 200);
                                                                        }
                                                                    },
                                                                    null, false)
                                                            .show();
                                                }


                                            }
                                        })
                                .show();
                    }
                });
            } else {
                holder.findViewById(R.id.more_fun).setVisibility(View.GONE);
            }
            // On the listed platform codes, tapping the avatar area or the name opens the author's
            // page, keyed by uid.
            if (              TrStatic.platformCode.equals("6") ||
                    TrStatic.platformCode.equals("14")||
              TrStatic.platformCode.equals("1")||
              TrStatic.platformCode.equals("13")||
              TrStatic.platformCode.equals("16")||
              TrStatic.platformCode.equals("3")||
              TrStatic.platformCode.equals("22")||
              TrStatic.platformCode.equals("12")
            ) {
                holder.findViewById(R.id.header_wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SuperBean superBean = new SuperBean();
                        superBean.setUuid(bean.getUid());
                        ActivityNavigator.openMyCenter(superBean);

                    }
                });
                holder.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SuperBean superBean = new SuperBean();
                        superBean.setUuid(bean.getUid());
                        ActivityNavigator.openMyCenter(superBean);
                    }
                });
            }

            // Channel 14 only. A non-empty cunMsg shows a tappable label that opens frame 2012
            // filtered by cunMId, with cunMsg as its title.
            if (TrStatic.getChannelId() == 14 ) {
                if (StringUtils.isNotEmpty(bean.getCunMsg())) {
                    holder.findViewById(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                    holder.setText(R.id.cun_msg, bean.cunMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunMId", bean.getCunMId());
                            bundle.putString("title", bean.getCunMsg());
                            ActivityNavigator.openFrame(2012, bundle);
                        }
                    });
                }
            }
            // Every app type except 15 shows the address as an HTML-rendered left string. Types 16
            // and 6 each get their own icon.
            if (!TrStatic.appType.equals("15")) {
                if (StringUtils.isNotEmpty(bean.getAddress())) {
                    holder.findViewById(R.id.address_wrap).setVisibility(View.VISIBLE);
                    String wenzi = bean.getAddress();
                    SuperTextView addressView= (SuperTextView) holder.findViewById(R.id.address);
                    addressView.setLeftString(Html.fromHtml(wenzi));
                    if (TrStatic.appType.equals("16") ) {
                        addressView.setLeftIcon(R.drawable.gcw);
                    }
                    if (TrStatic.appType.equals("6") ) {
                        addressView.setLeftIcon(R.drawable.jiaotang_address);
                    }
                    // For appType 14 or platform 6, the wrapper and the text carry identical
                    // listeners, so a tap anywhere on the address does the same thing. Posts whose
                    // app is 15 open their second-category frame; all others open frame 2012
                    // filtered by addressCunMId.
                    if (TrStatic.appType.equals("14") || TrStatic.platformCode.equals("6")) {
                        holder.findViewById(R.id.address_wrap).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bean.getApp() == 15) {
                                    SuperBean superBean = new SuperBean(); //实例化
                                    superBean.setmId(bean.getSecondCategoryMId());
                                    TrStatic.openFrameActivity(superBean);

                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("queryCunMId", bean.getAddressCunMId());
                                    bundle.putString("title", bean.getAddress());
                                    ActivityNavigator.openFrame(2012, bundle);

                                }
                            }
                        });
                        holder.findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bean.getApp() == 15) {
                                    SuperBean superBean = new SuperBean(); //实例化
                                    superBean.setmId(bean.getSecondCategoryMId());
                                    TrStatic.openFrameActivity(superBean);
                                    
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("queryCunMId", bean.getAddressCunMId());
                                    bundle.putString("title", bean.getAddress());
                                    ActivityNavigator.openFrame(2012, bundle);
                                    
                                }
                            }
                        });
                    }
                }
            }
            // App type 15 instead shows the address as centred text, with a remote image as the
            // left icon.
            if (TrStatic.appType.equals("15")) {
                if (StringUtils.isNotEmpty(bean.getAddress())) {
                    holder.findViewById(R.id.html_text_wrap).setVisibility(View.VISIBLE);
                    SuperTextView htmlTextView= (SuperTextView) holder.findViewById(R.id.html_text);
                    htmlTextView.setCenterString(bean.getAddress());
                    TrStatic.loadImage2(htmlTextView.getLeftIconIV(),bean.getAddressImgUrl());
                    ViewGroup.LayoutParams params=  htmlTextView.getLeftIconIV().getLayoutParams();
                    // LayoutParams take pixels, so the icon is 100 by 100 px whatever the screen
                    // density.
                    params.width=100;
                    params.height=100;
                    htmlTextView.getLeftIconIV().setLayoutParams(params);
                }
            }
            holder.findViewById(R.id.category).setVisibility(View.GONE);
            holder.findViewById(R.id.header_item).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.action).setVisibility(View.VISIBLE);
            WrapRecyclerView itemRecyclerView;
            itemRecyclerView = (WrapRecyclerView) holder.findViewById(R.id.itemRecyclerView);
            // Nested scrolling is off, so the photo grid does not take scroll gestures away from
            // the outer feed.
            itemRecyclerView.setNestedScrollingEnabled(false);
            itemRecyclerView.setRecycledViewPool(viewPool);
            itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
            List<Photo> photoList = new ArrayList<>();
            // sImages take priority: each path is expanded with fullUrl into a new Photo. The
            // bean's own photos are used only when that produces nothing.
            if (bean.getSImages() != null && bean.getSImages().size() > 0) {
                photoList = new ArrayList();
                for (int i = 0; i < bean.getSImages().size(); i++) {
                    Photo photo = new Photo();
                    photo.setImgUrl(TrStatic.fullUrl(bean.getSImages().get(i)));
                    photoList.add(photo);
                }

            }
            if (photoList.size() == 0) {
                if (bean.getPhotos() != null && bean.getPhotos().size() > 0) {
                    photoList = bean.getPhotos();
                }
            }
            if (photoList != null && photoList.size() > 0) {
                // Column count comes from the photo count: 1 gives 1 column, 2 or 4 give 2 columns
                // (4 photos make a 2 by 2 grid), and any other count gives 3. For example, 5
                // photos fill a row of 3 and a row of 2.
                int kuandu = 1;
                if (photoList.size() == 1) {
                    kuandu = 1;
                } else if (photoList.size() ==2 || photoList.size() ==4){
                    kuandu = 2;
                } else {
                    kuandu = 3;
                }
                itemRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(kuandu, StaggeredGridLayoutManager.VERTICAL));
                // The child adapter is created once per holder and stored on it. Later binds of
                // the same holder only refresh its data, so the nested list keeps one adapter.
                if (holder.childAdapter == null) {
                    holder.childAdapter = new BaseRecyclerAdapter<Photo>(photoList) {
                        @Override
                        protected int getLayoutRes(Photo photo) {
                            return R.layout.fragment_square_imageview;
                        }

                        @Override
                        protected void bindItem(ViewHolder holder, List items, Photo photo, int position, int layoutId) {
                            holder.loadImage(R.id.image, photo.getImgUrl(), activity)
                                    .setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // items and position here belong to the nested adapter, so the
                                    // viewer opens at the tapped photo within this row's list.
                                    TrStatic.showImageViewer(items, position, (ImageView) holder.findViewById(R.id.image), itemRecyclerView);
                                }
                            });
                        }
                    }
                            .setAnimationEnabled(false)
                            .build();
                    itemRecyclerView.setAdapter(holder.childAdapter);
                } else {
                    holder.childAdapter.refresh(photoList);
                }


            } else if (holder.childAdapter != null) {
                // With no photos, an existing child adapter is refreshed with the empty list, so a
                // recycled holder stops showing the previous row's photos.
                holder.childAdapter.refresh(photoList);
            }
            // Text handed to bindReadClick along with the row's tap action. There are three
            // shapes: a summary with images states the image count, a summary with a video
            // mentions the video, and anything else just quotes the summary. Example: nickname A,
            // summary "hi" and 3 sImages give "A发布了一条文字内容和3张图片,文字内容是:hi".
            String autoReadString;

            if (StringUtils.isNotEmpty(bean.getSummary()) && bean.getSImages() != null && bean.getSImages().size()>0) {

                autoReadString = bean.getNickname()+"发布了一条文字内容和" + bean.getSImages().size()+"张图片,";
                autoReadString += "文字内容是:" + bean.getSummary();
            } else if (StringUtils.isNotEmpty(bean.getSummary()) && StringUtils.isNotEmpty(bean.getVideoUrl())) {
                autoReadString = bean.getNickname()+"发布了一条文字内容和一个视频,";
                autoReadString += "文字内容是:" + bean.getSummary();
            } else {
                autoReadString = bean.getNickname()+"发布了一条文字内容，内容是: " + bean.getSummary();
            }

            TrStatic.bindReadClick(holder.findViewById(R.id.parent),autoReadString, new TrStatic.OnReadClick() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this post, passing its id, its mId and the
                    // feed's current fun.
                    Intent intent = new Intent();
                    intent.setClass(activity, SuperDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", bean.getId());
                    bundle.putString("mId", bean.getmId());
                    bundle.putInt("fun", fun);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            // A missing avatar is replaced with a fixed default image URL, written into the bean
            // itself, so later binds of this bean see it too.
            if (StringUtils.isEmpty(bean.getAvatar())) {
                bean.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
            }
            holder.loadImage(R.id.header, bean.getAvatar(),activity);
            holder.setText(R.id.name, bean.getNickname());
            // createTime is first formatted to a date string and then turned into a relative
            // phrase. If that parse throws, the time view keeps whatever text it already had.
            String time = TimeUtils.formatTimestamp(""+ bean.getCreateTime());

            try {
                String formattedTime = TimeAgoUtil.formatRelativeString(time);
                holder.setText(R.id.time, formattedTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reset before the stype switch below, which hides the parts a given type does not
            // use.
            holder.findViewById(R.id.video).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.content).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(bean.getSummary())) {
                holder.findViewById(R.id.content).setVisibility(View.GONE);
            } else {
                holder.setText(R.id.content, bean.getSummary());
            }
            // stype picks the media block. 1 shows only the video cover, 3 shows the image block
            // without album detail, and 4 is an album share with a tappable album label. Any other
            // value hides the images, the work block and the album detail.
            if (bean.getStype() == 1) { // 视频类型
                holder.loadImage(R.id.video, bean.getCover(),activity);
                holder.findViewById(R.id.album_detail).setVisibility(View.GONE);
                holder.findViewById(R.id.img_wrap).setVisibility(View.GONE);

            } else if( bean.getStype() == 3) { // 作品类型
                holder.findViewById(R.id.zuopin_wrap).setVisibility(View.GONE);
                holder.findViewById(R.id.album_detail).setVisibility(View.GONE);
                holder.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);
            }  else if( bean.getStype() == 4) { // 专辑分享
                holder.findViewById(R.id.zuopin_wrap).setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(bean.getAlbumMsg())) {
                    SuperTextView albumMsgView= (SuperTextView) holder.findViewById(R.id.album_msg);
                    albumMsgView.setLeftString(bean.getAlbumMsg());
                }
                holder.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);
                // Opens frame 2010 for the album, passing its mId, fun and cun id.
                holder.findViewById(R.id.album_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("albumMId", bean.getAlbumMId());
                        bundle.putInt("fun", bean.getAlbumFun());
                        bundle.putString("cunId", bean.getAlbumCunId());
                        ActivityNavigator.openFrame(2010,bundle);

                    }
                });
            } else {
                holder.findViewById(R.id.img_wrap).setVisibility(View.GONE);
                holder.findViewById(R.id.zuopin_wrap).setVisibility(View.GONE);
                holder.findViewById(R.id.album_detail).setVisibility(View.GONE);
            }

            holder.setNumber(R.id.discuss_total, bean.getDiscuss_total());
            holder.setNumber(R.id.likes_total, bean.getLikes_total());
            // islike 0 shows the unLike button, which likes on tap; any other value shows liked,
            // which unlikes on tap.
            if (bean.getIslike() == 0) {
                holder.findViewById(R.id.liked).setVisibility(View.GONE);
                holder.findViewById(R.id.unLike).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.unLike).setVisibility(View.GONE);
                holder.findViewById(R.id.liked).setVisibility(View.VISIBLE);
            }

            // stype 5 is an article share. It shows a cover (a default image when the cover is
            // null), a title and a description, and a tap opens the article in SuperDetailActivity
            // with fun 3.
            if (bean.getStype() == 5) { // 文章转发
                holder.findViewById(R.id.article_wrap).setVisibility(View.VISIBLE);
                // 封面
                if(bean.getArticle_coverImg()==null) {
                    holder.loadImage(R.id.remen_img, "http://mms1.baidu.com/it/u=3680036132,561969712&fm=253&app=138&f=JPEG&fmt=auto&q=75?w=852&h=480",activity);
                } else {
                    holder.loadImage(R.id.remen_img, bean.getArticle_coverImg(),activity);
                }
                // 标题
                holder.setText(R.id.remen_title, bean.getArticle_title());
                // 描述
                holder.setText(R.id.summary, bean.getArticle_des());

                holder.findViewById(R.id.article_wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(activity, SuperDetailActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putInt("fun", 3);
                        bundle.putString("webTitle", bean.getArticle_title());
                        bundle.putString("mId", bean.getArticleMId());
                        // articleType picks the page. Types 2 and 3 are two H5 routes keyed by
                        // mId. Anything else is built from baseUrl with "/appapi/" collapsed to
                        // "/", plus /article/ and the mId, and passed through createRequest and
                        // its string form.
                        if (bean.getArticle_articleType() == 2) {
                            bundle.putString("webUrl", AppConfig.h5BaseUrl+"#/pages/editor/articleDetail?mId=" + bean.getArticleMId());
                        } else if (bean.getArticle_articleType() == 3) {
                            bundle.putString("webUrl", AppConfig.h5BaseUrl+"#/pages/editor/articleHtmlDetail?mId=" + bean.getArticleMId());
                        } else {
                            bundle.putString("webUrl",TrStatic.createRequest(TrStatic.baseUrl.replace("/appapi/","/")+"/article/"+ bean.getArticleMId()).toString());
                        }
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder.findViewById(R.id.article_wrap).setVisibility(View.GONE);
            }



            // Unlike path, gated by checkLogin(true); it updates the buttons, the server and the
            // bean together. The count is clamped so it never goes below 0: a bean with
            // likes_total 0 stays at 0.
            holder.findViewById(R.id.liked).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TrStatic.checkLogin(true)) {
                        holder.findViewById(R.id.liked).setVisibility(View.GONE);
                        holder.findViewById(R.id.unLike).setVisibility(View.VISIBLE);
                        postLike(bean.getmId(), 0);
                        bean.setIslike(0);
                        bean.setLikes_total(Math.max(0, bean.getLikes_total() - 1));
                        holder.setNumber(R.id.likes_total, bean.getLikes_total());
                    }
                }
            });
            holder.findViewById(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like path, the mirror of the unlike handler; the count simply goes up by
                    // one.
                    if (TrStatic.checkLogin(true)) {
                        holder.findViewById(R.id.unLike).setVisibility(View.GONE);
                        holder.findViewById(R.id.liked).setVisibility(View.VISIBLE);
                        postLike(bean.getmId(), 1);
                        // The bean keeps the new state, so a rebind shows it too.
                        bean.setIslike(1);
                        bean.setLikes_total(bean.getLikes_total() + 1);
                        holder.setNumber(R.id.likes_total, bean.getLikes_total());
                    }
                }
            });

            // Opens the report dialog for this post and its author's uid.
            holder.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrStatic.showReportDialog(activity, bean.getmId(),2, 1001,bean.getUid());
                }
            });
            // The more icon is set in code on each bind.
            MaterialIconView moreIcon = (MaterialIconView) holder.findViewById(R.id.icon_more);
            moreIcon.setIcon(MaterialIconLib.IconName.ACCOUNT_CARD_DETAILS);
        }
    }

    /**
     * Fills a row's admin strip. The label reads id_appName: id 42 gives "42_" followed by the app
     * name. The three buttons copy the author's uid, swap the author's avatar and nickname, or
     * delete the post.
     */
    public void bindAdminActions(ViewHolder holder, final SquareBean square) {
        holder.setText(R.id.app_name, square.getId() + "_" + TrStatic.getAppName(square.getApp()));
        holder.findViewById(R.id.copyUuid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.copyToClipboard(square.getUid());
                TrStatic.showToastAsync("复制成功" + square.getUid());
            }
        });
        holder.findViewById(R.id.changeUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.toast("点击了");
                // First step of the avatar swap: fetch candidate avatars. Only a status 2 result
                // opens the picker.
                RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/randomAvatar");
                TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
                    @Override
                    public void onSuccess(String result, int status) {
                        if (status == 2) {
                            ResultBean<SuperBean> resultBean = ResultParser.parseResultList(result, SuperBean.class);
                            List<SuperBean> beanList = resultBean.getDataList();
                            ZhihuCommentPopup zhihuCommentPopup = new ZhihuCommentPopup(context);
                            zhihuCommentPopup.setCommonListener(new ZhihuCommentPopup.CommonListener() {
                                @Override
                                public void onItemClick(SuperBean avatar, int index) {
                                    // Second step: send the chosen candidate's id as tdId,
                                    // together with the author's uid and the current appType.
                                    RequestParams changeParams = TrStatic.createRequest(TrStatic.apiBaseUrl + "/changeAvatar");
                                    changeParams.addQueryStringParameter("queryUuid", square.getUid());
                                    changeParams.addQueryStringParameter("queryApp", TrStatic.appType);
                                    changeParams.addQueryStringParameter("tdId", "" + avatar.getId());
                                    TrStatic.sendCachedRequest(changeParams, new TrStatic.XCallBack() {
                                        @Override
                                        public void onSuccess(String result, int status) {
                                            TrStatic.toast("更换成功");
                                            ResultBean<UserInfo> info = ResultParser.parseResult(result, UserInfo.class);
                                            UserInfo userInfo = info.getData();
                                            // Every row by the same author is updated, because one
                                            // user can appear in many rows. The adapter is
                                            // refreshed once for each matching row.
                                            for (int i = 0; i < squares.size(); i++) {
                                                if (squares.get(i).getUid().equals(userInfo.getUuid())) {
                                                    squares.get(i).setAvatar(userInfo.getAvatar());
                                                    squares.get(i).setNickname(userInfo.getNickname());
                                                    adapter.refresh(squares);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {

                                        }

                                        @Override
                                        public void onCancelled(Callback.CancelledException e) {

                                        }

                                        @Override
                                        public void onFinished() {
                                        }
                                    });
                                }

                            });

                            zhihuCommentPopup.setSuperBeanList(beanList);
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
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        });

        holder.findViewById(R.id.delSquare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.toast("点击了");

                // Admins confirm first, in a dialog whose text quotes the nickname and summary and
                // is left-aligned. Anyone else deletes without a dialog.
                if (TrStatic.isAdminUser()) {
                    ConfirmPopupView popup = new XPopup.Builder(activity)
                            .asConfirm("温馨提醒",
                                    "确定删除\"" + square.getNickname() + "\"发布内容为\"" + square.getSummary() + "\"的圈子", "取消",
                                    "确定", new OnConfirmListener() {
                                        public void onConfirm() {
                                            deleteSquare(square);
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
                    TextView textView = popup.getContentTextView();
                    textView.setGravity(Gravity.LEFT);
                    popup.show();
                } else {
                    deleteSquare(square);
                }
            }
        });

    }
}
