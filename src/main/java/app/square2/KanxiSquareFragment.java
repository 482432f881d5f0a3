/*
 * onLoadData builds the screen in a fixed order. It inflates the header, creates a SquareFeed
 * bound to the list and refresh layout, gives the feed its list request, and only then attaches
 * the header. loadDetail runs on every resume; its answer fills the header and rewires the follow
 * button. The button's tag carries the follow state from updateFollowButton to the click listener.
 * follow and cancelFollow send the change, post event 10001 through the host activity, and call
 * loadDetail again. New posts arrive over the event bus and go to the head of the feed.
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
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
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
 * Feed screen with a header above a SquareFeed list. The header shows one detail record: image,
 * name, summary and follow button. All header data comes from loadDetail.
 */
public class KanxiSquareFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {


    private WrapRecyclerView recyclerView;
    List items = new ArrayList<>();
    public SquareFeed squareFeed;
    RefreshLayout refreshLayout;
    private int page = 1;
    private boolean isLoading = false;
    /**
     * This fixed value is sent as lastCreateTime on both the list request and the detail request.
     */
    long lastCreateTime = 1642990058354L;
    /**
     * Created once per onLoadData. Only loadDetail's onFinished closes it; follow and cancelFollow
     * leave it alone.
     */
    private LoadingPopupView detailLoadingPopup;
    public View headerView;
    private TextView statusText;
    private ProgressBar loadingBar;
    private String listByUuid = null;
    LinearLayout writeButton;
    LinearLayout backButton;
    private RelativeLayout failedLayout;
    public ImageView republishButton;
    public ImageView cancelButton;
    private ProgressBar publishProgress;
    /**
     * Last record from loadDetail, null until an answer with data arrives. follow, cancelFollow
     * and the write button read it.
     */
    private SuperBean detailBean;
    /**
     * Looked up again from headerView by updateFollowButton and by each successful loadDetail, so
     * it is null until the header has been filled.
     */
    public SuperButton followButton;
    private BaseActivity host = null;
    /**
     * Empty until onLoadData reads the arguments. Sent as query values in both the list and detail
     * requests.
     */
    public String categoryMId = "";
    public String detailType = "";

    @Override
    protected View createContentView(final LayoutInflater inflater, ViewGroup container) {
        // The view returned here is the preview layout. onLoadData calls setContentLayout with the
        // feed layout before it looks up any views.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }


    /**
     * Inserts the new post at index 0 so it shows at the top, then passes the whole list back to
     * the adapter. A null bean is ignored.
     */
    public void addSquare(final SquareBean squareBean) {
        if (squareBean != null) {
            squareFeed.squares.add(0, squareBean);
            squareFeed.adapter.setItems(squareFeed.squares);
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment. handleMessage ignores
     * msg.what, so every message makes the same view change.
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


        // Must come first: every findView below looks in this layout.
        setContentLayout(R.layout.fragment_square_for_zhoubian);

        // The follow callbacks use host to send event 10001. Because of this cast, the fragment
        // must be hosted by a BaseActivity.
        host = (BaseActivity) getActivity();

        //获取传递过来的数据
        if (getArguments() != null) {
            // The key is read as "listByuuid". A missing key yields null and overwrites the ""
            // defaults of these fields.
            listByUuid = getArguments().getString("listByuuid");
            categoryMId = getArguments().getString("mId");
            detailType = getArguments().getString("detailType");
        }

        // Any non-null listByUuid hides the title bar, even an empty one.
        if (listByUuid != null) {
            findView(R.id.title_layout).setVisibility(View.GONE);
        }
        detailLoadingPopup = TrStatic.showLoading(getActivity());

        // initHeader must run before addHeaderView below, because it creates headerView.
        initHeader();
        recyclerView = (WrapRecyclerView) findView(R.id.recyclerView);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // The feed has to exist before its list params are set and init is called.
        squareFeed = new SquareFeed(getActivity(), this, recyclerView, refreshLayout);

        String url = TrStatic.apiBaseUrl + "/kanxiSquareList";
        RequestParams listParams = buildParams(url);
        // Concatenating with "" turns null into the text "null". A missing mId or detailType is
        // therefore sent as "null" rather than left out.
        listParams.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        // categoryMId is sent as secondCategoryMId on the list request but as mId on the detail
        // request.
        listParams.addQueryStringParameter("secondCategoryMId", "" + categoryMId);
        listParams.addQueryStringParameter("detailType", "" + detailType);

        squareFeed.setListParams(listParams);
        squareFeed.init();

        // Added after squareFeed.init. The header stays unfilled until the first loadDetail answer
        // arrives.
        recyclerView.addHeaderView(headerView);
    }

    @Override
    protected void unregisterEventBus() {
        super.unregisterEventBus();
        // Drops pending what==1 messages so handleMessage cannot run against the views after the
        // fragment unregisters.
        handler.removeMessages(1);
    }

    /**
     * Only 1 counts as followed; any other value gets the unfollowed style. Returns without effect
     * if the header is not built yet, or once the fragment has left its activity.
     */
    public void updateFollowButton(int guanzhu) {
        if (headerView == null || getContext() == null) {
            return;
        }
        // Looked up again each time, so followButton always refers to the current header's button.
        followButton = (SuperButton) headerView.findViewById(R.id.guanzhu);
        if (guanzhu == 1) {
            // Followed style: grey text and stroke on a white fill for the normal and pressed
            // states.
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.darkgrey));
            followButton.setShapeSolidColor(getResources().getColor(R.color.white));
            followButton.setShapeSelectorNormalColor(getResources().getColor(R.color.white));
            followButton.setShapeSelectorPressedColor(getResources().getColor(R.color.white));
            followButton.setShapeStrokeColor(getResources().getColor(R.color.darkgrey));
            followButton.setText("已关注");
            followButton.setUseShape();
            // The tag holds the boxed int that the click listener in loadDetail reads back. It
            // must be set before that listener can fire, or the (int) cast fails on null.
            followButton.setTag(guanzhu);
        } else {
            // Not-followed style: white text on a light red fill and stroke.
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            followButton.setShapeSolidColor(getResources().getColor(R.color.light_red));
            followButton.setShapeSelectorNormalColor(getResources().getColor(R.color.light_red));
            followButton.setShapeSelectorPressedColor(getResources().getColor(R.color.light_red));
            followButton.setShapeStrokeColor(getResources().getColor(R.color.light_red));
            followButton.setText("关注");
            followButton.setUseShape();
            // The raw value is stored, for example 0 or 2. The listener treats any value but 1 as
            // not followed, so a click calls follow.
            followButton.setTag(guanzhu);
        }
    }


    /**
     * Needs detailBean. loadDetail sets it before wiring the button click, so the click path
     * always has it.
     */
    public void cancelFollow() {
        // Placeholder label while the request runs.
        followButton.setText("...");
        RequestParams params = TrStatic.createRequest("/delGuanzhuCategory");
        // friendUuid carries the record's mId; follow sends the same key and field and differs
        // only in the path.
        params.addQueryStringParameter("friendUuid", detailBean.getmId());
        // onSuccess can also run with other cacheStatus values, and the check below drops them.
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cacheStatus) {
                // Only cacheStatus 2 results are handled; others leave the placeholder label.
                if (cacheStatus == 2) {
                    //解析返回的json
                    ResultBean resultBean = ResultParser.parseResult(result, Category.class);
                    // The response is parsed as Category, but only typeCode is read.
                    if (resultBean.getTypeCode() == 1) {
                        TrStatic.toast("已取消关注");
                        // Sets both the style and tag 0, so the next click calls follow.
                        updateFollowButton(0);
                    } else {
                        // On failure the followed label is restored; style and tag stay unchanged.
                        followButton.setText("已关注");
                    }

                    // Whatever the outcome, listeners are told and the header is reloaded, so the
                    // button ends up matching the server.
                    host.sendEvent(10001);
                    loadDetail();
                }
            }

            // On error nothing resets the label, so the placeholder stays until a later loadDetail
            // rewrites the button.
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
     * Fetches the header record. Runs on every resume and after each follow change.
     */
    public void loadDetail() {
        RequestParams params = buildParams("/getKanxiDetail");
        params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        params.addQueryStringParameter("mId", "" + categoryMId);
        params.addQueryStringParameter("detailType", "" + detailType);

        // Each call sends its own request. Calls from resume and after follow changes can overlap,
        // and whichever answer arrives last sets the header.
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Stops both spinners and closes the loading popup from onLoadData, on success and
                // failure alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                detailLoadingPopup.dismiss();
            }

            @Override
            public void onSuccess(String result, int cacheStatus) {
                // Parsed as SuperBean, because getData is cast to SuperBean below.
                ResultBean resultBean = ResultParser.parseResult(result, SuperBean.class);
                // A refusal carries no record; the header keeps the one it shows.
                if (resultBean.getData() == null) {
                    return;
                }

                // Stored before the headerView check, so follow and the write button have data
                // even when there is no header. A fragment that left its activity fills no views.
                detailBean = (SuperBean) resultBean.getData();
                if (headerView == null || getContext() == null) {
                    return;
                }
                // These ids belong to quanzi_header_view, so they are looked up in headerView
                // rather than with findView.
                SquareWidthImageView img = (SquareWidthImageView) headerView.findViewById(R.id.title_img);
                TextView title = (TextView) headerView.findViewById(R.id.item_title);
                TextView desc = (TextView) headerView.findViewById(R.id.intro);
                followButton = (SuperButton) headerView.findViewById(R.id.guanzhu);
                TrStatic.loadCachedImage(img, detailBean.getCoverImg(), getContext());
                TrStatic.setTextSafe(title, detailBean.getName());
                TrStatic.setTextSafe(desc, detailBean.getSummary());
                updateFollowButton(detailBean.getHasGuanzhu());

                // Hidden on this screen. updateFollowButton never changes visibility, so the
                // button stays hidden after later reloads.
                followButton.setVisibility(View.GONE);

                // Set again on every load, replacing the previous listener.
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tag set by updateFollowButton just above. 1 means followed, so
                        // a click unfollows; anything else follows.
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
     * Same flow as cancelFollow: placeholder label, cacheStatus 2 only, typeCode 1 means success,
     * then notify and reload.
     */
    public void follow() {
        // Placeholder until the answer arrives; it is then replaced by updateFollowButton(1) or by
        // the not-followed label.
        followButton.setText("...");
        RequestParams params = TrStatic.createRequest("/guanzhuCategory");
        params.addQueryStringParameter("friendUuid", detailBean.getmId());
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
                        // On failure only the label changes. The tag keeps its earlier non-1
                        // value, so a further click calls follow again.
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
                // Stops the refresh spinners only. The loading popup is closed by loadDetail's own
                // onFinished after the reload.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    public void initHeader() {
        // Inflated without a parent, so its root layout_ attributes are not applied. It is
        // attached later through addHeaderView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.quanzi_header_view, null);

        // These views come from the fragment layout, not the header, unlike the views loadDetail
        // fills.
        failedLayout = (RelativeLayout) findView(R.id.failed_circle_lay);
        republishButton = (ImageView) findView(R.id.republish_circle_btn);
        cancelButton = (ImageView) findView(R.id.cancel_circle_btn);
        publishProgress = (ProgressBar) findView(R.id.progress_bar);
        writeButton = (LinearLayout) findView(R.id.write);
        backButton = (LinearLayout) findView(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes whichever activity ActivityStack reports as current, which need not be
                // getActivity().
                ActivityStack.getInstance().currentActivity().finish();
            }
        });
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty stored value under the failed-post key blocks a new post until that
                // one is retried or cancelled.
                String result = AppConfig.instance.readString(TrStatic.getFailedCircleKey());
                if (result != null && !result.equals("")) {
                    TrStatic.showToast(getContext(), "有家园发布失败，请重试或取消");
                } else {

                    // checkLogin(true) is the gate; when it returns false, the click does nothing
                    // more.
                    if (TrStatic.checkLogin(true)) {
                        //跳转到发圈页
                        Intent intent = new Intent(getContext(), PublichCircleActivity.class);
                        Bundle bundle = new Bundle();
                        // categoryMId may be null when the argument was missing. The bundle stores
                        // it as null, not as the text null.
                        bundle.putString("mId", categoryMId);
                        // The title comes from detailBean once the detail has loaded, else none.
                        bundle.putString("title", detailBean == null ? null : detailBean.getName());
                        // Unlike ZhoubianSquareFragment, no canSelectTag flag is added.
                        bundle.putBoolean("needSelectTag", true);
                        intent.putExtras(bundle);
                        // Started from the activity, so result 3302 is delivered to the activity's
                        // onActivityResult, not this fragment's.
                        getActivity().startActivityForResult(intent, 3302);
                    }
                }
            }
        });


        // Checked once, when the header is built; these views are not updated from here
        // afterwards.
        String result = AppConfig.instance.readString(TrStatic.getFailedCircleKey());
        if (result != null && !result.equals("")) {
            // The progress bar is shown together with the failed-post panel and hidden together
            // with it.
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
        // Reloads the header on each resume so the follow state matches the server.
        loadDetail();
    }

    @Override
    @Subscribe
    public void onEvent(EventMessage msg) {
        // Only this key is handled. A payload that is not a SquareBean is caught and shown as a
        // toast; a null payload is skipped by addSquare.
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
