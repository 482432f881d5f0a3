/*
 * Pages one post's comment list from the server into a RecyclerView adapter supplied by the
 * caller, and a RefreshLayout drives it. setup must run before any request, because getComment and
 * its callback read the id, kind, layout and adapter that setup stores. Refresh and load-more
 * first adjust page and noMoreData and then call getComment. Its success callback replaces (page
 * 1) or extends (later pages) the comments list and the adapter, then calls trimTopComments. The
 * caller must assign the public emptyView and moreView, because the callback and trimTopComments
 * use them without a null check.
 */
package com.example.threelibrary.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.threelibrary.model.CommentBean;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import adapter.BaseRecyclerAdapter;

public class CommentLayout extends LinearLayout {
    public Context context;
    public LinearLayout emptyView;
    public LinearLayout moreView;
    int commentId;
    int funType;

    RefreshLayout loadHelper;
    private BaseRecyclerAdapter adapter;
    /**
     * Holds every comment received so far, in server order. Page 1 replaces its contents, later
     * pages append to it, and trimTopComments shortens it in place.
     */
    List comments = new ArrayList();
    int offset = 0;
    String extraId = null;
    int lastFunCode = -1;
    int pageSize = 0;
    String keyword = "";
    String sessionTag = "";
    int page = 1;
    int lastId = 999999999;
    private boolean noMoreData = false;
    private boolean paused = false;
    /**
     * Any value other than "top", such as the default "all", leaves the list at full length.
     */
    public String sortType = "all";
    private boolean initialized = false;

    public CommentLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCommentListener(CommentListener commentListener) {

    }

    /**
     * Acts only when sortType is "top". Each call keeps only the first three elements, so 5
     * comments become 3, and the adapter shows those three. With no items left it shows emptyView.
     */
    public void trimTopComments() {
        if (this.sortType.equals("top")) {
            if (this.comments.size() > 3) {
                this.comments.subList(3, this.comments.size()).clear();
                this.adapter.setData(this.comments);
                this.moreView.setVisibility(View.VISIBLE);
            }
            if (this.comments.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lists the comments of post id (of kind fun) into adapter. Refreshing loadHelper reloads page 1,
     * loading more asks for the next page until a short page ends the list.
     */
    public void setup(int id, int fun, RefreshLayout loadHelper, BaseRecyclerAdapter adapter) {
        this.commentId = id;
        this.funType = fun;
        this.loadHelper = loadHelper;
        this.adapter = adapter;
        loadHelper.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Clearing noMoreData lets load-more fetch again after refreshing a list that had
                // ended. page is reset first because getComment reads it when building the query.
                page = 1;
                noMoreData = false;
                getComment();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (noMoreData) {
                    // No request is sent and page is not advanced, so repeated pulls at the end
                    // stay on the last page.
                    layout.finishLoadMoreWithNoMoreData();
                    return;
                }
                page++;
                getComment();
            }
        });
    }

    /**
     * The query sends page, lastId, id and fun. page starts at 1 and lastId at 999999999; only
     * setup's refresh and load-more change the page.
     */
    public void getComment() {
        RequestParams params = TrStatic.getRequestParams(TrStatic.apiUrl + "/commentList");
        params.addQueryStringParameter("page", "" + this.page);
        params.addQueryStringParameter("lastId", "" + this.lastId);
        params.addQueryStringParameter("id", "" + this.commentId);
        params.addQueryStringParameter("fun", "" + this.funType);
        TrStatic.sendRequest(params, new TrStatic.XCallBack() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onFinished() {
                // Both indicators are closed whichever gesture started the request, so neither
                // spinner is left running once this callback runs.
                loadHelper.finishRefresh();
                loadHelper.finishLoadMore();
            }

            @Override
            public void onSuccess(String result, int type) {
                // A cached answer (type 1) leaves both the list and the adapter untouched.
                if (type == 1) return;
                List dataList = ResultParser.parseResultList(result, CommentBean.class).getDataList();
                // The end is detected by the literal 20, not by pageSize. A page of 12 sets
                // noMoreData, so the next load-more is answered locally. A page of exactly 20
                // allows one more request, which may come back empty.
                if (dataList.size() < 20) {
                    CommentLayout.this.noMoreData = true;
                }
                if (CommentLayout.this.page == 1) {
                    CommentLayout.this.comments.clear();
                    CommentLayout.this.comments.addAll(dataList);
                    CommentLayout.this.adapter.setData(CommentLayout.this.comments);
                    // Only page 1 updates emptyView; an empty later page leaves it as it was.
                    emptyView.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    CommentLayout.this.comments.addAll(dataList);
                    // Only the new page goes to addData, so the adapter receives just the added
                    // rows while comments gets the same items.
                    CommentLayout.this.adapter.addData(dataList);
                }
                // Trimming follows every page, so in "top" mode a load-more of 20 grows the list
                // to 23, and it is cut straight back to 3.
                trimTopComments();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public interface CommentListener {

    }
}
