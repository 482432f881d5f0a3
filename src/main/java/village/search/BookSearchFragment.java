/*
 * Shows paged book search results in a single-column list with load-more. onLoadData reads the
 * search arguments, binds an adapter over the shared items list, registers the load-more listener
 * and requests page 1. Each loadPage callback parses BookInfo entries and replaces items for page
 * 1 or appends them for later pages; it sets reachedEnd when a page holds fewer than 20 entries.
 * The load-more listener checks reachedEnd before incrementing page, and each finished request
 * closes both refresh indicators one second later.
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

import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.model.BookInfo;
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class BookSearchFragment extends BaseFragment{
    private BaseRecyclerAdapter adapter;
    /**
     * Backing list handed to the adapter; page 1 clears and refills it, and later pages append to
     * it.
     */
    List items = new ArrayList();
    public RefreshLayout refreshLayout;
    private String type;
    private String secondType;
    private String searchContent;
    /**
     * Last requested page, starting at 1; only the load-more listener advances it, and inside
     * loadPage the parameter of the same name shadows it.
     */
    private int page = 1;
    /**
     * Set once any accepted page returns fewer than 20 entries; nothing here resets it, so later
     * load-more gestures send no request.
     */
    private boolean reachedEnd = false;

    public void loadPage(final int page) {
        // For example, type "a", secondType "b" and searchContent "c" give apiBaseUrl +
        // "/searchContent/a/b/c"; the search text is encoded as one path segment ("c/d?" as
        // "c%2Fd%3F"). A missing argument is concatenated as "null".
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/searchContent/" + type + "/" + secondType + "/" + Uri.encode(searchContent));
        // The page number is sent as a query string, for example page 3 becomes page=3.
        params.addQueryStringParameter("page", page + "");
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cacheStatus) {
                // Later pages ignore results reported with cacheStatus 1; only page 1 accepts them.
                if (page > 1 && cacheStatus == 1) {
                    return;
                }
                Collection newData = ResultParser.parseResultList(result, BookInfo.class).getDataList();
                // 20 is taken as a full page: 20 entries leave reachedEnd false and allow another
                // request, while 7 entries end paging. A final page of exactly 20 therefore costs
                // one more request that comes back short.
                if(newData.size() < 20){
                    reachedEnd = true;
                }
                if(page == 1) {
                    // An empty first page shows the no_content view with a message, and tapping
                    // that view finishes the hosting activity.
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

                    // A cacheStatus 2 result whose JSON matches the current items is skipped, so
                    // identical data is not rebound. Other results always replace the list.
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
                    // Later pages are appended both to items and to the adapter through addData,
                    // leaving earlier rows in place.
                    items.addAll(newData);
                    adapter.addData(newData);
                }
            }

            @Override
            public void onFinished() {
                // The load-more and refresh indicators are both closed 1000 ms after the request
                // finishes, whichever page it was.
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

            // Errors and cancellations leave items and reachedEnd unchanged.
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
            }
        });
    }


    private TextView emptyView;
    private ProgressBar progressBar;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflates only the preview layout; the real content layout is set later in onLoadData
        // through setContentLayout.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void unregisterEventBus() {
        super.unregisterEventBus();
        // Pending messages with what 1 are dropped so the handler does not touch the views after
        // unregistering.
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
        // Each argument defaults to null when absent; getArguments() itself must be non-null or
        // this line throws.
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
                // Every row uses list_item_book, since layoutIdOf ignores the book.
                return layoutIdOf((BookInfo) item);
            }

            @Override
            protected void convert(ViewHolder holder, List items, Object item, int position, int layoutId) {
                bindItem(holder, items, (BookInfo) item, position, layoutId);
            }

            protected int layoutIdOf(BookInfo book) {
                return R.layout.list_item_book;
            }
            protected void bindItem(ViewHolder holder, List items, final BookInfo item, int position, int layoutId) {

                // 输入帖子标题 tv_title 的文字
                holder.setText(R.id.tv_title, item.getTitle());
                // 输入帖子摘要 tv_describe 的文字
                holder.setText(R.id.tv_describe, item.getContent());
                // Books without a cover URL skip setImage.
                if(item.getCoverImg() != null) {
                    holder.setImage(R.id.iv_cover, item.getCoverImg(), BookSearchFragment.this.getContext());
                }
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row opens the book detail with the book's mId and fromWhere.
                        ActivityNavigator.openBookInfo(item.getmId(), item.getFromWhere());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posting with a zero delay runs the check on a later pass of the view's message
                // queue instead of inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(reachedEnd){
                            // Once the end is reached, the footer shows no more data and no
                            // request is sent.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Pre-increment: the first load-more turns page 1 into 2 and calls
                        // loadPage(2).
                        loadPage(++page);
                    }
                }, 0);
            }
        });

        // Starts the first request for page 1 once the list and the listener are in place.
        loadPage(page);
    }
}
