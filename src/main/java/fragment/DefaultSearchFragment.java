/*
 * Sets up a list whose rows show a SuperBean's name, summary and cover. It then pages through the
 * search endpoint built from the arguments cType, cSecondType and searchContent. Page 1 replaces
 * the rows and decides whether the no-result text shows. Later pages, requested by the refresh
 * layout's load-more, are appended, and a page of fewer than 20 rows ends paging.
 */
package fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

/**
 * A search tab of a content type without its own screen: the /searchContent rows of the tab's
 * cType and cSecondType for the query (name, summary, cover), 20 a page, loading more on pull-up.
 */
public class DefaultSearchFragment extends BaseFragment {
    /**
     * The page of the last request. It is incremented before each load-more, so successive pulls
     * request pages 2, 3 and so on.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private BaseRecyclerAdapter<SuperBean> adapter;

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        setContentLayout(R.layout.fragment_search_book);
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseRecyclerAdapter<SuperBean>(new ArrayList<>()) {
            @Override
            protected int getLayoutId(SuperBean item) {
                return R.layout.list_item_book;
            }

            @Override
            protected void bindItem(ViewHolder holder, List<SuperBean> items, SuperBean item, int position, int layoutId) {
                holder.setText(R.id.tv_title, item.getName());
                holder.setText(R.id.tv_describe, item.getSummary());
                if (item.getCoverImg() != null) holder.setImage(R.id.iv_cover, item.getCoverImg(), getContext());
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(layout -> load(++page));
        load(page);
    }

    private void load(final int page) {
        Bundle args = getArguments();
        // The three arguments become path segments in this order; getArguments must not return
        // null here.
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/searchContent/" + args.getString("cType")
                + "/" + args.getString("cSecondType") + "/" + args.getString("searchContent"));
        params.addQueryStringParameter("page", page + "");
        TrStatic.sendRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<SuperBean> rows = ResultParser.parseResultList(result, SuperBean.class).getDataList();
                // Only the first page decides the no-result message, so an empty later page leaves
                // it as it was.
                if (page == 1) {
                    adapter.setData(rows);
                    findView(R.id.no_content).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    findTextView(R.id.no_content).setText("没有搜索到你要的内容吆,请换一个搜索词重新搜索。或者你可以反馈给客服吆。");
                } else {
                    adapter.addData(rows);
                }
                // Fewer than 20 rows marks the last page: 13 rows stops further load-more, while
                // exactly 20 lets the next pull ask for another page.
                if (rows.size() < 20) refreshLayout.finishLoadMoreWithNoMoreData();
                else refreshLayout.finishLoadMore();
            }
        });
    }
}
