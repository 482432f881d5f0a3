/*
 * Shows paged search results as SuperBean rows with load-more, and lets a logged-in user join an
 * entry. onLoadData reads the search arguments, binds an adapter over items, registers load-more
 * and requests page 1. loadPage replaces items for page 1, appends for later pages, and sets
 * reachedEnd when a page has fewer than 20 entries. Tapping a row opens frame 2012. Its join
 * button is shown only while checkVillageJoined(false) is false and leads through checkLogin(true)
 * and a confirm dialog to joinVillage, which sends the /inCun request and, on an accepted result,
 * toasts and posts event 10009.
 */
package village.search;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.example.threelibrary.util.Logger;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class SuperBeanSearchFragment extends BaseFragment{
    private BaseRecyclerAdapter adapter;
    /**
     * Backing list for the adapter; cleared and refilled on page 1, extended on later pages.
     */
    List items = new ArrayList();
    public RefreshLayout refreshLayout;
    /**
     * Last requested page; the load-more listener increments it before each further request.
     */
    private int page = 1;
    /**
     * Becomes true when an accepted page has fewer than 20 entries; nothing here clears it.
     */
    private boolean reachedEnd = false;
    private String type;
    private String secondType;
    private String searchContent;

    public void loadPage(final int page) {
        // loadingPopup.show() is called only for page 1, while loadingPopup.dismiss() in onFinished runs
        // after every page.
        if(page == 1){
            loadingPopup.show();
        }
        // Path segments are type, secondType and the Uri-encoded search text, so a slash typed in
        // the search stays inside one segment.
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/searchContent/" + type + "/" + secondType + "/" + Uri.encode(searchContent));
        params.addQueryStringParameter("page", page + "");
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cacheStatus) {
                // Later pages ignore results reported with cacheStatus 1; only page 1 accepts them.
                if (page > 1 && cacheStatus == 1) {
                    return;
                }
                Collection newData = ResultParser.parseResultList(result, SuperBean.class).getDataList();
                // 20 counts as a full page: 20 entries keep paging open and 12 entries end it, so
                // an exact final page of 20 leads to one more request that returns short.
                if(newData.size() < 20){
                    reachedEnd = true;
                }
                if(page == 1){
                    // No results on page 1 show no_content, and tapping that view finishes the
                    // activity.
                    if(newData.size() == 0) {
                        findView(R.id.no_content).setVisibility(View.VISIBLE);
                        findView(R.id.no_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        });
                        findTextView(R.id.no_content).setText("没有搜索到你要的内容吆,请换一个搜索词重新搜索。或者你可以反馈给客服吆。");
                    }
                    else {
                        findView(R.id.no_content).setVisibility(View.GONE);
                    }

                    // A cacheStatus 2 page-1 result whose JSON equals the current items is skipped
                    // to avoid rebinding identical rows.
                    if (cacheStatus == 2 && TrStatic.jsonEquals(items, newData)) {
                        Logger.log("数据相同哦");
                        return;
                    } else {
                        Logger.log("数据不同哦");
                        items.clear();
                        items.addAll(newData);
                        adapter.setData(items);
                    }
                }
                else {
                    // Later pages extend items and hand only the new entries to the adapter's
                    // addData.
                    items.addAll(newData);
                    adapter.addData(newData);
                }
            }

            @Override
            public void onFinished() {
                loadingPopup.dismiss();
                // The load-more and refresh indicators close 1000 ms after each request, whichever
                // page it was.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            // Failures of a search page show nothing and leave items and reachedEnd as they were.
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
            }
        });
    }

    private TextView emptyView;
    private ProgressBar progressBar;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflates the preview layout; the search layout replaces it in onLoadData.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void unregisterEventBus() {
        super.unregisterEventBus();
        // Drops pending messages with what 1 so handleMessage cannot run after the fragment
        // unregisters.
        handler.removeMessages(1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        // Absent arguments become null; getArguments() must be non-null here.
        searchContent = getArguments().getString("searchContent", null);
        type = getArguments().getString("cType", null);
        secondType = getArguments().getString("cSecondType", null);
        // 设置内容布局
        setContentLayout(R.layout.fragment_search_book);
        // 从控件获取 RecyclerView
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // 设置默认的 ItemAnimator
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置单列的纵向列表
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // 新建 adapter 并绑定到 recyclerView
        adapter = new BaseRecyclerAdapter(items) {
            @Override
            protected int getLayoutId(Object item) {
                return layoutIdOf((SuperBean) item);
            }

            @Override
            protected void convert(ViewHolder holder, List items, Object item, int position, int layoutId) {
                bindItem(holder, items, (SuperBean) item, position, layoutId);
            }

            protected int layoutIdOf(SuperBean village) {
                // Every row uses item_detail_action regardless of the bean.
                return R.layout.item_detail_action;
            }

            protected void bindItem(ViewHolder holder, List items, final SuperBean bean, int position, int layoutId) {
                // The cover is passed to setImage with the fragment's context field and without a
                // null check.
                holder.setImage(R.id.title_img, bean.getCoverImg(), SuperBeanSearchFragment.this.context);
                holder.setText(R.id.item_title, bean.getName());
                holder.setText(R.id.intro, bean.getContactName());
                SuperTextView guanzhu = (SuperTextView) holder.getView(R.id.guanzhu);
                // The guanzhu view is hidden for every row.
                guanzhu.setVisibility(View.GONE);
                // The in_cun button is set on each bind, hidden when checkVillageJoined(false)
                // returns true and visible otherwise, so a recycled row always gets one of the two
                // states.
                if(TrStatic.checkVillageJoined(false)) {
                    holder.getView(R.id.in_cun).setVisibility(View.GONE);
                }
                else{
                    holder.getView(R.id.in_cun).setVisibility(View.VISIBLE);
                }

                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail frame 2012 receives the bean's mId as queryCunMId and its
                        // name as title.
                        Bundle bundle = new Bundle();
                        bundle.putString("queryCunMId", bean.getmId());
                        bundle.putString("title", bean.getName());
                        ActivityNavigator.openFrame(2012, bundle);
                    }
                });

                holder.getView(R.id.in_cun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm dialog only appears when checkLogin(true) returns true.
                        if(TrStatic.checkLogin(true)) {
                            showAddVillageDialog(bean);
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A zero delay defers the end check and the request to a later pass of the view's
                // message queue.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(reachedEnd){
                            // After the end is reached, the footer switches to no-more-data and no
                            // request goes out.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Pre-increment: the first load-more sends loadPage(2), the next
                        // loadPage(3).
                        loadPage(++page);
                    }
                }, 0);
            }
        });

        // Requests page 1, which also shows the loading popup.
        loadPage(page);

    }

    public void showAddVillageDialog(final SuperBean village){
        // Confirm dialog naming the entry; confirming calls joinVillage 200 ms later, while
        // cancelling leaves state unchanged.
        new XPopup.Builder(context)
                .asConfirm("入村提醒", "是否要加入" + village.getName(), "暂不加入", "确定加入",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        joinVillage(village);
                                    }
                                }, 200);
                            }
                        },
                        new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, 200);
                            }
                        }, false)
                .show();
    }

    public void joinVillage(final SuperBean cun){
        // The loading popup stays up until the request's onSuccess or onFinished dismisses it.
        loadingPopup.show();
        // The request carries cunId from getId(), not the mId used for row navigation, plus
        // relationType 1.
        RequestParams params = TrStatic.createRequest("/inCun");
        params.addQueryStringParameter("cunId", cun.getId() + "");
        params.addQueryStringParameter("relationType", "1");
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cacheStatus) {
                // loadingPopup.dismiss() runs on every success, before cacheStatus is checked.
                loadingPopup.dismiss();
                // Only a cacheStatus 2 result that the server accepted (typeCode 1) shows the
                // welcome toast and posts event 10009, 200 ms later.
                if(cacheStatus == 2 && ResultParser.parseResult(result, null).getTypeCode() == 1){
                    TrStatic.showToastAsync("欢迎加入——" + cun.getName());
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Event 10009 carries the joined bean.
                            postEvent(10009, cun);
                        }
                    }, 200);
                }
            }

            @Override
            public void onFinished() {
                loadingPopup.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // A network error shows a toast, and no retry is made.
                TrStatic.toast("网络错误，请稍后再试");
            }
        });

    }
}
