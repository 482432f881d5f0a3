/*
 * Shows a book's chapter index as a vertical stack of IndexItemView rows and opens the chosen
 * chapter. onCreate looks up the book's shelf entry in the local database, then requests the
 * chapter list. The callback stores the list and builds the rows through showChapters, which
 * onStart also calls so the rows are rebuilt whenever the screen comes back. Each row reports its
 * index to onItemClick, which opens the chapter only when a shelf entry was found.
 */
package com.example.threelibrary.book;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.book.view.IndexItemView;
import com.example.threelibrary.database.shelf.Book;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.EncryptUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BookDetailActivity extends BaseActivity implements IndexItemView.OnItemClickListener {

    /**
     * Shelf entry keyed by the encrypted book mId plus uuid; stays null when absent or when the
     * lookup throws.
     */
    Book book = null;
    /**
     * Null until loadChapters succeeds; showChapters returns early while it is null or empty, as
     * on the first onStart before the response arrives.
     */
    public List chapters = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_detail);
        thisActivity = this;
        dbBook = AppConfig.bookDb;
        initStatusBar();
        Minit(this);
        try {
            book = dbBook.findById(Book.class, EncryptUtils.encrypt(mId + TrStatic.getUuid()));
            if (book != null) {
                TrStatic.toast(book.chapter);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        loadChapters();
    }

    protected void onStart() {
        super.onStart();
        showChapters();
    }

    @Override
    public void dobusiness(Context mContext, int what) {

    }

    public void loadChapters() {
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
                TrStatic.showToast(thisActivity, "网络错误，请稍后再试");
            }

            @Override
            public void onSuccess(String result, int type) {
                ResultBean resultBean = ResultParser.parseResultList(result, SuperBean.class);
                chapters = new ArrayList<>();
                chapters = resultBean.getDataList();
                showChapters();
            }
        });
    }


    public void showChapters() {
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        // Old rows are removed first so that repeated calls from onStart and the request callback
        // do not stack duplicate rows.
        getLinearLayout(R.id.ll_index).removeAllViewsInLayout();
        // The chapter last opened of this book, cached under "book_" plus the book's mId.
        String current = TrStatic.getCachedString("book_" + mId);
        for (int i = 0; i < chapters.size(); i++) {
            // i is passed as the row's position, so the position in the click callback indexes
            // straight into chapters.
            IndexItemView itemView = new IndexItemView(this, ((SuperBean) chapters.get(i)).name, i);
            itemView.setListener(this);
            // Only the row whose chapter mId equals the cached value gets the highlight; rows are
            // created anew on each call, so none needs resetting.
            if (((SuperBean) chapters.get(i)).mId.equals(current)) {
                itemView.setCurrentColor(true);
            }
            getLinearLayout(R.id.ll_index).addView(itemView);
        }
    }


    @Override
    public void onItemClick(final View view, final int position) {
        // Runs 200 ms later and does nothing once isRunning is false. Without a shelf entry only a
        // toast is shown; otherwise the clicked chapter opens.
        x.task().postDelayed(new Runnable() {
            public void run() {
                if (!isRunning) {
                    return;
                }
                if (book == null) {
                    TrStatic.showToastAsync("comicBean不能为空");
                    return;
                }
                // Uses the "detailType" parameter when it is non-empty, otherwise falls back to
                // "fromWhere".
                String detailType = StringUtils.isNotEmpty(getParamString("detailType")) ? getParamString("detailType") : getParamString("fromWhere");
                // chapters is read when the delayed task runs, not at the moment of the click.
                ActivityNavigator.openBookDetail(mId, ((SuperBean) chapters.get(position)).mId, detailType);
            }
        }, 200);
    }


}
