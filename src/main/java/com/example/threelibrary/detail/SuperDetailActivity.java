/*
 * onCreate branches on fun once. The article branch only sets the title, hides the comment area,
 * shows the web view and returns, so dataSource, detail and commentLayout stay null in that case.
 * Otherwise it builds the comment list and its adapter, wraps the list in a DetailDataSource that
 * the chosen detail page receives, picks that page with detailFor, and hands the same adapter to
 * commentLayout, which then loads the first comments.
 */
package com.example.threelibrary.detail;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CommentBean;
import com.example.threelibrary.ui.custom.CommentLayout;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import app.square.DetailDataSource;
import app.square.detail.BaseSquareDetail;
import app.square.detail.DiscussDetailPage;
import app.square.detail.PhotoDetailPage;
import app.square.detail.SquareDetailController;
import app.square.detail.SquareDetailView;

/**
 * A post's detail (extras id, mId, fun): the post, drawn by the detail page of its kind, above its
 * comments. fun 3 is an article: its page (webUrl, webTitle) is shown instead.
 */
public class SuperDetailActivity extends BaseActivity {
    /**
     * Null when fun is 3. It is created before detail because detailFor passes it to the page.
     */
    public DetailDataSource dataSource;
    public BaseSquareDetail detail;
    public CommentLayout commentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_detail);
        Minit(this);
        $(R.id.back).setOnClickListener(v -> finish());
        // fun and paramBundle are inherited fields and are read only after Minit has run.
        if (fun == 3) {
            findTextView(R.id.title_text, paramBundle.getString("webTitle"));
            $(R.id.commentLayout).setVisibility(View.GONE);
            WebView web = $(R.id.webView);
            web.setVisibility(View.VISIBLE);
            web.loadUrl(paramBundle.getString("webUrl"));
            // Returns before any list setup, so nothing below runs for an article.
            return;
        }
        findTextView(R.id.title_text, "详情");
        WrapRecyclerView list = $(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; the same adapter instance is passed to commentLayout.setup
        // below.
        BaseRecyclerAdapter<CommentBean> comments = new BaseRecyclerAdapter<CommentBean>(new ArrayList<>()) {
            @Override
            protected int getLayoutId(CommentBean item) {
                return R.layout.item_comment;
            }

            @Override
            protected void bind(ViewHolder holder, List<CommentBean> items, CommentBean item, int position, int layoutId) {
                holder.loadImage(R.id.header, item.getAvatar(), SuperDetailActivity.this);
                holder.setText(R.id.name, item.getNickname());
                // Concatenating with an empty string turns the long into decimal text; for example
                // 1500 becomes "1500" before formatting.
                holder.setText(R.id.time, TimeUtils.formatTimestamp("" + item.getCreateTime()));
                holder.setText(R.id.content, item.getContent());
            }
        };
        list.setAdapter(comments);
        dataSource = new DetailDataSource(list);
        detail = detailFor(fun, this, dataSource);
        // Bundle.getInt returns 0 when the key is missing, so a post opened without an id is
        // treated as id 0 here and in setup below.
        detail.setSquareId(paramBundle.getInt("id"));
        detail.setUserId(mId);
        detail.initView();

        commentLayout = $(R.id.commentLayout);
        // emptyView and moreView are assigned before setup and getComment, so they are in place
        // when the first comments load.
        commentLayout.emptyView = getLinearLayout(R.id.comment_empty);
        commentLayout.moreView = getLinearLayout(R.id.comment_more);
        commentLayout.setup(paramBundle.getInt("id"), fun, (RefreshLayout) $(R.id.refreshLayout), comments);
        // Runs last, once setup has the post id, fun, refresh layout and adapter.
        commentLayout.getComment();
    }

    /** 26: a photo, 1001: a discussion (a comment), 2: a square post; others: the plain post view. */
    static BaseSquareDetail detailFor(int fun, SuperDetailActivity host, DetailDataSource source) {
        // The fun values tested are distinct, so the order of these checks does not change the
        // result.
        if (fun == 26) return new PhotoDetailPage(host, source);
        if (fun == 1001) return new DiscussDetailPage(host, source);
        if (fun == 2) return new SquareDetailController(host, source);
        return new SquareDetailView(host, source);
    }
}

