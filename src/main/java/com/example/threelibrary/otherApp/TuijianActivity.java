/*
 * Shows one app's recommendation page. On create it builds a one-column list of screenshots and a
 * header, then requests the app's info by id. When the network answer comes, it fills the list,
 * the header and the download label from that info. Both the header and the bottom button call
 * download(), which either opens the app store or shows an update dialog. appInfo starts as an
 * empty SuperBean with an empty image list, so download() and the adapter both work before the
 * request returns. The adapter is built over that list and later gets the loaded images through
 * addData.
 */
package com.example.threelibrary.otherApp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ApkUpdater;
import com.example.threelibrary.util.IdUtil;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.ScreenUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import java.util.List;

import org.xutils.http.RequestParams;

public class TuijianActivity extends BaseActivity {
    public Activity activity;
    List<SuperBean.ImgListBean> items =new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    LinearLayout downButton;
    /**
     * Read at click time by download(), so it holds the empty placeholder until the network answer
     * replaces it.
     */
    SuperBean appInfo;
    View headerView;
    WrapRecyclerView recyclerView;
    private int page = 1;
    private boolean noMoreData = false;
    private String appId= "";
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Built lazily by download() and set back to null in onSuccess and onDestroy.
     */
    ApkUpdater downloader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian);
        Minit(this);
        activity = this;
        steepStatusBar();
        title_text.setText("软件推荐");
        appInfo = new SuperBean();
        // The adapter below is constructed on this list, so it has to exist before the adapter is
        // built.
        appInfo.setImgList(new ArrayList<>());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with a single span behaves as a plain vertical list of full-width
        // items.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Inflated without a parent, so the layout params set below are what size it; it joins the
        // list only when the network data arrives.
        headerView = LayoutInflater.from(this).inflate(R.layout.tuijian_app_header, null);
        downButton = this.findViewById(R.id.down);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        headerView.setLayoutParams(layoutParams);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();

            }
        });
        // getLayoutId and bind receive plain Objects and cast them, so every item given to this
        // adapter must be an ImgListBean.
        adapter = new BaseRecyclerAdapter(appInfo.getImgList()) {
            @Override
            protected int getLayoutId(Object item) {
                return layoutFor((SuperBean.ImgListBean) item);
            }
            @Override
            protected void bind(ViewHolder holder, List payloads, Object item, int position, int layoutPosition) {
                bindItem(holder, payloads, (SuperBean.ImgListBean) item, position, layoutPosition);
            }
            protected void bindItem(ViewHolder holder, List payloads, SuperBean.ImgListBean item, int position, int layoutPosition) {
                // Items with a null URL get neither their text nor their image set.
                if (item.getUrl() != null) {
                    holder.setText(R.id.app_info_text,item.getText());
                    // The image view's width is set to four fifths of the screen width, e.g. 1080
                    // * 4 / 5 = 864 px on a 1080 px screen; the height is left to the layout.
                    holder.loadImage(R.id.remen_img,item.getUrl(),activity).getLayoutParams().width = ScreenUtil.getScreenWidth(context)*4/5;
                }
            }

            protected int layoutFor(SuperBean.ImgListBean item) {
                return R.layout.remen2;
            }

        };
        recyclerView.setAdapter(adapter);

        // 初始化刷新控件
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);

        // Load-more fetches nothing: it only increments page and ends the loading indicator, first
        // marking no more data when noMoreData is set.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // Posting with zero delay runs the finish calls after the current event is
                // handled, not inside the listener call itself.
                refresh.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {
                            refresh.finishLoadMoreWithNoMoreData();
                        }
                        page++;
                        refresh.finishLoadMore();
                    }
                }, 0);
            }

        });
        // Called last so the adapter and header already exist when the callback uses them.
        loadAppInfo();
    }
    /**
     * For down_type 1 with a package name, this opens the app store and stops. Otherwise it shows
     * the update dialog. The ApkUpdater is built with the download URL current at the first
     * click and reused after that, until the app's info arrives.
     */
    public void download() {
        if (appInfo.getDown_type() == 1) {
            if (StringUtils.isNotEmpty(appInfo.getPackage_name())){
                TrStatic.openAppStoreComment(appInfo.getPackage_name());
                return;
            }
        }
        if (downloader == null) downloader = new ApkUpdater(context, appInfo.getDownUrl());
        downloader.setTitle(appInfo.getName()+"")
                .setContent("点击进行下载哦")
                .showUpdateDialog();
    }

    public void loadAppInfo() {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/appInfo");
        if (paramBundle != null) {
            // This local appId shadows the field of the same name; the server receives it
            // converted by IdUtil.toNewId as newId, and without a bundle no id is sent.
            String appId = paramBundle.getString("appId");
            params.addQueryStringParameter("newId", IdUtil.toNewId(appId));
        }
        // sendCachedRequest can report a cached copy and then the network answer; fromCache tells
        // which one this call carries.
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result,int fromCache) {
                ResultBean resultBean = ResultParser.parseResult(result, SuperBean.class);
                // appInfo is replaced here, so download() uses the loaded data only after this
                // point. Only the network answer is shown, so the header and images come once.
                if (fromCache == 1) {
                    return;
                }
                appInfo =( SuperBean)resultBean.getData();
                // Cleared so the next click builds an updater with the newly loaded URL and name.
                downloader = null;
                adapter.addData(appInfo.getImgList());
                // The header is added only here, once per network answer.
                recyclerView.addHeaderView(headerView);
                // Cover and summary are set only when present; missing values leave the layout's
                // defaults in the header.
                if (appInfo.getCoverImg() != null) {
                    TrStatic.loadDefaultImage((ImageView) headerView.findViewById(R.id.app_icon), appInfo.getCoverImg());
                }
                if (appInfo.getSummary() != null) {
                    ((TextView) headerView.findViewById(R.id.summary)).setText(appInfo.getSummary());
                }
                ((TextView) $(R.id.down_text)).setText("下载"+appInfo.getName());
            }
            // Errors and cancellation leave the page with its empty list and no header.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void dobusiness(Context mContext, int what) {

    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            emptyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        downloader = null;
        super.onDestroy();
    }
}
