/*
 * Shows a paged, single-column list of video items fetched from a JSON API, with pull-to-refresh
 * and load-more. The endpoint comes from the "api" extra or falls back to apiBaseUrl plus
 * "/getHaokanList". loadPage requests one page, and onDataLoaded parses it, replaces the list on
 * page 1 or appends to it otherwise, and sets reachedEnd when a batch holds fewer than 20 items.
 * The page counter and reachedEnd are shared between the refresh listener, the load-more listener
 * and the request callbacks. Tapping an item opens it through the application's videoNavigator.
 */
package com.example.threelibrary.video;

import android.content.Context;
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
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.jgl.baselibrary.model.RemenBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.http.RequestParams;

public class HaokanListActivity extends BaseActivity {
    RefreshLayout refreshLayout;
    private TextView titleView;
    private ProgressBar progressBar;
    private BaseRecyclerAdapter adapter;
    private RemenBean currentBean;
    List dataList = new ArrayList();
    /**
     * The last page number requested. It starts at 1, goes up before each load-more and goes back
     * to 1 on refresh.
     */
    private int page = 1;
    /**
     * Set once a short batch arrives, and cleared only by a refresh.
     */
    private boolean reachedEnd = false;
    private String apiUrl = "";

    /**
     * Ignores the message contents: any message shows the title and hides the progress bar.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            titleView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void dobusiness(Context context, int what) {
    }

    /**
     * The callback captures pageNo, so each response stays tied to the page it was requested for
     * even if page changes in the meantime. A result of type 1 is applied only when pageNo is 1;
     * any other type is applied for every page.
     */
    public void loadPage(int pageNo){
        RequestParams params = TrStatic.createRequest(apiUrl);
        params.addQueryStringParameter("page",pageNo+"");
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                if(type==1){
                    if(pageNo==1){
                        onDataLoaded(result);
                    }
                }else{
                    onDataLoaded(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page is asked for again on the next load-more.
                if (pageNo > 1 && pageNo == page) page--;
                // Both indicators are stopped because the failure could come from either a refresh
                // or a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haokan_list);
        Minit(this);
        // The "art" extra is optional; without it, the toolbar title comes from the "title" extra.
        currentBean = (RemenBean) getIntent().getSerializableExtra("art");
        apiUrl = getIntent().getStringExtra("api");
        if(StringUtils.isEmpty(apiUrl)) {
            apiUrl = TrStatic.apiBaseUrl + "/getHaokanList";
        }
        if(currentBean ==null){
            TrStatic.setupToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        }else{
            TrStatic.setupToolbar(thisActivity, R.id.toolbar, true, currentBean.getName());
        }

        RecyclerView videoLayout = findViewById(R.id.recyclerView);
        videoLayout.setItemAnimator(new DefaultItemAnimator());
        // One span, vertical, gives a single column.
        videoLayout.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is kept in a field so that onDataLoaded can replace its data or append to
        // it.
        videoLayout.setAdapter(adapter = new BaseRecyclerAdapter(dataList) {
            @Override
            protected int getLayoutId(Object item) {
                return getItemLayout((RemenBean)item);
            }

            @Override
            protected void convert(ViewHolder holder, List payloads,Object item, int position,int layoutId) {
                bindItem(holder, payloads, (RemenBean)item, position, layoutId);
            }

            protected int getItemLayout(RemenBean item) {
                return R.layout.item_haokan_video;
            }
            protected void bindItem(ViewHolder holder, List payloads, RemenBean bean, final int position, int layoutId){
                // The title joins id and name with an underscore, so id 7 and name "abc" show as
                // "7_abc".
                holder.setText(R.id.remen_title, bean.getId()+"_"+bean.getName());
                if(bean.getCoverImg() !=null){
                    holder.setImage(R.id.remen_img, bean.getCoverImg(),thisActivity);
                }
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConfig.app.videoNavigator.openVideo(bean);
                    }
                });
            }
        });

        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A delay of 0 still defers the work to a later pass of the layout's message
                // queue, after the listener has returned.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the last page, load-more closes with the no-more-data state and
                        // does not send a request.
                        if (reachedEnd) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        loadPage(page);
                    }
                },0);
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets to page 1 and clears reachedEnd. setNoMoreData(false) reopens
                // the footer that finishLoadMoreWithNoMoreData had closed.
                page = 1;
                reachedEnd = false;
                loadPage(page);
                refreshLayout.setNoMoreData(false);
            }
        });
        loadPage(page);
    }
    public void onDataLoaded(String json) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        Collection newBatch = ResultParser.parseResultList(json, RemenBean.class).getDataList();
        // A batch of 20 or more keeps load-more enabled, while a batch of, say, 7 items is taken
        // as the last page and closes the footer.
        if(newBatch.size()<20){//加载不到20条就结束
            reachedEnd = true;
            refreshLayout.finishLoadMoreWithNoMoreData();//数据结束。
        }else{
            refreshLayout.setEnableLoadMore(true);
        }
        // Page 1 clears and refills dataList so that a refresh replaces the old rows; later pages
        // append to dataList and pass only the new batch to addData.
        if(page==1){
            dataList.clear();
            dataList.addAll(newBatch);
            adapter.setData(dataList);
        }else{
            dataList.addAll(newBatch);
            adapter.addData(newBatch);
        }
    }

}
