/*
 * Shows a paged list of diary entries grouped by day for one album. Each page is loaded over HTTP
 * and merged into a nested RecyclerView, where every day row drives its own inner list through a
 * presenter. onLoadData reads the arguments, builds the views and starts the first load. Refresh,
 * load-more and the publishDiarySuccess event all reset or advance the shared page, lastCreateTime
 * and noMoreData fields before calling loadDiaryList again. A page can reach onSuccess with
 * different type values, so onSuccess decides per page and type whether to replace, skip or
 * append.
 */
package app.diary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.model.DiaryListBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.ResultListBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.photo.AddAlbumActivity;
import com.example.threelibrary.util.DateUtils;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.jgl.baselibrary.model.ShareInfo;
import com.daldanor.baobaoriji.riji.PublishRijiActivity;
import com.lxj.xpopup.impl.LoadingPopupView;

import app.square.SquareListPresenter;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import com.example.threelibrary.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlbumPhotoListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
 /**
  * The single list the adapter renders. It is passed to the adapter at construction, and every
  * load mutates it in place before rebinding, so reassigning it would detach it from the adapter.
  */
 List<DiaryListBean> diaryList = new ArrayList<DiaryListBean>();
 private BaseRecyclerAdapter adapter;
 /**
  * Starts at 1. A value of 1 makes onSuccess replace diaryList, and any higher value makes it
  * append.
  */
 private int page = 1;
 private boolean noMoreData = false;
 RefreshLayout refreshLayout;
 /**
  * Paging cursor sent to the server: the current time for a first page, and for later pages the
  * createTime of the last entry in the last shown day (set in onLoadMore).
  */
 long lastCreateTime = System.currentTimeMillis();
 private TextView titleView;
 private ProgressBar progressBar;
 public AlbumBean album;
 private String uuid = null;
 private String albumId = null;
 /**
  * Any message, whatever its what value, shows titleView and hides progressBar.
  */
 private Handler handler = new Handler() {
  public void handleMessage(Message msg) {
   titleView.setVisibility(View.VISIBLE);
   progressBar.setVisibility(View.GONE);
  }
 };
 FrameLayout decorView;
 LinearLayout addTopic;
 public String cunId;
 public void loadAlbumDetail() {
  // Fetches one album by albumId and cunId and hands the parsed data to showAlbum. The loading
  // popup is dismissed in onFinished, not in onSuccess.
  RequestParams params = buildParams(TrStatic.apiBaseUrl + "/alubumMIdDetail");
  params.addQueryStringParameter("albumMId", albumId);
  params.addQueryStringParameter("cunId", cunId);
  TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
   @Override
   public void onCancelled(Callback.CancelledException cex) {

   }

   @Override
   public void onError(Throwable ex, boolean isOnCallback) {

   }

   @Override
   public void onFinished() {
    loadingPopup.dismiss();
   }

   @Override
   public void onSuccess(String result, int type) {
    ResultBean<AlbumBean> bean = ResultParser.parseResult(result, AlbumBean.class);
    album = bean.getData();
    showAlbum(album);
   }

  });

 }

 private LoadingPopupView loadingPopup;

 public void loadDiaryList() {
  // Sends the cursor, cunId, albumId and page. listByuuid is added only when uuid is non-empty.
  RequestParams params = buildParams(TrStatic.apiBaseUrl + "/diaryListGroupByDay");
  params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
  params.addQueryStringParameter("cunId", "" + cunId);
  params.addQueryStringParameter("albumMId", "" + albumId);
  params.addQueryStringParameter("page", "" + page);
  if (!StringUtils.isEmpty(uuid)) {
   params.addQueryStringParameter("listByuuid", "" + uuid);
  }
  // The blocking popup appears only for page 1, so load-more runs without it.
  if (page == 1) {
   loadingPopup.show();
  }
  TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
   public void onCancelled(Callback.CancelledException cancelledException) {
   }

   public void onError(Throwable ex, boolean isOnCallback) {
    Logger.log("error");
   }

   public void onFinished() {
    // Both the refresh and the load-more animations are ended, whichever one started this request.
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
    loadingPopup.dismiss();
   }

   public void onSuccess(String result, int type) {
    if (page == 1) {
     loadingPopup.dismiss();
    }
    // On pages after the first, a response of type 1 is dropped and only other types are merged.
    // This way a later page is appended from only one of its responses.
    if (page > 1 && type == 1) {
     return;
    }
    ResultListBean<DiaryListBean> resultBean = ResultParser.parseResultList(result, DiaryListBean.class);
    List<DiaryListBean> list = resultBean.getDataList();
    // An empty page marks the end of the list, and the next onLoadMore reads noMoreData. A
    // non-empty page re-enables load-more after an earlier end.
    if (list.size() == 0) {
     noMoreData = true;
     refreshLayout.finishLoadMoreWithNoMoreData();
    } else {
     refreshLayout.setEnableLoadMore(true);
    }
    if (page == 1) {
     // The empty hint is shown only for a per-user list (uuid set) and only on type 2.
     if (type == 2 && !StringUtils.isEmpty(uuid) && list.size() == 0) {
      TrStatic.toast("还没有发表过内容吆");
     }
     // A type-2 first page that equals the shown list as JSON leaves the data untouched and only
     // rebinds.
     if (type == 2 && TrStatic.jsonEquals(diaryList, list)) {
      Logger.log("数据相同哦");
      adapter.setItems(diaryList);
     } else {
      Logger.log("数据不同哦");
      diaryList.clear();
      diaryList.addAll(list);
      adapter.setItems(diaryList);
     }
    } else {
     // Items are days, so a page can begin on the day the shown list ended with. Example: the list
     // ends with day A holding 3 entries and the page is [A with 2, B]. The 2 entries join the
     // shown A, the page's A is removed, B is appended, and the whole list is rebound because an
     // existing item changed. Otherwise the page is appended with addItems. Nothing is appended
     // when either list is empty.
     if (diaryList != null && diaryList.size() > 0 && list.size() > 0) {
      if (diaryList.get(diaryList.size() - 1).getTitle().equals(list.get(0).getTitle())) {
       diaryList.get(diaryList.size() - 1).getDiaryList().addAll(list.get(0).getDiaryList());
       list.remove(0);
       diaryList.addAll(list);
       adapter.setItems(diaryList);
      } else {
       diaryList.addAll(list);
       adapter.addItems(list);
      }
     }
    }

   }
  });
 }

 /**
  * Sets the title view text only when both the album and its name are non-null.
  */
 public void showAlbum(AlbumBean album) {
  if (album != null) {
   if (album.getName() != null) {
    getTextView(R.id.title).setText(album.getName());
   }
   String summary = album.getSummary();
  }
 }

 @Override
 protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
  return inflater.inflate(R.layout.layout_preview, parent, false);

 }
 private ProgressBar loadingBar; // 声明一个 ProgressBar 对象
 private RelativeLayout failedLayout;
 public ImageView republishButton;

 public ImageView cancelButton;
 /**
  * Looks up the views and sets the write and alter-album buttons from funCode. For 301 they follow
  * containsQueryId(), for 302 they follow isCurrentUser(), and for any other value they keep their
  * layout visibility. funCode must be assigned before this runs.
  */
 public void initViews() {
  failedLayout = findView(R.id.failed_circle_lay);
  republishButton = findView(R.id.republish_circle_btn);
  cancelButton = findView(R.id.cancel_circle_btn);
  loadingBar = findView(R.id.progress_bar);// 初始化 ProgressBar 对象
  addTopic = findView(R.id.write);
  if (funCode == 301) {
   if (containsQueryId()) {
    findView(R.id.write).setVisibility(View.VISIBLE);
    findView(R.id.alter_album).setVisibility(View.VISIBLE);
   } else {
    findView(R.id.write).setVisibility(View.GONE);
    findView(R.id.alter_album).setVisibility(View.GONE);
   }


  }
  if (funCode == 302) {
   if (isCurrentUser()) {
    findView(R.id.write).setVisibility(View.VISIBLE);
    findView(R.id.alter_album).setVisibility(View.VISIBLE);
   } else {
    findView(R.id.write).setVisibility(View.GONE);
    findView(R.id.alter_album).setVisibility(View.GONE);
   }

  }

  addTopic.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    // The publish screen opens only when checkLogin(true) returns true.
    if (TrStatic.checkLogin(true)) {
     openActivity(PublishRijiActivity.class);
    }
   }
  });
  // The failed-post bar and loadingBar are shown only when the cache holds a non-empty string
  // under the failed-circle key.
  String dataString = AppConfig.cache.getString(TrStatic.getFailedCircleKey());
  if (dataString == null || dataString.equals("")) {
   failedLayout.setVisibility(View.GONE);
   loadingBar.setVisibility(View.GONE);
  } else {
   // 显示 failedLayout
   failedLayout.setVisibility(View.VISIBLE);
   loadingBar.setVisibility(View.VISIBLE);
  }
 }

 @Override
 protected void onLoadData(Bundle arguments) {
  registerEvents = true;
  super.onLoadData(arguments);
  this.setContentLayout(R.layout.fragment_photo_list);
  if (this.getArguments() != null) {
   uuid = this.getArguments().getString("listByuuid");
  }
  // A uuid argument hides the title bar.
  if (uuid != null) {
   findView(R.id.title_layout).setVisibility(View.GONE);
  }
  albumId = this.getArguments().getString("albumMId");
  this.funCode = this.getArguments().getInt("fun");
  // Falls back to TrStatic.getCunMid() when no cunId argument is given.
  cunId = this.getArguments().getString("cunId", "" + TrStatic.getCunMid());
  loadingPopup = TrStatic.showLoading(getActivity());
  initViews();
  loadDiaryList();

  WrapRecyclerView recyclerView = findView(R.id.recyclerView);
  recyclerView.setItemAnimator(new DefaultItemAnimator());
  recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
  recyclerView.setItemViewCacheSize(100);
  recyclerView.setEmptyText("日记列表为空\t\n点击右上角加号开始写日记");
  // Both pools cap recycled fragment_square_imageview views at 100. This one serves the outer
  // list; itemPool is shared by every inner list set up in bindItemView, so image cells can be
  // reused across day rows.
  RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
  pool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
  recyclerView.setRecycledViewPool(pool);

  RecyclerView.RecycledViewPool itemPool = new RecyclerView.RecycledViewPool();
  itemPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
  decorView = ((FrameLayout) getActivity().getWindow().getDecorView());
  adapter = new BaseRecyclerAdapter<DiaryListBean>(diaryList) {

   @Override
   protected int getItemLayout(DiaryListBean diaryListBean) {
    return getLayoutRes(diaryListBean);
   }

   @Override
   protected void bindItem(ViewHolder holder, List<DiaryListBean> listData, DiaryListBean itemData, int position, int viewType) {
    bindItemView(holder, listData, itemData, position, viewType);
   }

   protected int getLayoutRes(DiaryListBean item) {
    return R.layout.item_recent_diary;
   }

   // Parses the row title as a date to fill day, month, weekday and year. If any of that throws,
   // the week block and day are hidden. The row's entries go to a new SquareListPresenter on the
   // inner list, and its finishLoading runs after 1000 ms.
   protected void bindItemView(ViewHolder holder, List<DiaryListBean> listData, DiaryListBean item, int position, int viewType) {
    WrapRecyclerView squareImageViewRecyclerView = holder.getView(R.id.itemRecyclerView);
    squareImageViewRecyclerView.setNestedScrollingEnabled(false);
    squareImageViewRecyclerView.setRecycledViewPool(itemPool);
    squareImageViewRecyclerView.setItemViewCacheSize(100);
    squareImageViewRecyclerView.setItemAnimator(new DefaultItemAnimator());
    try {
     String title = item.getTitle();
     Date date = DateUtils.parseDefaultDate(title);
     String year = DateUtils.getYear(date);
     String month = DateUtils.getMonth(date);
     String day = DateUtils.getDayOfMonth(date);
     String week = DateUtils.getWeekdayName(date);
     holder.setText(R.id.day, day);
     holder.setText(R.id.month, month + "月");
     holder.setText(R.id.week, "星期" + week);
     holder.setText(R.id.year, "" + year);
    } catch (Exception e) {
     holder.getView(R.id.week_layout).setVisibility(View.GONE);
     holder.getView(R.id.day).setVisibility(View.GONE);
    }
    try {
     final SquareListPresenter presenter = new SquareListPresenter(getActivity(), current, squareImageViewRecyclerView, null);
     presenter.setItems(item.getDiaryList());
     presenter.start();
     x.task().postDelayed(new Runnable() {
      @Override
      public void run() {
       presenter.finishLoading();
      }
     }, 1000);
    } catch (Exception e) {
     Logger.log("e==");
    }

   }
  };
  recyclerView.setAdapter(adapter);
  // Paging is driven by refreshLayout, so the adapter's own load-more stays off.
  adapter.setLoadMoreEnabled(false);
  refreshLayout = findView(R.id.refreshLayout);
  refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
   @Override
   public void onRefresh(RefreshLayout layout) {
    // A refresh restarts from page 1 with the cursor at the current time and clears the end-of-list
    // state.
    lastCreateTime = System.currentTimeMillis();
    page = 1;
    noMoreData = false;
    loadDiaryList();
    layout.setNoMoreData(false);

   }

   @Override
   public void onLoadMore(RefreshLayout layout) {
    // Posted with zero delay, so it runs on a later turn of the main loop. The page still advances
    // and a request is still sent when noMoreData is set. With a non-empty list, the cursor
    // becomes the createTime of the last entry of the last day; with an empty list it becomes the
    // current time.
    layout.getLayout().postDelayed(new Runnable() {
     @Override
     public void run() {
      if (noMoreData) {
       layout.finishLoadMoreWithNoMoreData();
      }

      page++;
      if (diaryList != null && diaryList.size() > 0) {
       List<SquareBean> squareBeans = diaryList.get(diaryList.size() - 1).getDiaryList();
       lastCreateTime = squareBeans.get(squareBeans.size() - 1).getCreateTime();
      } else {
       lastCreateTime = System.currentTimeMillis();
      }
      loadDiaryList();
     }
    }, 0);

   }
  });


  findView(R.id.alter_album).setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    Intent intent = new Intent();
    // The fragment's own arguments Bundle is changed in place to carry albumId and is passed as
    // the extras for AddAlbumActivity.
    Bundle extras = AlbumPhotoListFragment.this.getArguments();
    extras.putString("albumMId", albumId);
    intent.putExtras(extras);
    intent.setClass(getContext(), AddAlbumActivity.class);
    startActivity(intent);
   }
  });


  // The share button is hidden, so its listener runs only if the view is made visible again.
  findView(R.id.share_album).setVisibility(View.GONE);
  findView(R.id.share_album).setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    ShareInfo info = new ShareInfo();
    info.setmId(albumId);
    info.setFun(funCode);
    info.setDetailType("xiangce");
    TrStatic.fetchShareInfo(true, info, (BaseActivity) getActivity());
   }
  });


 }

 @Override
 public void handleEvent(EventMessage event) {
  if (event.getCode() == 10010) {
   this.getActivity().finish();
  }
  if ("publishDiarySuccess".equals(event.getName())) {
   PrefsUtils.putObject(getHostContext(), "mail", null);
   lastCreateTime = System.currentTimeMillis();
   page = 1;
   noMoreData = false;
   loadDiaryList();
   refreshLayout.setNoMoreData(false);
  }
  if ("hasAlter".equals(event.getName())) {
   loadAlbumDetail();
  }
  super.handleEvent(event);
 }

 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

 }


 @Override
 public void onClick(View view) {
  switch (view.getId()) {
  }
 }

 @Override
 protected void unregisterEventBus() {
  super.unregisterEventBus();
  // Only messages with what 1 are removed; messages with other what values stay queued.
  handler.removeMessages(1);
 }

}
