/*
 * Shows a search-entry screen with two server-fed lists, recommended and recent, each a
 * single-column list of LunBoItemBean rows, plus a history list of SquareBean rows. onCreate
 * builds the three adapters, wires the pull-to-refresh layout and starts both loads. On success,
 * loadRecommend and loadRecent each replace their backing list and then refresh the matching
 * adapter. Tapping a recommended or recent row sends event 10008 carrying the item, and doEvent
 * closes the screen when 10008 or 10009 arrives. Tapping the search box does not allow typing; it
 * opens SearchParentBaseActivity instead.
 */
package com.daldanor.baobaoriji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.search.SearchParentBaseActivity;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryActivity extends BaseActivity {
    private WrapRecyclerView categoryRecyclerView;
    private WrapRecyclerView joinRecyclerView;
    private WrapRecyclerView historyRecyclerView;
    private BaseRecyclerAdapter categoryAdapter;
    private BaseRecyclerAdapter joinAdapter;
    private BaseRecyclerAdapter historyAdapter;
    private String title;
    private boolean loadEnabled=true;
    List cachedList=new ArrayList();
    List recommendList=new ArrayList();
    List recentList=new ArrayList();
    List historyList=new ArrayList();
    /**
     * Checked on load-more; when true the footer is marked as having no more data.
     */
    private boolean noMoreData=false;
    private String nowtype="wuqu";
    /**
     * Reset to 1 on pull-to-refresh and raised by one on each load-more.
     */
    private int page=1;
    long pageLimit=999999999L;
    /**
     * Looked up in onCreate before the first refreshAll, because the onFinished callback of both
     * requests ends its refresh and load-more states.
     */
    SmartRefreshLayout refreshLayout;
    /**
     * Starts both requests at once without chaining them, so their results may arrive in either
     * order.
     */
    public void refreshAll(){
        loadRecent();
        loadRecommend();
    }
    public void loadRecommend(){
        TrStatic.sendCachedRequest(TrStatic.createRequest("/recommendPostCircle"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // The body is parsed as a list of LunBoItemBean; clearing before addAll replaces
                // the rows rather than appending, so repeated refreshes or load-mores never
                // duplicate them.
                List list=  ResultParser.parseResultList(result,LunBoItemBean.class).getDataList();
                recommendList.clear();
                recommendList.addAll(list);
                categoryAdapter.refresh(recommendList);

            }

            // Cancellation and errors leave the current rows as they are; only onFinished ends the
            // indicators.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                // Both loads end the same two indicators, so whichever request ends first stops
                // the spinner while the other may still be running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }
    public void initCategoryList(){
        categoryRecyclerView= findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with a single span lays the rows out as a plain vertical list.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(recommendList) {
            @Override
            protected int getItemLayout(LunBoItemBean item) {
                return R.layout.item_category;
            }
            @Override
            protected void bindItem(ViewHolder holder, List items, LunBoItemBean item, int position, int type) {
                holder.setImage(R.id.title_img, item.getCoverImg(), thisActivity);
                // The title fills both the title and the intro text, and the guanzhu view is
                // hidden for these rows.
                holder.setText(R.id.item_title, item.getTitle());
                holder.setText(R.id.intro, item.getTitle());
                holder.getView(R.id.guanzhu).setVisibility(View.GONE);
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item travels with event 10008, and finish() closes this screen at
                        // once rather than waiting for the event to come back through doEvent.
                        sendEvent(10008,item);
                        finish();
                    }
                });

            }

        };
        categoryRecyclerView.setAdapter(categoryAdapter);
    }
    public void initJoinList(){
        joinRecyclerView= findViewById(R.id.joinRecyclerView);
        joinRecyclerView.setItemAnimator(new DefaultItemAnimator());
        joinRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        joinAdapter = new BaseRecyclerAdapter<LunBoItemBean>(recentList) {
            @Override
            protected int getItemLayout(LunBoItemBean item) {
                return R.layout.item_category;
            }
            @Override
            protected void bindItem(ViewHolder holder, List items, LunBoItemBean item, int position, int type) {
                holder.setImage(R.id.title_img, item.getCoverImg(), thisActivity);
                holder.setText(R.id.item_title, item.getTitle());
                holder.setText(R.id.intro, item.getTitle());
                holder.getView(R.id.guanzhu).setVisibility(View.GONE);
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the recommended list, this click does not call finish() itself;
                        // the screen closes only if event 10008 reaches doEvent.
                        sendEvent(10008,item);
                    }
                });

            }

        };
        joinRecyclerView.setAdapter(joinAdapter);
    }
    public void initTitleBar(){
        commonTitleBar= findViewById(R.id.commonTitleBar);
        // The search box gets a hidden cursor, loses focus and is made unfocusable, so a tap
        // cannot start typing; the click listener further down turns the tap into navigation.
        if(commonTitleBar.searchInput!=null){
            commonTitleBar.searchInput.setHint("输入要搜索的内容");
            commonTitleBar.searchInput.setCursorVisible(false);
            commonTitleBar.searchInput.clearFocus();
            commonTitleBar.searchInput.setFocusable(false);
        }
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Actions 1 and 2 both close the screen; any other action code is ignored.
                if(action==1){
                    finish();
                }
                if(action==2){
                    finish();
                }
            }
        });
        commonTitleBar.setTextChangeListener(new CommonTitleBar.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text is only logged; no search runs from this listener.
                Logger.log("输入了");
                Logger.log(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        commonTitleBar.setFocusListener(new CommonTitleBar.FocusListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        commonTitleBar.searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays open underneath; starting the search screen does not finish
                // it.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("categoryTypes", 10001);
                intent.putExtras(bundle);
                intent.setClass(thisActivity, SearchParentBaseActivity.class);
                startActivity(intent);
            }
        });
    }
    public void initHistoryList(){
        historyRecyclerView= findViewById(R.id.historyRecyclerView);
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        historyRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        historyAdapter = new BaseRecyclerAdapter<SquareBean>(historyList) {
            @Override
            protected int getItemLayout(SquareBean item) {
                // History rows use the grey text layout and show only the summary.
                return R.layout.item_textview_grey;
            }
            @Override
            protected void bindItem(ViewHolder holder, List items, SquareBean item, int position, int type) {
                holder.setText(R.id.simple_title, item.getSummary());
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The row's id and mId are passed to SuperDetailActivity together with fun
                        // set to 2.
                        bundle.putInt("id", item.getId());
                        bundle.putString("mId", item.getmId());
                        bundle.putInt("fun", 2);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });


            }

        };
        historyRecyclerView.setAdapter(historyAdapter);
    }

    @Override
    public void doEvent(EventMessage eventMessage) {
        // Codes 10008 and 10009 request finish() before the base class sees the event, and
        // super.doEvent still runs afterwards for every code.
        if(eventMessage.getCode()==10008){
            finish();
        }
        if(eventMessage.getCode()==10009){
            finish();
        }
        super.doEvent(eventMessage);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_category);
        // hasEvenBus is set before Minit runs.
        hasEvenBus=true;
        this.Minit(this,false);
        if (paramBundle != null)
        {
            this.title = paramBundle.getString("title");
        }
        // The adapters are created before refreshAll so that the success callbacks find
        // categoryAdapter and joinAdapter ready.
        initCategoryList();
        initJoinList();
        initHistoryList();
        refreshLayout = findViewById(R.id.refreshLayout);
        TrStatic.setRefreshConfig(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts paging at 1 and reloads both lists.
                page=1;
                refreshAll();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After the footer is marked, execution continues: page is still incremented and
                // both lists are reloaded.
                if(noMoreData){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                page=page+1;
                loadRecent();
                loadRecommend();
            }
        });
        refreshAll();
        initTitleBar();
    }
    @Override
    public void dobusiness(Context context, int what) {

    }

    @Override
    protected void onDestroy() {
        Logger.log("子类销毁");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loadRecent(){
        TrStatic.sendCachedRequest(TrStatic.createRequest("/recentPostCircle"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List list=  ResultParser.parseResultList(result,LunBoItemBean.class).getDataList();
                recentList.clear();
                recentList.addAll(list);
                joinAdapter.refresh(recentList);
                // Example: an empty result hides the whole recent section, while one or more items
                // show it.
                if(list.size()>0){
                    findViewById(R.id.recentLayout).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.recentLayout).setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

}
