/*
 * Hosts a square feed list. onLoadData swaps in the fragment_square layout, applies an optional
 * title argument, wires the publish button and the failed-publish banner, then builds a SquareFeed
 * over the recycler and refresh views and calls its init. Posts that arrive on the event bus under
 * the key "publishCommentBean" are put at the front of the feed's list, which is then handed back
 * to the adapter. A non-empty failed-circle record in AppConfig.store blocks publishing and
 * decides whether the failure banner is shown.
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

import app.square.SquareFeed;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SquareFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	public RefreshLayout refreshLayout;

	public ImageView republishButton;
	public ImageView cancelButton;
	private RelativeLayout failedLayout;
	private ProgressBar progressBar;
	LinearLayout writeLayout;

	public WrapRecyclerView recyclerView;

	/**
	 * This stays null until onLoadData runs, and addSquareAtTop reads it. An event that arrives
	 * before then would throw inside onEvent's try and end in the error toast.
	 */
	public SquareFeed squareFeed;

	private ProgressBar loadingBar;
	private TextView titleView;

	private String title = null;

	/**
	 * handleMessage ignores the message's content: it only reveals the title and hides the loading
	 * bar.
	 */
	private Handler handler = new Handler() {
		 @Override
		   public void handleMessage(Message msg) {

			 titleView.setVisibility(View.VISIBLE);
			 loadingBar.setVisibility(View.GONE);
		   }
	};

	/**
	 * Inserting at index 0 puts the newest item first, and then the whole list is handed back to
	 * the adapter. A null bean leaves the list untouched.
	 */
	public void addSquareAtTop(SquareBean squareBean){
		if (squareBean != null) {

			squareFeed.squares.add(0, squareBean);
			squareFeed.adapter.setData(squareFeed.squares);
		}
	}

	public void initData(){

	}

	/**
	 * This is called from onLoadData after setContentLayout, so the lookups search the
	 * fragment_square layout.
	 */
	public void initCircleViews(){
		failedLayout = (RelativeLayout) findView(R.id.failed_circle_lay);
		republishButton = (ImageView) findView(R.id.republish_circle_btn);
		cancelButton = (ImageView) findView(R.id.cancel_circle_btn);
		progressBar = (ProgressBar) findView(R.id.progress_bar);

		writeLayout = (LinearLayout) findView(R.id.write);


		TrStatic.bindReadClick(writeLayout, "发布", new TrStatic.OnReadClick() {
			@Override
			public void onClick(View v) {
				// The checks run in order: old Android version, then a pending failed publish,
				// then login. Any failing check returns before an activity is started.
				if (TrStatic.isBelowAndroid5()) {
					TrStatic.showToastAsync("你的手机版本低于android5.0，不能使用该功能");
					return;
				}
				// Null and an empty string both count as no failed record, so a stored "" lets
				// publishing continue.
				String failedCircleString = AppConfig.store.getString(TrStatic.getFailedCircleKey());
				if (failedCircleString != null && !failedCircleString.equals("")) {
					TrStatic.showToast(getContext(),"有家园发布失败，请重试或取消");
					return;
				}
				if (TrStatic.checkLogin(true)) {
					// Platform "6" opens publishing through ActivityNavigator. The other platforms start
					// PublichCircleActivity from the host activity, so request code 3302 comes
					// back to the activity's onActivityResult.
					if (TrStatic.platformCode.equals("6")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The village id and the first village's name are added only when
						// checkVillageJoined(false) passes. needSelectTag is set either way.
						if (TrStatic.checkVillageJoined(false)) {
							bundle.putString("fromCunId", "" + TrStatic.getCunMid());
							bundle.putString("title", TrStatic.getCunList().get(0).getName());
						}
						bundle.putBoolean("needSelectTag", true);
						intent.putExtras(bundle);
						ActivityNavigator.openPublishCircle(intent);
					} else {
						Intent intent = new Intent(getContext(), PublichCircleActivity.class);
						getActivity().startActivityForResult(intent, 3302);
					}
				}
			}
		});
		// The record is read once at bind time, so the banner and progress bar reflect the stored
		// failure only as of this call.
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
		// This placeholder is inflated first, and onLoadData later replaces it with
		// fragment_square.
		return inflater.inflate(R.layout.layout_preview, container, false);
	}

	@Override
	protected void onLoadData(Bundle savedInstanceState) {
		super.onLoadData(savedInstanceState);
		setContentLayout(R.layout.fragment_square);
		// The title is applied only when arguments exist and the string is non-empty; otherwise
		// the layout's own title text stays.
		if (getArguments()!=null){
			title = getArguments().getString("title");
			if (StringUtils.isNotEmpty(title)) {
				findTextView(R.id.title).setText(title);
				TrStatic.bindTextReadClick(findTextView(R.id.title));
			}
		}

		// A non-null queryUuid hides the write button with INVISIBLE, which keeps its space in the
		// layout. initCircleViews still binds its click handler afterwards.
		if (queryUuid!=null){

			findView(R.id.write).setVisibility(View.INVISIBLE);
		}
		initCircleViews();

		recyclerView = (WrapRecyclerView) findView(R.id.recyclerView);
		refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
		squareFeed = new SquareFeed(getActivity(),this,recyclerView,refreshLayout);
		squareFeed.init();

		initData();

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
		// Comparing from the literal means a null key is simply skipped. A payload that is not a
		// SquareBean makes the cast throw, which only shows the error toast.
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
		// Pending messages with what 1 are dropped when the event bus is unregistered.
		handler.removeMessages(1);
	}


}
