/*
 * Shows a book's chapter list in a single-column list, marks the chapter the reader last opened in
 * red, and opens a chapter's detail screen on tap. onCreate first reads the saved reading history
 * into currentChapter, then requests the chapter list. The request callback replaces the chapters
 * field and hands it to the adapter, whose row click handler also reads that field by position.
 * onResume re-reads the history and refreshes the adapter so the red mark follows the last chapter
 * read after returning from a chapter. Pull-to-refresh and load-more are switched off, so no
 * gesture reloads the list.
 */
package com.example.threelibrary.book;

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
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.EncryptUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class BookCatalogueActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    private adapter.BaseRecyclerAdapter adapter;
    /**
     * Raw list shared with the adapter; loadChapters swaps in a new list instead of filling this
     * one, so the adapter only sees new data through refreshData.
     */
    List chapters = new ArrayList();
    private int pageIndex = 1;
    private ProgressBar progressBar;
    private boolean dataLoaded = false;
    private TextView hintView;
    /**
     * Set from the launching intent's "api" extra in onCreate.
     */
    private String api = "";
    private String tag = null;

    /**
     * History row for this book and the chapter parsed from its yuliu4 column; the adapter
     * compares currentChapter's chapter mId with each row's mId.
     */
    History history = null;
    SuperBean currentChapter = null;

    /**
     * Any message, whatever its what value, shows the hint text and hides the progress bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hintView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_catalogues);
        Minit(this);
        // History is read before the request is sent, so currentChapter is already set when the
        // chapter list arrives and is first bound.
        loadHistory();
        loadChapters();
        if (paramBundle != null) {
            tag = paramBundle.getString("tag");
        }

        // The toolbar title is the intent's "title" extra.
        TrStatic.setupToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span acts as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new adapter.BaseRecyclerAdapter(chapters) {
            @Override
            protected int getItemLayoutId(Object item) {
                return getLayoutId((SuperBean) item);
            }

            @Override
            protected void onBindItem(adapter.ViewHolder holder, List payloads, Object item, int position, int viewType) {
                bindCatalogueItem(holder, payloads, (SuperBean) item, position, viewType);
            }

            protected int getLayoutId(SuperBean item) {
                return R.layout.catalogue_item;
            }

            protected void bindCatalogueItem(adapter.ViewHolder holder, List payloads, SuperBean item, int position, int layoutId) {

                // Every bind sets the title back to black first, so a recycled row that was
                // highlighted does not stay red.
                holder.setText(R.id.remen_title, item.getName()).setTextColor(getResources().getColor(R.color.black));
                // Highlight the chapter last read
                if (currentChapter != null && StringUtils.isNotEmpty(currentChapter.getChapterMId()) && currentChapter.getChapterMId().equals(item.getmId())) {
                    holder.setText(R.id.remen_title, item.getName()).setTextColor(getResources().getColor(R.color.red));
                }
                // position is fixed when the row is bound, and the click reads the chapter at that
                // index from the current chapters field. Both checks below only show a toast and
                // stop, so a missing bundle or detailType blocks navigation.
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (paramBundle == null) {
                            TrStatic.showToastAsync("paramBundle 为kong");
                            return;
                        }
                        if (StringUtils.isEmpty(paramBundle.getString("detailType"))) {
                            TrStatic.showToastAsync("缺少detailType");
                            return;
                        }
                        // mId + "" passes the book id as a String; the second argument is the
                        // tapped chapter's mId.
                        ActivityNavigator.openBookDetail(mId + "", ((SuperBean) chapters.get(position)).getmId(), paramBundle.getString("detailType"));
                    }
                });

            }


        });

        refreshLayout = this.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
    }

    @Override
    protected void onResume() {
        // Re-reading history here picks up the chapter opened on the detail screen, and
        // refreshData rebinds the rows so the red mark moves to it.
        if (adapter != null && chapters != null) {
            loadHistory();
            adapter.refreshData(chapters);
        }
        if (chapters != null && chapters.size() > 0) {
            if (recyclerView != null) {
                adapter.refreshData(chapters);
            }
        }
        super.onResume();
    }

    public void loadChapters() {
        // The loading dialog is dismissed in onFinished, which xUtils runs after success or error
        // alike.
        loading.show();
        RequestParams params = TrStatic.createRequest(TrStatic.npiBaseUrl + "/book/getChapters");
        params.addQueryStringParameter("mId", mId);
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the previous list stays in place.
                TrStatic.showToast(thisActivity, "网络错误，请稍后再试");
            }

            @Override
            public void onSuccess(String result, int type) {
                ResultBean resultBean = ResultParser.parseResultList(result, SuperBean.class);
                // chapters is replaced by the parsed list; a response with three chapters, for
                // example, yields a three-item list that refreshData hands to the adapter.
                chapters = new ArrayList<>();
                chapters = resultBean.getDataList();

                adapter.refreshData(chapters);
            }
        });

    }


    @Override
    public void dobusiness(Context mContext, int what) {
    }

    public void loadHistory() {
        try {
            // The row key is the encrypted concatenation of the book mId and TrStatic.getUuid(),
            // so each book has one history row per uuid.
            history = AppConfig.dbReader.findById(History.class, EncryptUtils.encrypt(mId + TrStatic.getUuid()));
            // When no row exists, history becomes null but currentChapter keeps its earlier value;
            // a DbException leaves both unchanged and is only printed.
            if (history != null) {
                currentChapter = (SuperBean) ResultParser.parseResultWithFlag(history.yuliu4, SuperBean.class, false).getData();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
