/*
 * Shows paged search results of villages for a search text and two type values taken from the
 * fragment arguments, in a one-column list with pull to refresh and load more. onLoadData builds
 * the list and requests page 1. loadSearchResults fetches a page and either replaces the list
 * (page 1) or appends to it, setting noMoreData when a page has fewer than 20 items. The page and
 * noMoreData fields are shared by the refresh listener and the request callback. Each row has a
 * join button that, once logged in, opens a confirm dialog. Confirming leads through
 * JoinConfirmListener to joinVillage, and JoinRequestCallback handles the answer.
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
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;

import com.example.threelibrary.util.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.lxj.xpopup.interfaces.OnCancelListener;
import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VillageSearchFragment extends BaseFragment {
    private ProgressBar progressBar;
    private TextView emptyView;
    private String searchContent;
    private String cType;
    private String cSecondType;
    /**
     * Holds every loaded result in display order. Page 1 replaces its contents and later pages
     * append to it.
     */
    List dataList = new ArrayList();
    /**
     * Starts at 1, rises by one on each load-more before the end, and a pull down to refresh sets it
     * back to 1.
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 20 items. Only a pull to refresh clears it, so a later
     * full page does not reset it.
     */
    private boolean noMoreData = false;
    public RefreshLayout refreshLayout;
    private BaseRecyclerAdapter adapter;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        // getArguments must be non-null. A missing cType or cSecondType stays null and is joined
        // into the URL as the text null.
        searchContent = getArguments().getString("searchContent", null);
        cType = getArguments().getString("cType", null);
        cSecondType = getArguments().getString("cSecondType", null);
        setContentLayout(R.layout.fragment_search_book);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span in a vertical staggered grid makes a plain single-column list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new VillageAdapter(dataList);
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 replaces the list, and loading more starts again after it.
                page = 1;
                noMoreData = false;
                refreshLayout.setNoMoreData(false);
                loadSearchResults(page);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // The check runs in a later pass of the layout's message queue, not inside the
                // listener call itself.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a short page the layout is told no more data exists, and no further
                        // page is requested.
                        if (noMoreData) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The page number is raised before the request, e.g. from 1 to 2 on the
                        // first load-more.
                        page++;
                        loadSearchResults(page);
                    }
                }, 0);
            }
        });
        loadSearchResults(page);
    }

    /**
     * The parameter shadows the field, so the callback decides between replacing and appending by
     * the page this call asked for, even if the field changes meanwhile.
     */
    public void loadSearchResults(final int page) {
        // Only page 1 shows the loading popup, but onFinished dismisses it for every page.
        if (page == 1) {
            loadingPopup.show();
        }
        // The URL has the form apiBaseUrl +
        // "/searchContent/<cType>/<cSecondType>/<searchContent>", plus a page query parameter,
        // e.g. page=3. The search text is encoded as one path segment.
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/searchContent/" + cType + "/" + cSecondType + "/" + Uri.encode(searchContent));
        params.addQueryStringParameter("page", page + "");
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cacheStatus) {
                // Later pages ignore the cached copy
                if (page > 1 && cacheStatus == 1) return;
                List<SuperBean> newDataList = ResultParser.parseResultList(result, SuperBean.class).getDataList();
                // Example: 20 items leave noMoreData false, so the next load-more asks for another
                // page; 13 items set it true.
                if (newDataList.size() < 20) {
                    noMoreData = true;
                }
                if (page == 1) {
                    // An empty first page shows the no_content view, and tapping it finishes the
                    // activity.
                    if (newDataList.size() == 0) {
                        findView(R.id.no_content).setVisibility(View.VISIBLE);
                        findView(R.id.no_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().finish();
                            }
                        });
                        TextView tvNoContent = findTextView(R.id.no_content);
                        tvNoContent.setText("没有搜索到你要的内容吆,请换一个搜索词重新搜索。或者你可以反馈给客服吆。");
                    } else {
                        findView(R.id.no_content).setVisibility(View.GONE);
                    }
                    // When a cacheStatus 2 answer has the same JSON as the list already shown, the
                    // list and adapter are left untouched, so the rows are not reset. Any other
                    // answer for page 1 replaces the list.
                    if (cacheStatus == 2 && TrStatic.jsonEquals(dataList, newDataList)) {
                        Logger.log("数据相同哦");
                    } else {
                        Logger.log("数据不同哦");
                        dataList.clear();
                        dataList.addAll(newDataList);
                        adapter.setData(dataList);
                    }
                } else {
                    // Later pages are added both to dataList and to the adapter.
                    dataList.addAll(newDataList);
                    adapter.addData(newDataList);
                }
            }

            // Errors and cancellations change nothing here. The popup and the refresh indicators
            // are still cleared in onFinished.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingPopup.dismiss();
                // Both the refresh and the load-more indicators are finished one second later,
                // whichever of them was active.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Every item uses one layout. The Object overloads cast each item to SuperBean, so the data
     * list must hold only SuperBean items.
     */
    private class VillageAdapter extends BaseRecyclerAdapter {

        VillageAdapter(List data) {
            super(data);
        }

        @Override
        protected int getLayoutId(Object item) {
            return getLayoutId((SuperBean) item);
        }

        protected int getLayoutId(SuperBean item) {
            return R.layout.item_xiangzhen_search;
        }

        @Override
        protected void bindItem(ViewHolder holder, List items, Object item, int position, int layoutId) {
            bindItem(holder, items, (SuperBean) item, position, layoutId);
        }

        protected void bindItem(final ViewHolder holder, List items, final SuperBean village, int position, int layoutId) {
            holder.setImage(R.id.title_img, village.getCoverImg(), VillageSearchFragment.this.context);
            holder.setText(R.id.item_title, village.getCityName() + "  ·  " + village.getName());
            holder.setText(R.id.intro, village.getContactName());
            SuperTextView guanzhu = (SuperTextView) holder.getView(R.id.guanzhu);
            guanzhu.setVisibility(View.GONE);
            // The join button's visibility comes from one check that does not use this row's
            // village, so all rows show or hide it together.
            boolean joined = TrStatic.checkVillageJoined(false);
            if (joined) {
                holder.getView(R.id.in_cun).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.in_cun).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrStatic.openMapPage(village);
                }
            });
            holder.getView(R.id.in_cun).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm dialog opens only when checkLogin reports a logged-in user.
                    boolean logined = TrStatic.checkLogin(true);
                    if (logined) {
                        showJoinDialog(village);
                    }
                }
            });
        }
    }

    /**
     * The confirm button goes through JoinConfirmListener, which calls joinVillage after 200 ms.
     * The cancel button only posts an empty task.
     */
    public void showJoinDialog(final SuperBean village) {
        new XPopup.Builder(context)
                .asConfirm("入村提醒", "是否要加入" + village.getName(), "暂不加入", "确定加入", new JoinConfirmListener(this, village), new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        x.task().postDelayed(new Runnable() {
                            public void run() {
                            }
                        }, 200);
                    }
                }, false)
                .show();
    }

    public void joinVillage(final SuperBean village) {
        // JoinRequestCallback dismisses this popup when the request ends.
        loadingPopup.show();
        RequestParams params = TrStatic.createRequest("/inCun");
        // The village id is sent as cunId, with relationType fixed at 1.
        params.addQueryStringParameter("cunId", village.getId() + "");
        params.addQueryStringParameter("relationType", "1");
        TrStatic.sendCachedRequest(params, new JoinRequestCallback(this, village));
    }

    @Override
    protected void unregisterEventBus() {
        super.unregisterEventBus();
        // Queued handler messages with what 1 are dropped together with the event bus
        // unregistration.
        handler.removeMessages(1);
    }
}
