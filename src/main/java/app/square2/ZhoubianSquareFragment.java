/*
 * onLoadData builds a category feed: it inflates the header, creates a SquareFeed with a list
 * request that carries the category id, and attaches the header after init. onResumed calls
 * loadDetail, whose answer stores category, fills the header and wires the follow button. The
 * button's tag passes the follow state from updateFollowState to the click listener. follow and
 * cancelFollow read category's mId, post event 10001 through hostActivity, and reload the detail.
 * Published posts arrive as event bus messages and are added at the top.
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

import app.square.SquareFeed;

import com.allen.library.SuperButton;
import com.example.threelibrary.ActivityStack;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.model.Category;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Detail feed for one category. A header shows the category image, name, intro and follow button
 * above the list.
 */
public class ZhoubianSquareFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	LinearLayout backLayout;
	List items = new ArrayList();

	RefreshLayout refreshLayout;
	private int page = 1;
	private boolean isLoading = false;

	public ImageView republishButton;
	public ImageView cancelButton;
	private RelativeLayout failedLayout;
	private ProgressBar progressBar;
	LinearLayout writeLayout;

	private WrapRecyclerView recyclerView;
	/**
	 * Fixed value sent as lastCreateTime on both the list request and the detail request.
	 */
	long lastCreateTime = 1642990058354L;

	public SquareFeed squareFeed;

	/**
	 * Created in onLoadData. Only loadDetail's onFinished dismisses it.
	 */
	private LoadingPopupView detailLoadingPopup;

	private ProgressBar loadingBar;
	private TextView titleView;
	public SuperButton followButton;

	public View headerView;
	/**
	 * Last category from loadDetail, null until an answer with data arrives. follow, cancelFollow
	 * and the write button read it.
	 */
	private Category category;
	private String listUuid = null;
	private BaseActivity hostActivity = null;
	public String categoryId = "";  //用來展位弟幾層的唯一標識符 mid
	public String detailType = "";  //標識是那種類型的詳情頁

	/**
	 * Bound to the looper of the thread that constructs the fragment. Every message shows
	 * titleView and hides loadingBar, whatever its what value.
	 */
	private Handler handler = new Handler() {
		 @Override
		   public void handleMessage(Message msg) {

			 titleView.setVisibility(View.VISIBLE);
			 loadingBar.setVisibility(View.GONE);
		   }
	};

	/**
	 * Puts the new post first in the feed's list, then hands the whole list to setData, which
	 * rebinds every row. A null post changes nothing.
	 */
	public void addSquareAtTop(SquareBean squareBean){
		if (squareBean != null) {

			squareFeed.squares.add(0, squareBean);
			squareFeed.adapter.setData(squareFeed.squares);
		}
	}

	/**
	 * Does nothing until the header is inflated, nor once the fragment has left its activity. A
	 * value of 1 means followed (white fill, grey text and stroke); any other value means not
	 * followed (light red). The tag stores the value so the click listener can toggle.
	 */
	public void updateFollowState(int hasGuanzhu){
		if (headerView == null || getContext() == null) {
			return;
		}
		// Looked up each time, so the field points at the header's current button before the
		// styling below.
		followButton = (SuperButton) headerView.findViewById(R.id.guanzhu);
		if (hasGuanzhu == 1){

			followButton.setTextColor(ContextCompat.getColor(getContext(),R.color.darkgrey));

			followButton.setShapeSolidColor(getResources().getColor(R.color.white));
			followButton.setShapeSelectorNormalColor(getResources().getColor(R.color.white));
			followButton.setShapeSelectorPressedColor(getResources().getColor(R.color.white));
			followButton.setShapeStrokeColor(getResources().getColor(R.color.darkgrey));
			followButton.setText("已关注");
			followButton.setUseShape();
			// The raw value is stored, for example 0 after cancelFollow succeeds or 1 after follow
			// succeeds.
			followButton.setTag(hasGuanzhu);

		}else {
			followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

			followButton.setShapeSolidColor(getResources().getColor(R.color.light_red));
			followButton.setShapeSelectorNormalColor(getResources().getColor(R.color.light_red));
			followButton.setShapeSelectorPressedColor(getResources().getColor(R.color.light_red));
			followButton.setShapeStrokeColor(getResources().getColor(R.color.light_red));
			followButton.setText("关注");
			followButton.setUseShape();
			followButton.setTag(hasGuanzhu);
		}
	}

	/**
	 * Needs category from a prior loadDetail response for its id. Only cacheStatus 2 results are
	 * acted on. After either outcome it sends event 10001 and reloads the detail, so the button
	 * follows the server state.
	 */
	public void cancelFollow(){

		// Placeholder label until the answer arrives. An error, or a cacheStatus other than 2,
		// leaves it showing.
		followButton.setText("...");
		RequestParams params = TrStatic.createRequest("/delGuanzhuCategory");
		params.addQueryStringParameter("friendUuid", category.getmId());
		TrStatic.sendCachedRequest(params,new TrStatic.XCallBack() {

			@Override
			public void onSuccess(String result, int cacheStatus) {

				if (cacheStatus == 2) {
					ResultBean resultBean = ResultParser.parseResult(result, Category.class);
					if (resultBean.getTypeCode() == 1) {
						TrStatic.toast("已取消关注");
						updateFollowState(0);
					}else {
						// On failure only the followed label comes back. The tag stays 1, so the
						// next click tries to cancel again.
						followButton.setText("已关注");
					}
					hostActivity.sendEvent(10001);
					// The reload is asynchronous; its answer later replaces category and rewrites
					// the button.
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
	 * Runs on every resume. The category is replaced by each answer that carries one, even when
	 * the header is missing. View binding is skipped if there is no header.
	 */
	public void loadDetail(){
		RequestParams params = buildParams(TrStatic.apiBaseUrl + "/zhoubianSquareDetail");
		params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
		// Only typeId identifies the category here; the list request in onLoadData also sends it
		// as secondCategoryMId.
		params.addQueryStringParameter("typeId", ""+categoryId);
		params.addQueryStringParameter("detailType", ""+detailType);

		TrStatic.sendCachedRequest(params,new TrStatic.XCallBack() {

			@Override
			public void onSuccess(String result, int cacheStatus) {

				// Parsed as Category, because getData is cast to Category below.
				ResultBean resultBean = ResultParser.parseResult(result, Category.class);
				// A refusal carries no category; the header keeps the one it shows.
				if (resultBean.getData() == null) {
					return;
				}
				category = (Category) resultBean.getData();
				// A fragment that left its activity fills no views.
				if (headerView == null || getContext() == null) {
					return;
				}
				// These ids live in quanzi_header_view, so they are looked up in headerView rather
				// than with findView.
				SquareWidthImageView img = headerView.findViewById(R.id.title_img);
				TextView title = headerView.findViewById(R.id.item_title);
				TextView intro = headerView.findViewById(R.id.intro);

				followButton = (SuperButton) headerView.findViewById(R.id.guanzhu);

				TrStatic.loadCachedImage(img, category.getImgUrl(),getContext());
				TrStatic.setTextSafe(title, category.getName());
				TrStatic.setTextSafe(intro, category.getDiscription());

				// Sets the tag before the click listener below is attached.
				updateFollowState(category.getHasGuanzhu());
				//設置關注按鈕的點擊事件
				followButton.setVisibility(View.GONE);
				followButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the last state written by updateFollowState, so a click on
						// a followed category cancels and any other state follows.
						if ((Integer)followButton.getTag() == 1) {
							cancelFollow();
						}else {
							follow();
						}
					}
				});
			}


			// An error leaves the header as it was; onFinished still stops the indicators.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onFinished() {
				// Runs after success or error. It stops the refresh and load-more indicators and
				// closes the loading popup opened in onLoadData.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
				detailLoadingPopup.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		});
	}

	public void follow(){

		followButton.setText("...");
		RequestParams params = TrStatic.createRequest("/guanzhuCategory");
		// Same friendUuid key and category mId as cancelFollow; only the path differs.
		params.addQueryStringParameter("friendUuid", category.getmId());

		TrStatic.sendCachedRequest(params,new TrStatic.XCallBack() {

			@Override
			public void onSuccess(String result, int cacheStatus) {

				// Only cacheStatus 2 answers are handled; others leave the placeholder label.
				if (cacheStatus == 2) {
					ResultBean resultBean = ResultParser.parseResult(result, Category.class);
					if (resultBean.getTypeCode() == 1) {
						TrStatic.toast("关注成功");
						updateFollowState(1);
					}else {
						// On failure the not-followed label shows. The tag keeps its non-1 value,
						// so the next click follows again.
						followButton.setText("未关注");
					}
					// Sent on both outcomes, before the reload.
					hostActivity.sendEvent(10001);
					loadDetail();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
			@Override
			public void onFinished() {
				// Unlike loadDetail, this does not dismiss the loading popup.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		});
	}

	public void initHeader(){
		// Inflated without a parent. It is attached to the list only after the adapter is
		// initialised in onLoadData.
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.quanzi_header_view, null);

		// Found in the fragment layout, not in the header, so they work before the header is
		// attached.
		failedLayout = (RelativeLayout) findView(R.id.failed_circle_lay);
		republishButton = (ImageView) findView(R.id.republish_circle_btn);
		cancelButton = (ImageView) findView(R.id.cancel_circle_btn);
		progressBar = (ProgressBar) findView(R.id.progress_bar);

		writeLayout = (LinearLayout) findView(R.id.write);
		backLayout = (LinearLayout) findView(R.id.back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes whichever activity is on top of ActivityStack, which may differ from
				// the host.
				ActivityStack.getInstance().currentActivity().finish();
			}
		});

		writeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String failedCircleString = AppConfig.store.getString(TrStatic.getFailedCircleKey());
				// A non-empty stored failed post blocks a new post until that one is retried or
				// cancelled.
				if (failedCircleString != null && !failedCircleString.equals("")) {
					TrStatic.showToast(getContext(),"有家园发布失败，请重试或取消");
					return;
				}
				if (TrStatic.checkLogin(true)) {
					Intent intent = new Intent(getContext(), PublichCircleActivity.class);

					Bundle bundle = new Bundle();
					// categoryId is null when the argument was missing, and the bundle then holds
					// null rather than the text null.
					bundle.putString("mId", categoryId);
					// The name comes from the latest loadDetail response, none before one came.
					bundle.putString("title", category == null ? null : category.getName());
					bundle.putBoolean("needSelectTag", true);
					bundle.putBoolean("canSelectTag", false);

					intent.putExtras(bundle);
					// Started from the host activity, so request code 3302 is delivered there.
					getActivity().startActivityForResult(intent, 3302);
				}
			}
		});
		// Checked once while the header is built; later changes to the stored value do not update
		// these views from here.
		String failedCircleString = AppConfig.store.getString(TrStatic.getFailedCircleKey());
		if (failedCircleString != null && !failedCircleString.equals("")) {
			failedLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}else {
			failedLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}


	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_preview, container, false);
	}

	@Override
	protected void onLoadData(Bundle savedInstanceState) {
		super.onLoadData(savedInstanceState);
		// The feed layout replaces the preview before any findView call below.
		setContentLayout(R.layout.fragment_square_for_zhoubian);
		// The host must be a BaseActivity. It is used to send event 10001 after follow changes.
		hostActivity = (BaseActivity) getActivity();

		if (getArguments()!=null){

			// When a "listByuuid" argument is present, the title bar is hidden.
			listUuid = getArguments().getString("listByuuid");



			// When "mId" or "detailType" is missing, the field becomes null, and the string
			// concatenation in the requests sends the text "null".
			categoryId = getArguments().getString("mId");
			detailType = getArguments().getString("detailType");

		}

		if (listUuid !=null) {
			findView(R.id.title_layout).setVisibility(View.GONE);
		}

		// Opened before any request. loadDetail's onFinished closes it.
		detailLoadingPopup = TrStatic.showLoading(getActivity());
		// Must run before addHeaderView below, which needs headerView.
		initHeader();

		recyclerView = (WrapRecyclerView) findView(R.id.recyclerView);
		refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
		squareFeed = new SquareFeed(getActivity(),this,recyclerView,refreshLayout);
		// The list parameters must be set before squareFeed.init so the first page uses them. The
		// category id is sent as both typeId and secondCategoryMId.
		RequestParams params = buildParams(TrStatic.apiBaseUrl + "/zhoubianSquareList");
		params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
		params.addQueryStringParameter("typeId", ""+categoryId);
		params.addQueryStringParameter("detailType", ""+detailType);
		params.addQueryStringParameter("secondCategoryMId", ""+categoryId);
		squareFeed.setListParams(params);

		squareFeed.init();
		// Attached after squareFeed.init. The header stays unfilled until loadDetail's first
		// answer.
		recyclerView.addHeaderView(headerView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 按钮的点击监听事件
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	@Subscribe
	public void onEvent(EventMessage message){
		// Only this key is handled. A payload of another type throws ClassCastException, which the
		// catch turns into a toast; a null payload is skipped in addSquareAtTop.
		if("publishCommentBean".equals(message.getKey())){
			try{
				addSquareAtTop((SquareBean) message.getData());
			}catch (Exception e){
				TrStatic.toast("发生了什么错误，记得告诉客服哦。");
			}
		}
	}

	@Override
	protected void unregisterEventBus() {
		super.unregisterEventBus();
		// Drops pending what 1 messages, so handleMessage cannot run against the views after the
		// fragment unregisters.
		handler.removeMessages(1);
	}

	@Override
	protected void onResumed() {
		super.onResumed();
		// onLoadData never calls loadDetail itself, so the header is first filled here. It is
		// refreshed again on every return to this screen.
		loadDetail();
	}


}
