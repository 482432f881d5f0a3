/*
 * Shows a single-column list of feature tiles loaded from the server and opens the matching web
 * page or frame when a tile is tapped. onLoadData sets the layout, builds the adapter over
 * categoryList and only then loads categories, so the adapter exists when the response replaces
 * the list. Separately, an event with code 10027 carries an area code that triggers a weather
 * request, and the returned summary is re-posted as event 10015 for other listeners.
 */
package app.diary.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.ResultListBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.baobaoriji.R;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import com.example.threelibrary.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FunFragment extends BaseFragment {
 List bannerList = new ArrayList();
 /**
  * The list the adapter was built over. loadCategories clears and refills it in place rather than
  * reassigning it, so the adapter keeps seeing the same list.
  */
 List categoryList = new ArrayList();
 List recommendList = new ArrayList();
 List historyList = new ArrayList();
 private BaseRecyclerAdapter adapter;
 private RecyclerView categoryView;
 private int page = 1;
 private boolean loading = false;
 private List pendingList = new ArrayList();
 boolean visible = true;
 
 public FunFragment() {
 }

 public void loadCategories() {
  RequestParams params = TrStatic.createRequest("/getFunCategory");
  TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
   public void onCancelled(Callback.CancelledException cancelledException) {
   }

   public void onError(Throwable ex, boolean isOnCallback) {
    Logger.log(ex);
   }

   public void onFinished() {
   }

   public void onSuccess(String result, int type) {
    // Any exception while parsing or rebinding is caught and logged, which leaves the previously
    // shown tiles in place.
    try {
     ResultListBean resultBean = ResultParser.parseResultList(result, LunBoItemBean.class);
     List<LunBoItemBean> list = resultBean.getDataList();
     categoryList.clear();
     categoryList.addAll(list);
     adapter.setItems(categoryList);
    } catch (Exception e) {
     Logger.debug("这个地方后期需要修改");
    }
   }
  });
 }

 public void loadWeather(String adCode){
  // Requests weather for adCode and publishes only its summary, wrapped in a new CommonBean, as
  // event 10015. On error the exception is logged and no event is posted.
  RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/getGaodeWeather");
  // 设置请求参数
  params.addQueryStringParameter("adCode", adCode);

  TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
   @Override
   public void onCancelled(Callback.CancelledException cex) {

   }

   @Override
   public void onError(Throwable ex, boolean isOnCallback) {
    Logger.log(ex);
   }

   @Override
   public void onFinished() {

   }

   @Override
   public void onSuccess(String result, int type) {
    ResultBean<SuperBean> bean = ResultParser.parseResult(result,SuperBean.class);
    String weather = bean.getData().getSummary();
    CommonBean weatherBean = new CommonBean();
    weatherBean.setSummary(weather);
    postEvent(10015, weatherBean);
   }
  });
 }


 public void initRecyclerView() {
  categoryView = findView(R.id.categoryRecyclerView);
  categoryView.setItemAnimator(new DefaultItemAnimator());
  categoryView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
  adapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryList) {

   @Override
   protected int getItemLayout(LunBoItemBean lunBoItemBean) {
    return getLayoutRes(lunBoItemBean);
   }

   @Override
   protected void bindItem(ViewHolder holder, List<LunBoItemBean> listData, LunBoItemBean itemData, int position, int type) {
    bindItemView(holder, listData, itemData, position, type);
   }

   protected int getLayoutRes(LunBoItemBean item) {
    return R.layout.remen_horizontal_text_img;
   }

   protected void bindItemView(ViewHolder holder, List<LunBoItemBean> listData, LunBoItemBean item, int position, int type) {
    // Each tile gets a white 20 sp title, a cover image when one is set, and a gradient background
    // with a 40 dp corner radius.
    TextView textView = holder.setText(R.id.remen_title, item.getTitle());
    TrStatic.setTextColorRes(textView, R.color.white);
    textView.setTextSize(20);
    if(item.getCoverImg()!=null){
     holder.loadImage(R.id.remen_img, item.getCoverImg(), getContext());
    }
    int radiusInPixels = TrStatic.dpToPx(40);

    GradientDrawable gradientDrawable = new GradientDrawable();// 创建 GradientDrawable 对象
    // Colors depend only on adapter position. Positions 1 and 3 share one pair, 2 has its own, and
    // 0 and every position from 4 on keep this default pair.
    int[] gradientColors = new int[]{Color.parseColor("#61a0f3"), Color.parseColor("#5C87F3")}; // 设置渐变的颜色数组
    if(position==1){
     gradientColors = new int[]{Color.parseColor("#a881e6"), Color.parseColor("#8c5fe7")};
    }
    if(position==2){
     gradientColors = new int[]{Color.parseColor("#19D2E7"), Color.parseColor("#14ace1")};
    }
    if(position==3){
     gradientColors = new int[]{Color.parseColor("#a881e6"), Color.parseColor("#8c5fe7")};
    }


    gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR); // 设置渐变方向
    gradientDrawable.setCornerRadius(radiusInPixels); // 设置圆角半径
    gradientDrawable.setColors(gradientColors); // 设置渐变的颜色数组
    holder.getView(R.id.img_bc).setBackground(gradientDrawable); // 设置 GradientDrawable 为背景
    Bundle bundle = new Bundle();
    bundle.putString("queryCunId", "" + TrStatic.getCunMid());
    holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View view) {
      // A tap is stopped with a prompt unless isRecommendSwitchOff() returns true. After that
      // check a login is required.
      if (!TrStatic.isRecommendSwitchOff()) {
       TrStatic.showRecommendEnablePrompt();
       return;
      }

      if (TrStatic.checkLogin(true)) {
       // The tile's mId picks the target. Two ids open web pages with mId as a query parameter,
       // one opens frame 2033 with a title, and any other id does nothing.
       if ("rijitongji".equals(item.getmId())) {
        RequestParams params = TrStatic.createRequest(AppConfig.webBaseUrl + "#/pages/baobaoriji/baobaorijiSimpleStatistics");
        params.addQueryStringParameter("mId", item.getmId());
        TrStatic.openWebPage(params, "日记统计");
       }
       if ("rijixiangce".equals(item.getmId())) {
        Bundle args = new Bundle();
        args.putString("showFrameTitle", "true");
        args.putString("title", "日记相册");
        ActivityNavigator.openFrame(2033, args);
       }
       if ("rijirili".equals(item.getmId())) {
        RequestParams params = TrStatic.createRequest(AppConfig.webBaseUrl + "#/pages/baobaoriji/baobaorijiCalendar");
        params.addQueryStringParameter("mId", item.getmId());
        TrStatic.openWebPage(params, "日记日历");
       }
      }
     }
    });
   }
  };

  categoryView.setAdapter(adapter);
 }

 public void handleEvent(EventMessage event) {
  // The event data is cast to SuperBean, so an event with code 10027 must carry one, or the cast
  // throws.
  if (event.getCode() == 10027) {
   SuperBean bean = (SuperBean) event.getData();
   loadWeather(bean.getAdcode());
  }
  super.handleEvent(event);
 }

 protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
  return inflater.inflate(R.layout.layout_preview, parent, false);
 }

 protected void onLoadData(Bundle arguments) {
  // registerEvents is set before super.onLoadData. The adapter is built before loadCategories, so
  // its callback can call adapter.setItems.
  registerEvents = true;
  super.onLoadData(arguments);
  this.setContentLayout(R.layout.fragment_fun);
  this.initRecyclerView();
  this.loadCategories();
 }

 protected void unregisterEventBus() {
  super.unregisterEventBus();
 }
}
