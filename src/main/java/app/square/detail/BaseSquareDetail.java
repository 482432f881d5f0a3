/*
 * Holds the state that square detail views share. The constructor casts the activity to
 * BaseActivity, so any other activity type fails there, and it borrows that host's loading popup.
 * Callers set squareId and userId before initView, because the subclasses' initView starts a load
 * that reads both.
 */
package app.square.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.square.DetailDataSource;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.util.ResultWrapper;
import com.lxj.xpopup.impl.LoadingPopupView;

public abstract class BaseSquareDetail {
    public int squareId;
    public String userId;
    public View detailView;
    public DetailListener listener;
    public Context context;
    public Activity activity;
    public BaseActivity host;
    public DetailDataSource dataSource;
    public LoadingPopupView loadingPopup;

    public BaseSquareDetail(Activity activity, DetailDataSource dataSource) {
        this.context = activity;
        this.activity = activity;
        this.host = (BaseActivity) activity;
        this.dataSource = dataSource;
        // This is the same popup object as host.loading, so showing or dismissing it here changes
        // the host's own indicator.
        this.loadingPopup = this.host.loading;
    }

    public void setSquareId(int squareId) {
        this.squareId = squareId;
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    public void setUserId(String uid) {
        this.userId = uid;
    }

    /** Adds the detail views to the host's list and starts the load. */
    public abstract void initView();

    public interface DetailListener {
        void onResult(ResultWrapper models);
    }
}
