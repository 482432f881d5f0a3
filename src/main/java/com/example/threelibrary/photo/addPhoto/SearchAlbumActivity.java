/*
 * Shows a pull-to-refresh screen of album lists fetched from the getAlbumLists endpoint, with a
 * search bar on top. onCreate builds three RecyclerViews, each adapter bound to its own field
 * list, then wires the refresh layout, runs the first load and sets up the title bar. The setup
 * calls must come before any load, because the request callbacks call refresh on the adapters and
 * finish on refreshLayout. Tapping a main-list album posts event 10011 with that album and closes
 * the screen, tapping a recent album posts event 10008, and tapping the search text opens
 * SearchParentBaseActivity.
 */
package com.example.threelibrary.photo.addPhoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.search.SearchParentBaseActivity;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.Logger;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

/**
 * Uses members from BaseActivity that are not declared here: paramBundle, thisActivity,
 * commonTitleBar, fun, hasEvenBus, sendEvent and getDParams.
 */
public class SearchAlbumActivity extends BaseActivity {

    private WrapRecyclerView categoryRecyclerView;
    private BaseRecyclerAdapter categoryAdapter;
    private boolean autoLoad = true;
    List categoryList = new ArrayList();
    SmartRefreshLayout refreshLayout;
    /**
     * Data for the main album list; categoryAdapter is built over this exact list object.
     */
    List  albumList= new ArrayList();
    /**
     * Data for the recent-albums list inside recentLayout, filled only by loadRecentAlbums.
     */
    List  recentList= new ArrayList();
    /**
     * Items for the history list, read by historyAdapter as SquareBean entries.
     */
    List  historyList= new ArrayList();
    private BaseRecyclerAdapter joinAdapter;
    private BaseRecyclerAdapter historyAdapter;
    private WrapRecyclerView joinRecyclerView;
    private WrapRecyclerView historyRecyclerView;
    /**
     * Checked by onLoadMore; while true, the load-more footer is switched to its no-more-data
     * state.
     */
    private boolean noMoreData=false;//没数据了
    private String  title;
    private String  defaultCategory="wuqu";
    /**
     * Page counter, reset to 1 on pull-to-refresh and raised by one on each load-more, so two
     * load-mores after a refresh leave it at 3.
     */
    private int  pageNumber=1;
    long  maxCount=999999999;

    @Override
    public void doEvent(EventMessage eventMessage) {

        // Code 10008 closes this screen, and the event is still passed to the base class
        // afterwards. It is also the code that recent-album rows post.
        if(eventMessage.getCode()==10008){
            finish();
        }

        super.doEvent(eventMessage);
    }

    /**
     * Refresh entry point; only the main album list is reloaded here, and the recent list is
     * fetched only on load-more.
     */
    public void reload(){
        loadAlbumList();
    }

    /**
     * Sends a cached request and replaces the main list's contents with the parsed AlbumBean
     * items. The cancel and error callbacks do nothing, so the list already shown stays as it is.
     */
    public void loadAlbumList() {
        TrStatic.sendCachedRequest(getDParams(TrStatic.apiBaseUrl + "/getAlbumLists"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List albums=ResultParser.parseResultList(result, AlbumBean.class).getDataList();
                // The field is cleared and refilled, never reassigned, so it stays the same list
                // object that was given to categoryAdapter.
                SearchAlbumActivity.this.albumList.clear();
                SearchAlbumActivity.this.albumList.addAll(albums);
                SearchAlbumActivity.this.categoryAdapter.refresh(SearchAlbumActivity.this.albumList);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                // Both indicators are stopped, so this ends either a pull-to-refresh or a
                // load-more. refreshLayout must already be assigned, which onCreate does before
                // its first reload.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Must run before any loadAlbumList result arrives, since onSuccess calls
     * categoryAdapter.refresh.
     */
    public void setupCategoryList(){

        categoryRecyclerView=findViewById(R.id.categoryRecyclerView);

        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A one-column staggered grid lays the rows out as a single vertical list.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        categoryAdapter = new BaseRecyclerAdapter<AlbumBean>(albumList) {
            @Override
            protected int getLayoutId(AlbumBean itemData) {
                return R.layout.item_category;
            }
            @Override
            protected void bindData(ViewHolder holder, List datas, AlbumBean item, int position, int type) {
                // The album name fills both the title and the intro line, and the follow button
                // from the shared item_category layout is hidden.
                holder.setImage(R.id.title_img, item.getCoverImg(), SearchAlbumActivity.this.thisActivity);
                holder.setText(R.id.item_title,item.getName());
                holder.setText(R.id.intro,item.getName());
                SuperTextView  guanzhu=holder.getView(R.id.guanzhu);
                guanzhu.setVisibility(View.GONE);

                // 为ItemView设置监听器
                View parent=holder.getView(R.id.parent);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // Posts the chosen album under code 10011, then closes this screen.
                    sendEvent(10011,item);
                    finish();

                    }
                });



            }
        };

        categoryRecyclerView.setAdapter(categoryAdapter);




    }
    /**
     * Builds the recent-albums list with the same row layout as the main list.
     */
    public void setupJoinList(){

        joinRecyclerView=(WrapRecyclerView)findViewById(R.id.joinRecyclerView);

        joinRecyclerView.setItemAnimator(new DefaultItemAnimator());
        joinRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        joinAdapter = new BaseRecyclerAdapter<AlbumBean>(recentList) {
            @Override
            protected int getLayoutId(AlbumBean itemData) {
                return R.layout.item_category;
            }
            @Override
            protected void bindData(ViewHolder holder, List datas, AlbumBean item, int position, int type) {
                holder.setImage(R.id.title_img, item.getCoverImg(), SearchAlbumActivity.this.thisActivity);
                holder.setText(R.id.item_title,item.getName());
                holder.setText(R.id.intro,item.getName());
                SuperTextView  guanzhu=holder.getView(R.id.guanzhu);
                guanzhu.setVisibility(View.GONE);
                // 为ItemView设置监听器
                View parent=holder.getView(R.id.parent);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike main-list rows, this does not call finish itself.
                        sendEvent(10008,item);

                    }
                });



            }
        };

        joinRecyclerView.setAdapter(joinAdapter);


    }


    /**
     * Turns the title bar's search text into a button: with focus and cursor removed, a tap opens
     * SearchParentBaseActivity instead of editing text here.
     */
    public void setupTitleBar() {
        commonTitleBar = (CommonTitleBar)findViewById(R.id.commonTitleBar);
        TextView search = commonTitleBar.getSearchTextView();
        if (search != null) {

            search.setHint("搜索");

            commonTitleBar.getSearchTextView().setCursorVisible(false);//设置输入框中的光标不可见
            commonTitleBar.getSearchTextView().clearFocus();//让EditText失去焦点
            commonTitleBar.getSearchTextView().setFocusable(false);
        }
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 1 and the left-button action both close the screen.
                if (action == 1) {
                    finish();
                }
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {

                   finish();
                }
            }
        });
        commonTitleBar.setTextChangeListener(new CommonTitleBar.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log("输入了");
                Logger.log(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commonTitleBar.setFocusListener(new CommonTitleBar.FocusListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // Needs the title bar to supply a non-null search view, because this call has no null
        // check.
        commonTitleBar.getSearchTextView().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(thisActivity, SearchParentBaseActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the history list, where each SquareBean row shows only its summary text.
     */
    public void setupHistoryList(){

        historyRecyclerView=findViewById(R.id.historyRecyclerView);

        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        historyRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        historyAdapter = new BaseRecyclerAdapter<SquareBean>(historyList) {
            @Override
            protected int getLayoutId(SquareBean itemData) {
                return R.layout.item_textview_grey;
            }
            @Override
            protected void bindData(ViewHolder holder, List datas, SquareBean item, int position, int type) {

                holder.setText(R.id.simple_title,item.getSummary());



                // 为ItemView设置监听器
                View parent=holder.getView(R.id.parent);
                // Each tap builds a fresh Intent for SuperDetailActivity keyed by this item's id
                // and mId, with fun set to 2.
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setClass(thisActivity,SuperDetailActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putInt("id",item.getId());
                                bundle.putString("mId",item.getmId());
                                bundle.putInt("fun",2);
                                intent.putExtras(bundle);
                                startActivity(intent);
                    }
                });



            }
        };

        historyRecyclerView.setAdapter(historyAdapter);



    }
    /**
     * Calls the same endpoint as loadAlbumList but fills the recent list. recentLayout is shown
     * only when albums came back: 3 albums make it VISIBLE and 0 make it GONE. It leaves the
     * refresh indicators alone; loadAlbumList, started with it in onLoadMore, finishes them.
     */
    public void loadRecentAlbums() {
        TrStatic.sendCachedRequest(getDParams(TrStatic.apiBaseUrl + "/getAlbumLists"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List albums=ResultParser.parseResultList(result, AlbumBean.class).getDataList();
                SearchAlbumActivity.this.recentList.clear();
                SearchAlbumActivity.this.recentList.addAll(albums);
                SearchAlbumActivity.this.joinAdapter.refresh(SearchAlbumActivity.this.recentList);
                if (albums.size()>0){
                    LinearLayout  recentLayout=  SearchAlbumActivity.this.findViewById(R.id.recentLayout);
                    recentLayout.setVisibility(View.VISIBLE);
                }else{
                    LinearLayout  recentLayout=  SearchAlbumActivity.this.findViewById(R.id.recentLayout);
                    recentLayout.setVisibility(View.GONE);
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
            }
        });
    }
    @Override
    protected void onDestroy() {
        Logger.log("子类销毁");
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_album);
        hasEvenBus = true;
        Minit(this, false);
        // getInt returns 0 for a missing key, so a bundle without fun also shows the toast; setup
        // continues either way.
        if(paramBundle!=null){
            this.title=paramBundle.getString("title");
            this.fun=paramBundle.getInt("fun");
            if(this.fun==0){
                TrStatic.showToastAsync("接口错误，没有返回相册类型");
            }
        }

        // Adapters are created before refreshLayout and the first reload, so the load callbacks
        // find them in place.
        setupCategoryList();
        setupJoinList();
        setupHistoryList();

        refreshLayout =  (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        TrStatic.setRefreshConfig(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //设置刷新下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets the page and reloads only the main list.
                pageNumber = 1;
                reload();
            }
            //设置上啦加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (noMoreData) {
                    refreshLayout.finishLoadMoreWithNoMoreData();

                }

                // Each load-more raises the page and requests both lists; loadAlbumList's
                // onFinished then ends the load-more animation.
                pageNumber++;
                loadRecentAlbums();
                loadAlbumList();
            }
        });
        reload();
        setupTitleBar();


    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void dobusiness(Context context, int what) {

    }


}
