/*
 * Shows a paged, single-column list of recommended apps, each opening TuijianActivity with its
 * appId. loadApps requests one page from the appsRecommend endpoint through
 * TrStatic.sendCachedRequest and merges the result into appList, which the adapter is reset to.
 * Page 1 replaces the list, and later pages are appended. A manual load-more gesture raises the
 * page counter and fetches again until a short page sets noMoreData.
 */
package com.example.threelibrary;

import android.content.Context;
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

import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.otherApp.TuijianActivity;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.ResultParser;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

public class AppsActivity extends BaseActivity {

    private ProgressBar loadingBar;
    private TextView emptyView;
    /**
     * Shared by the adapter and loadApps; it is cleared on page 1 and grown on later pages, then
     * passed back through setData.
     */
    List appList = new ArrayList();
    private BaseRecyclerAdapter adapter;
    /**
     * The last page requested; onLoadMore increments it before each fetch, and the first fetch
     * uses 1.
     */
    private int page = 1;
    /**
     * Becomes true once any response holds fewer than 20 items and is never reset, which ends all
     * later load-more attempts.
     */
    private boolean noMoreData = false;
    private String api = "";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            emptyView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Minit(this);
        TrStatic.setupToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span behaves as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        adapter = new BaseRecyclerAdapter<SuperBean>(appList) {
            protected int getItemLayoutId(SuperBean item) {
                return R.layout.item_shadow;
            }

            protected void bindItem(ViewHolder holder, List payloads, SuperBean bean, int position, int adapterPosition) {

                holder.setText(R.id.app_name, bean.getName());
                holder.loadImage(R.id.app_img, bean.getCoverImg(), thisActivity);
                // bean is captured per bind, so each row's click carries that row's own appId into
                // TuijianActivity.
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, TuijianActivity.class);
                        bundle.putString("appId", bean.getAppId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }

            @Override
            protected int getLayoutId(SuperBean item) {
                // Every item uses the same item_shadow layout, since getItemLayoutId ignores its
                // argument.
                return getItemLayoutId(item);
            }

            @Override
            protected void onBind(ViewHolder holder, List payloads, SuperBean item, int position, int adapterPosition) {
                bindItem(holder, payloads, item, position, adapterPosition);
            }

        };
        recyclerView.setAdapter(adapter);


        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh and automatic load-more are both off, so new pages are fetched only when
        // the user drags up at the bottom.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // A zero delay posts the work to the next turn of the UI thread's message loop
                // instead of running it inside the gesture callback.
                refresh.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (noMoreData) {
                            refresh.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        page++;
                        loadApps(page);

                        // The loading indicator ends as soon as the request is sent; the items
                        // arrive later through adapter.setData in the success callback.
                        refresh.finishLoadMore();
                    }
                }, 0);
            }
        });


        // Loads page 1 at startup; a cached copy may trigger onSuccess in addition to the network
        // reply.
        loadApps(page);

    }

    @Override
    public void dobusiness(Context mContext, int what) {

    }


    public void loadApps(int page) {

        // This local api shadows the field read from the intent, so every request goes to the
        // fixed appsRecommend path with only the page number varying.
        String api = TrStatic.apiBaseUrl + "/appsRecommend";

        RequestParams params = TrStatic.createRequest(api);
        params.addQueryStringParameter("page", "" + page);

        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result, int fromCache) {

                // A cached copy only stands for the first page, which it replaces; later pages are
                // appended.
                if (fromCache == 1 && page > 1) {
                    return;
                }
                Collection dataList = ResultParser.parseResultList(result, SuperBean.class).getDataList();
                // The threshold is checked per response; for example, page 3 returning 12 items
                // sets noMoreData, and the next load-more call reports no more data without
                // sending a request.
                if (dataList.size() < 20) {
                    noMoreData = true;
                }

                if (page == 1) {
                    // Clearing on page 1 keeps a cached first page followed by the fresh first
                    // page from doubling; 20 cached plus 20 fresh items leave 20 in the list, not
                    // 40.
                    appList.clear();
                }
                appList.addAll(dataList);
                adapter.setData(appList);

            }
        });


    }

}
