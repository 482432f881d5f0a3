/*
 * Shows one category's feed of squares under a header with the category's image, title,
 * description and a follow toggle. onLoadData reads the arguments and builds the header. It then
 * creates the SquareFeed, gives it the list request and calls init, and finally adds the header to
 * the recycler view. loadDetail fetches the category, keeps it in categoryBean and fills the
 * header; it runs on every resume and after each follow change. follow and cancelFollow share one
 * flow: a placeholder label, a request, a restyle on typeCode 1, an event sent through host, then
 * loadDetail again. EventBus messages keyed publishCommentBean put a new square at the top of the
 * feed.
 */
package app.square2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allen.library.SuperButton;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.ActivityStack;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.model.Category;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.SquareWidthImageView;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.square.SquareFeed;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The two listener interfaces have empty bodies here; the real click handling is in the anonymous
 * listeners set up in initHeader and loadDetail.
 */
public class CategorySquareFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {


    private WrapRecyclerView recyclerView;
    List items = new ArrayList<>();
    public SquareFeed squareFeed;
    RefreshLayout refreshLayout;
    private int page = 1;
    private boolean isLoading = false;
    /**
     * Sent as the lastCreateTime query parameter of the list request; nothing in this class
     * changes it.
     */
    long lastCreateTime = 1642990058354L;
    private LoadingPopupView detailLoadingPopup;
    public View headerView;
    private TextView statusText;
    private ProgressBar loadingBar;
    /**
     * Read from the "listByuuid" argument. When it is non-null the title bar is hidden, and when
     * it is not empty it is added to the list query.
     */
    private String listByUuid = null;
    LinearLayout writeButton;
    LinearLayout backButton;
    private RelativeLayout failedLayout;
    public ImageView republishButton;
    public ImageView cancelButton;
    private ProgressBar publishProgress;
    /**
     * Stays null until loadDetail first succeeds; follow, cancelFollow and the write button read
     * it.
     */
    private Category categoryBean;
    public SuperButton followButton;
    private BaseActivity host = null;
    /**
     * Filled from the "mId" argument and used as the detail request's mId, the list's
     * secondCategoryMId and the publish page's mId.
     */
    public String categoryMId = "";

    @Override
    protected View createContentView(final LayoutInflater inflater, ViewGroup container) {
        // Only the first content view; onLoadData then calls setContentLayout with the feed
        // layout.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }


    /**
     * Inserting at index 0 puts the new square first, and the whole list is then handed back to
     * the adapter. A null bean changes nothing.
     */
    public void addSquare(final SquareBean squareBean) {
        if (squareBean != null) {
            squareFeed.squares.add(0, squareBean);
            squareFeed.adapter.setItems(squareFeed.squares);
        }
    }

    /**
     * On any message it shows the status text and hides the loading bar; unregisterEventBus drops
     * pending messages with what 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //处理UI变化，例如setText等
            statusText.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);


        // Comes before every findView call below, which look up ids such as recyclerView,
        // refreshLayout and the write and back buttons.
        setContentLayout(R.layout.fragment_square_for_quanzi);

        // Kept so the follow callbacks can send their event through the activity.
        host = (BaseActivity) getActivity();

        //获取传递过来的数据
        if (getArguments() != null) {
            listByUuid = getArguments().getString("listByuuid");
            categoryMId = getArguments().getString("mId");
        }

        if (listByUuid != null) {
            findView(R.id.title_layout).setVisibility(View.GONE);
        }
        // The popup stays up until loadDetail's onFinished dismisses it; follow's onFinished does
        // not dismiss it.
        detailLoadingPopup = TrStatic.showLoading(getActivity());

        // headerView stays null until this runs, and the null checks in updateFollowButton and
        // loadDetail cover any answer that arrives earlier.
        initHeader();
        recyclerView = (WrapRecyclerView) findView(R.id.recyclerView);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // The feed must exist before setListParams and init.
        squareFeed = new SquareFeed(getActivity(), this, recyclerView, refreshLayout);

        String url = TrStatic.apiBaseUrl + "/squareList";
        RequestParams listParams = TrStatic.createRequest(url);
        listParams.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        listParams.addQueryStringParameter("secondCategoryMId", "" + categoryMId);
        // listByuuid is added only when the value is not empty; secondCategoryMId is always sent.
        if (!StringUtils.isEmpty(listByUuid)) {
            listParams.addQueryStringParameter("listByuuid", "" + listByUuid);
        }

        squareFeed.setListParams(listParams);
        squareFeed.init();

        // The header goes in after init, using the view built by initHeader above.
        recyclerView.addHeaderView(headerView);
    }

    @Override
    protected void unregisterEventBus() {
        super.unregisterEventBus();
        handler.removeMessages(1);
    }

    /**
     * Only 1 counts as followed; any other value shows the unfollowed style. Does nothing before
     * the header exists, nor once the fragment has left its activity (an answer that came late).
     */
    public void updateFollowButton(int guanzhu) {
        if (headerView == null || getContext() == null) {
            return;
        }
        // Looked up again on each call so the field always points at the button inside the current
        // header.
        followButton = (SuperButton) headerView.findViewById(R.id.guanzhu);
        if (guanzhu == 1) {
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.darkgrey));
            followButton.setShapeSolidColor(getResources().getColor(R.color.white));
            followButton.setShapeSelectorNormalColor(getResources().getColor(R.color.white));
            followButton.setShapeSelectorPressedColor(getResources().getColor(R.color.white));
            followButton.setShapeStrokeColor(getResources().getColor(R.color.darkgrey));
            followButton.setText("已关注");
            followButton.setUseShape();
            // The tag keeps the raw value, and the click handler in loadDetail reads it back. With
            // 1 a click unfollows; with 0 or any other value it follows.
            followButton.setTag(guanzhu);
        } else {
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            followButton.setShapeSolidColor(getResources().getColor(R.color.light_red));
            followButton.setShapeSelectorNormalColor(getResources().getColor(R.color.light_red));
            followButton.setShapeSelectorPressedColor(getResources().getColor(R.color.light_red));
            followButton.setShapeStrokeColor(getResources().getColor(R.color.light_red));
            followButton.setText("关注");
            followButton.setUseShape();
            followButton.setTag(guanzhu);
        }
    }


    /**
     * The button is only clickable after loadDetail has succeeded, so categoryBean is set by the
     * time this reads its mId as friendUuid.
     */
    public void cancelFollow() {
        followButton.setText("...");
        RequestParams params = TrStatic.createRequest("/delGuanzhuCategory");
        params.addQueryStringParameter("friendUuid", categoryBean.getmId());
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cacheStatus) {
                // Only cacheStatus 2 results are processed; any other keeps the "..." label.
                if (cacheStatus == 2) {
                    //解析返回的json
                    ResultBean resultBean = ResultParser.parseResult(result, Category.class);
                    // On typeCode 1 the button takes the unfollowed style. Otherwise only the
                    // label goes back to the followed text, and the colours stay as they were.
                    if (resultBean.getTypeCode() == 1) {
                        TrStatic.toast("已取消关注");
                        updateFollowButton(0);
                    } else {
                        followButton.setText("已关注");
                    }

                    // The event goes out on both outcomes. The reload then restyles the button
                    // from the server's hasGuanzhu value, whatever the label shows now.
                    host.sendEvent(10001);
                    loadDetail();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }


    /**
     * Besides showing the data, onFinished ends any pending refresh or load-more and closes the
     * loading popup opened in onLoadData.
     */
    public void loadDetail() {
        RequestParams params = TrStatic.createRequest("/getCategoryDetail");
        // If the arguments held no mId, getString gave null, so "" + categoryMId sends the text
        // "null".
        params.addQueryStringParameter("mId", "" + categoryMId);
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                detailLoadingPopup.dismiss();
            }

            @Override
            public void onSuccess(String result, int cacheStatus) {
                ResultBean resultBean = ResultParser.parseResult(result, Category.class);
                // A refusal carries no category; the header keeps the one it shows.
                if (resultBean.getData() == null) {
                    return;
                }

                // Assigned before the headerView check, so follow and the write button still have
                // data without a header. A fragment that left its activity fills no views.
                categoryBean = (Category) resultBean.getData();
                if (headerView == null || getContext() == null) {
                    return;
                }
                SquareWidthImageView img = (SquareWidthImageView) headerView.findViewById(R.id.title_img);
                TextView title = (TextView) headerView.findViewById(R.id.item_title);
                TextView desc = (TextView) headerView.findViewById(R.id.intro);
                followButton = (SuperButton) headerView.findViewById(R.id.guanzhu);
                TrStatic.loadCachedImage(img, categoryBean.getImgUrl(), getContext());
                TrStatic.setTextSafe(title, categoryBean.getName());
                TrStatic.setTextSafe(desc, categoryBean.getDiscription());
                updateFollowButton(categoryBean.getHasGuanzhu());


                // A new listener is set on each successful load. It reads the tag that
                // updateFollowButton set just above to choose cancelFollow or follow.
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) followButton.getTag() == 1) {
                            cancelFollow();
                        } else {
                            follow();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }


        });
    }

    /**
     * Same steps as cancelFollow: placeholder label, cacheStatus 2 only, typeCode 1 is success,
     * then notify and reload.
     */
    public void follow() {
        followButton.setText("...");
        RequestParams params = TrStatic.createRequest("/guanzhuCategory");
        params.addQueryStringParameter("friendUuid", categoryBean.getmId());
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cacheStatus) {
                if (cacheStatus == 2) {
                    //解析返回的json
                    ResultBean resultBean = ResultParser.parseResult(result, Category.class);
                    if (resultBean.getTypeCode() == 1) {
                        TrStatic.toast("关注成功");
                        updateFollowButton(1);
                    } else {
                        // A failed follow changes only the label text; the reload below brings
                        // back the server's state.
                        followButton.setText("未关注");
                    }
                    host.sendEvent(10001);

                    loadDetail();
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
                // This ends the refresh state but leaves the loading popup as it is.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    public void initHeader() {
        // The header is inflated with no parent and only gets one when onLoadData adds it to the
        // recycler view.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.quanzi_header_view, null);

        // These views are looked up in the fragment's content layout, not in headerView.
        failedLayout = (RelativeLayout) findView(R.id.failed_circle_lay);
        republishButton = (ImageView) findView(R.id.republish_circle_btn);
        cancelButton = (ImageView) findView(R.id.cancel_circle_btn);
        publishProgress = (ProgressBar) findView(R.id.progress_bar);
        writeButton = (LinearLayout) findView(R.id.write);
        backButton = (LinearLayout) findView(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes whatever activity is on top of ActivityStack, which need not be
                // the one holding this fragment.
                ActivityStack.getInstance().currentActivity().finish();
            }
        });
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty value stored under the failed-circle key blocks a new post, and the
                // user gets a toast asking to retry or cancel first.
                String result = AppConfig.instance.readString(TrStatic.getFailedCircleKey());
                if (result != null && !result.equals("")) {
                    TrStatic.showToast(getContext(), "有家园发布失败，请重试或取消");
                } else {

                    // checkLogin(true) decides whether to open the publish page; when it returns
                    // false nothing more happens here.
                    if (TrStatic.checkLogin(true)) {
                        //跳转到发圈页
                        Intent intent = new Intent(getContext(), PublichCircleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mId", categoryMId);
                        // The category's name once loadDetail has succeeded, else none.
                        bundle.putString("title", categoryBean == null ? null : categoryBean.getName());
                        bundle.putBoolean("needSelectTag", true);
                        intent.putExtras(bundle);
                        // Started from the activity, so the result with request code 3302 goes
                        // back to the activity, not to this fragment.
                        getActivity().startActivityForResult(intent, 3302);
                    }
                }
            }
        });


        // The same failed-circle check as the write button: a stored value shows the failure bar
        // and its progress, otherwise both are hidden.
        String result = AppConfig.instance.readString(TrStatic.getFailedCircleKey());
        if (result != null && !result.equals("")) {
            failedLayout.setVisibility(View.VISIBLE);
            publishProgress.setVisibility(View.VISIBLE);
        } else {
            failedLayout.setVisibility(View.GONE);
            publishProgress.setVisibility(View.GONE);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The detail is fetched again on every resume, so the header and follow state are rebuilt
        // from server data each time.
        loadDetail();
    }

    @Override
    @Subscribe
    public void onEvent(EventMessage msg) {
        // Other keys are ignored. If the data is not a SquareBean, the cast throws and a toast is
        // shown instead; null data reaches addSquare, which ignores it.
        if ("publishCommentBean".equals(msg.getKey())) {
            try {
                SquareBean squareBean = (SquareBean) msg.getData();
                addSquare(squareBean);
            } catch (Exception e) {
                TrStatic.toast("发生了什么错误，记得告诉客服哦。");
            }
        }

    }
}
