/*
 * Shows a paged, single-column list of news items from "/kanxiNewsList", with pull-to-refresh and
 * load-more. The page field is the cursor: refresh resets it to 1, load-more increments it, and a
 * failed load rolls it back. Each loadPage sends a cached request tagged with mId and page. The
 * callback routes its result to handleResponse, which replaces the list on page 1 and appends on
 * later pages. An empty page sets noMoreData, which stops later load-more requests until the next
 * refresh. Tapping an item opens SuperDetailActivity with an article URL built from the item's
 * mId.
 */
package com.daldanor.baobaoriji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KanxiNewsListActivity extends BaseActivity {

    private BaseRecyclerAdapter adapter;
    /**
     * The list the adapter was built with. On page 1 it is cleared and refilled, on later pages it
     * is appended to.
     */
    List items = new ArrayList();
    private int page = 1;
    /**
     * Set by handleResponse when a page comes back empty, and cleared by refresh.
     */
    private boolean noMoreData = false;
    private String apiPath = "";//显示哪个API的翻页
    RefreshLayout refreshLayout;

    @Override
    public void dobusiness(Context mContext, int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sannong_item_list);

        Minit(this);
        //注册下载监听
        Aria.download(this).register();
        // Read from the intent but not used by loadPage, which always requests "/kanxiNewsList".
        apiPath = getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMoreData = false;
                        refreshLayout.setEnableLoadMore(false);
                        page = 1;
                        loadPage(page);
                        refreshLayout.finishRefresh();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        page++;
                        loadPage(page);
                    }
                }, 0);
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered layout with a span count of 1, which gives a vertical single-column list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        //布局模板
        adapter = new BaseRecyclerAdapter<LunBoItemBean>(items) {

            @Override
            protected int getLayoutId(LunBoItemBean item) {
                return R.layout.item_findtop_layout;
            }

            @Override
            protected void bindItem(ViewHolder holder, List<LunBoItemBean> items, LunBoItemBean item, int position, int layoutId) {
                holder.setText(R.id.my_topic_title_text, item.getTitle());
                if (item.getCoverImg() != null)
                    holder.loadImage(R.id.my_topic_image, item.getCoverImg(), KanxiNewsListActivity.this.thisActivity);
                // The intent and bundle are created once per bind, and the click listener fills
                // them with the current item's title and mId before starting the detail screen.
                Intent intent = new Intent();
                intent.setClass(KanxiNewsListActivity.this.thisActivity, SuperDetailActivity.class);
                Bundle bundle = new Bundle();
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {//详细
                    @Override
                    public void onClick(View v) {
                        bundle.putInt("fun", 3);
                        bundle.putString("webTitle", item.getTitle());
                        bundle.putString("title", item.getTitle());
                        bundle.putString("mId", item.getmId());
                        // The detail page URL is formed from baseHost plus "/article/" plus the
                        // item's mId; fun 3 is passed along unchanged.
                        bundle.putString("webUrl", TrStatic.baseHost + "/article/" + item.getmId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);


        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh resets the cursor to page 1 and clears noMoreData so load-more works again.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                page = 1;
                loadPage(page);
                noMoreData = false;
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // When noMoreData is set, load-more is closed at once with no request and page
                // stays as it is. Otherwise the next page is requested. For example, after page 3
                // comes back empty, later pulls stop at 3 until a refresh.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        loadPage(page);
                    }
                }, 0);
            }
        });

        //首次初始化
        loadPage(page);

    }

    /**
     * Reads the global page field rather than the page the request was made for. An empty result
     * with any page number sets noMoreData.
     */
    public void handleResponse(String result, int type) {
        List list = ResultParser.parseResultList(result, LunBoItemBean.class).getDataList();

        if (list.size() == 0) {
            noMoreData = true;
        }
        if (page == 1) {
            items.clear();
            items.addAll(list);
            // Page 1 replaces the adapter's data, so a refresh discards everything loaded before.
            adapter.setData(items);
            // An empty first page with type 2 also shows a toast.
            if (list.size() == 0 && type == 2) {//暂无加入圈子
                TrStatic.toast("暂时没有加入任何圈子吆");
            }

        } else {
            items.addAll(list);
            // The list and the adapter are each given the new rows.
            adapter.addData(list);
        }
    }


    /**
     * 加载翻页数据
     *
     * @param page
     */
    public void loadPage(final int page) {
        // mId comes from the base activity and is sent with every page request.
        RequestParams params = TrStatic.createRequest("/kanxiNewsList");
        params.addQueryStringParameter("mId", mId);//给URL添加自定义参数
        params.addQueryStringParameter("page", page + "");//给URL添加自定义参数

        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // type 1 results are applied only for page 1. Other types are always
                // applied.
                if (type == 1) {
                    if (page == 1) {
                        handleResponse(result, type);
                    }
                } else
                    handleResponse(result, type);
            }

            @Override
            public void onFinished() {
                // Both the refresh and load-more indicators are closed 500 ms after any outcome,
                // on the field refreshLayout.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The next load-more asks for the failed page again.
                if (page > 1) {
                    // For example, if the request for page 4 fails, the field goes back to 3, so
                    // the next load-more increments to 4 again. A failed page 1 leaves the cursor
                    // at 1.
                    KanxiNewsListActivity.this.page = page - 1;
                }
                TrStatic.toast("网络错误，请稍后再试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });//缓存模式

    }



}
