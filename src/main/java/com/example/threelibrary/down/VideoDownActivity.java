/*
 * Shows the current user's downloaded and in-progress videos in a one-column list and lets the
 * user pause, resume, delete or play them. onStart loads DownFile rows from the local database and
 * attaches each row's Aria download entity. Aria callbacks and user actions all funnel into
 * refreshView, which pushes the shared downFiles list into the adapter on the UI thread and
 * triggers a storage-usage update. Each row is drawn by bindItem, which hands state-specific
 * drawing to bindTaskItem; bindTaskItem also writes progress and file size back to the database. A
 * row's click handler decides what to do from the status text that binding put on screen.
 */
package com.example.threelibrary.down;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.util.DelayedTask;
import com.example.threelibrary.util.FileSizeUtil;
import com.example.threelibrary.util.StorageUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.jgl.baselibrary.model.RemenBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.example.threelibrary.util.Logger;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VideoDownActivity extends BaseActivity {
    public TextView leaveMemoryTv;
    public TextView usedMemoryTv;
    public TextView memoryWarnTv;
    public TextView remindTv;
    //默认存储路径
    public   String downloadPath;
    public RefreshLayout refreshLayout;
    private BaseRecyclerAdapter adapter;
    /**
     * Shared list backing the adapter. onStart replaces this reference, so the adapter sees the
     * new list only after refreshList calls setData.
     */
    List downFiles = new ArrayList();
    private int pageNo = 1;
    private boolean loading = false;
    long lastRefreshTime=1642990058354l;
    /**
     * When true, every row shows its delete button and the menu shows the cancel item instead of
     * the delete icon.
     */
    public boolean editMode=false;
    /**
     * Message code that doHandler answers by updating the storage labels.
     */
    public final int refreshMsg=2;
    /**
     * Bumps refreshStep so later refreshView calls go through delayedTask, sends refreshMsg, then
     * hands downFiles to the adapter on the UI thread. adapter is checked again inside the
     * Runnable because that code runs later.
     */
    public void refreshList(){
            refreshStep++;
            sendMsg(refreshMsg);
                 if (adapter != null) {
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             if (adapter != null) {
                                 Logger.log("----》来更新了");
                                 adapter.setData(downFiles);
                             }
                         }
                     });
                 }
    }

    @Override
    public void dobusiness(Context context, int what) {
    }
    /**
     * Shows free space and turns on the low-space warning below 1024*1024*200 = 209,715,200 bytes
     * (200 MiB). It also sets the size of downloadPath, and does nothing until onCreate has found
     * leaveMemoryTv.
     */
    public void updateMemoryInfo(){
        if (leaveMemoryTv  != null){
            leaveMemoryTv.setText("剩余空间：" + TrStatic.formatFileSize(StorageUtil.getFreeSpace()));
            if (StorageUtil.getFreeSpace()<1024*1024*200){
                memoryWarnTv.setVisibility(View.VISIBLE);
            }
            usedMemoryTv.setText("已用空间：" + TrStatic.formatFileSize(TrStatic.getDirSize(new File(downloadPath))));
        }

    }
    /**
     * Runs refreshList 1000 ms after schedule() is called, and skips it once isRunning is false.
     */
    DelayedTask delayedTask=DelayedTask.create(new Runnable() {
        @Override
        public void run() {
            if(!isRunning)return;
            refreshList();
        }
    }, 1000L);
    /**
     * Starts at 1 so the first refreshView updates at once; refreshList increments it, so every
     * later refreshView goes through delayedTask.
     */
    int refreshStep = 1;
    /**
     * Called from every Aria callback and user action, with the check run on an xUtils task.
     * Example: the first call sees refreshStep 1, refreshes immediately and leaves refreshStep at
     * 2; from then on each call schedules delayedTask instead.
     */
    public void refreshView(){
        TrStatic.log("视频现在来更新了");
        x.task().run(new Runnable() {
            @Override
            public void run() {
                if(refreshStep==1){
                    refreshList();

                }else{
                    delayedTask.schedule();
                }
            }
        });

    }
    @Override
    public void doHandler(Message msg) {
          // Only refreshMsg is handled here; every message still reaches the base class.
          if(msg.what==refreshMsg){
              updateMemoryInfo();
          }
        super.doHandler(msg);
    }

    /**
     * The row leaves the list before the database delete. If that delete throws DbException, the
     * Aria cancel below is skipped, but the list is still refreshed.
     */
    public void deleteFile(DownFile downFile) {
        try {
            downFiles.remove(downFile);
            AppConfig.db.delete(downFile);
            Aria.download(thisActivity).load(downFile.getTaskId()).cancel(true);
        } catch (DbException e) {
            e.printStackTrace();
        }
        refreshView();
    }
    /**
     * Returns the current user's rows whose cateGory is 1001 or 1, with the descending flag set on
     * created_at. On DbException it returns whatever list it had, possibly empty.
     */
    public List<DownFile> loadDownFiles() {
        List<DownFile> downFiles = new ArrayList<>();
        try {
            // The OR group is passed into and(), so the query reads uuid matches AND (cateGory
            // 1001 OR cateGory 1).
            WhereBuilder whereBuilder=WhereBuilder.b("cateGory","=", "1001");
            whereBuilder.or("cateGory","=", "1");
            downFiles = AppConfig.db.selector(DownFile.class)
                    .where("uuid", "=", TrStatic.getUuid()).and(whereBuilder)
                    .orderBy("created_at", true)
                    .findAll();
            // findAll can give null when nothing matches, so callers always get a list.
            if (downFiles == null) { downFiles = new ArrayList<>();}
            for (DownFile downFile : downFiles) {
                // Rows with taskId 0 get no Aria entity, and bindItem then draws them as a
                // download error.
                if (downFile.getTaskId() != 0) {
                    downFile.setDownloadEntity(Aria.download(this).getDownloadEntity(downFile.getTaskId()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downFiles;
    }
    public void onNoSupportBreakPoint(DownloadTask task) {TrStatic.toast("该下载链接不支持断点");}
    public void onTaskRunning(DownloadTask task){
        // Matches the running task to rows by comparing the Aria entity id with the stored taskId.
        // Each match gets the fresh entity, so speed and percent are current, and triggers one
        // refresh.
        long taskId=task.getDownloadEntity().getId();
        for(Object obj: downFiles){
            DownFile downFile=(DownFile)obj;
            if(downFile.getTaskId()==taskId){
                downFile.setDownloadEntity(task.getDownloadEntity());
                refreshView();
            }
        }
    }
    public void onTaskComplete(DownloadTask task) {
        refreshView();
    }
    public void onTaskCancel(DownloadTask task){refreshView();}
    public void onTaskStart(DownloadTask task){refreshView();}
    public void onTaskStop(DownloadTask task){refreshView();}
    /**
     * Refreshes first so the row's failed state is drawn, then shows the same toast whether or not
     * the task carries an entity.
     */
    public void onTaskFail(DownloadTask task) {
        refreshView();
        if (task == null || task.getDownloadEntity() == null) {
            TrStatic.toast("下载失败");
            return;
        }
        TrStatic.toast("下载失败");
    }

    /**
     * Draws progress, size and status for one row, and needs a DownFile whose download entity is
     * not null, as bindItem checks. It also writes percent and size back to the database, so those
     * values survive later binds where Aria reports zero.
     */
    public void bindTaskItem(ViewHolder holder,DownFile downFile){
        DownloadEntity downloadEntity = downFile.getDownloadEntity();
        ProgressBar progressBar= (ProgressBar) holder.getView(R.id.task_pb);
        TextView percentTv = ( TextView)holder.getView(R.id.percent_num);

        progressBar.setMax(100);
        // 设置任务的下载进度
        if(downFile.getDownloadEntity().getPercent()>0){
            downFile.setPercent(""+downFile.getDownloadEntity().getPercent());
            try {
                AppConfig.db.update(downFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if(!StringUtils.isEmpty(downFile.getPercent())){
            progressBar.setProgress(Integer.parseInt(downFile.getPercent()));
             percentTv.setText(downFile.getPercent()+"%");
        }

        TextView stateView = (TextView) holder.getView(R.id.task_status_tv);
        ImageView stateIv = (ImageView) holder.getView(R.id.task_status_img);
        TextView progressTv=( TextView)holder.getView(R.id.progress_tv);
        // Every view is made visible first because the state switch below hides some of them per
        // state, and the same holder can be bound again.
        holder.getView(R.id.task_status_img).setVisibility(View.VISIBLE);
        holder.getView(R.id.down_controler).setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        percentTv.setVisibility(View.VISIBLE);
        progressTv.setVisibility(View.GONE);
   
        
       // The stored size is filled only while empty: from the Aria entity when it knows a nonzero
       // size, otherwise, for a completed task, by measuring the file on disk. Either path uploads
       // the size and replaces the row.
       if(StringUtils.isEmpty(downFile.getFileSize())){
           if((downFile.getDownloadEntity().getFileSize()!=0)&&(StringUtils.isEmpty(downFile.getFileSize()))){
               downFile.setFileSize(""+downFile.getDownloadEntity().getFileSize());
               TrStatic.uploadFileSize(downFile);
               try {
                   AppConfig.db.replace(downFile);
               } catch (DbException e) {
                   e.printStackTrace();
               }
            }
            if (downFile.getDownloadEntity().getFileSize() == 0 && downloadEntity.getState() == DownloadEntity.STATE_COMPLETE) {
                String filePath=downloadEntity.getFilePath();
                downFile.setFileSize(""+TrStatic.getFileSize(new File(filePath)));
                TrStatic.uploadFileSize(downFile);
                try {
                    AppConfig.db.replace(downFile);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        progressTv.setText("");
             
       
        
        // The stored size is a string. A value that won't parse as a long is reported with the
        // row's mId and fun and shown as "--".
        String sz="--";
        if(!StringUtils.isEmpty(downFile.getFileSize())){
             try {
                 sz=TrStatic.formatFileSize(Long.parseLong(downFile.getFileSize()));
             }catch (Exception e){
                 TrStatic.reportError("long转换出错","downFile.getFileSize"+ downFile.getFileSize()+"///__mId:"+ downFile.getmId()+"///__fun:"+downFile.getFun(),e);
                 sz="--";
             }

        }

        holder.setText(R.id.totalKb,sz);
        // The status text set here is read back by the row's click handler, so changing these
        // strings changes what a tap does.
        switch (downloadEntity.getState()) {
            case DownloadEntity.STATE_FAIL:
                stateView.setText("下载出错");
                TrStatic.loadResourceImage(stateIv,R.drawable.error);
                break;
            // Completed rows hide the controller, progress and status views; max 1 with progress 1
            // draws a full bar if the bar is shown again.
            case DownloadEntity.STATE_COMPLETE:
                if(StringUtils.isEmpty(downFile.getFileSize())){
                    downFile.setFileSize(""+downFile.getDownloadEntity().getFileSize());
                }
                progressBar.setMax(1);
                progressBar.setProgress(1);
                stateView.setText(R.string.tasks_manager_demo_status_play);
                holder.getView(R.id.down_controler).setVisibility(View.GONE);
                stateView.setText(R.string.tasks_manager_demo_status_completed);
                stateView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressTv.setVisibility(View.GONE);
                percentTv.setVisibility(View.GONE);
                break;
            case DownloadEntity.STATE_STOP: // 停止下载
                stateView.setText("继续");
                TrStatic.loadResourceImage(stateIv,R.drawable.play_white);
                break;
            case DownloadEntity.STATE_WAIT: // 等待下载
                stateView.setText("等待下载");
                TrStatic.loadResourceImage(stateIv,R.drawable.pause_white);
                break;
            case DownloadEntity.STATE_RUNNING: // 下载中
                stateView.setText("暂停");
                TrStatic.loadResourceImage(stateIv,R.drawable.pause_white);

                // Speed is shown as FileSizeUtil's text followed by "/s" only when it is above
                // zero; otherwise the label is blank.
                long speed = downFile.getDownloadEntity().getSpeed();
                String msg="";
                if(speed>0){
                    msg=String.format("%s/s", FileSizeUtil.format(speed));
                }
                progressTv.setVisibility(View.VISIBLE);
                percentTv.setVisibility(View.VISIBLE);
                progressTv.setText(msg);
                break;
            case DownloadEntity.STATE_PRE: // 预处理
                stateView.setText("连接中...");
                TrStatic.loadResourceImage(stateIv,R.drawable.pause_white).setVisibility(View.GONE);
                break;
            case DownloadEntity.STATE_POST_PRE: // 预处理完成
                stateView.setText("连接中...");
                TrStatic.loadResourceImage(stateIv,R.drawable.pause_white).setVisibility(View.GONE);
                break;
            case DownloadEntity.STATE_CANCEL: // 删除
                stateView.setText("已删除...");
                TrStatic.loadResourceImage(stateIv,R.drawable.pause_white).setVisibility(View.GONE);
                break;
            default:
                stateView.setText("");
                break;
        }
    }
   
    /**
     * Registers this activity with Aria before the views and adapter are created; refreshList and
     * updateMemoryInfo both check for a missing adapter or label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_video);
        Minit(VideoDownActivity.this,true);
        Aria.download(this).register();
        TrStatic.setupToolbar(thisActivity, R.id.toolbar, true, "我的视频下载").inflateMenu(R.menu.down_menu);

        leaveMemoryTv = findViewById(R.id.leave_memory);
        usedMemoryTv = findViewById(R.id.used_memory);
        usedMemoryTv.setVisibility(View.GONE);
        memoryWarnTv = findViewById(R.id.memory_warn);
        remindTv = findViewById(R.id.remind);
       
        //增加默认存储路径
        downloadPath = TrStatic.downVideoDir;


        WrapRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // The adapter starts with the current, still empty list. onStart later replaces downFiles,
        // and refreshList passes the new list in with setData.
        adapter = new BaseRecyclerAdapter(downFiles) {

            @Override
            protected int getLayoutId(final Object item) {
                return getLayoutRes((DownFile) item);
            }
            @Override
            protected void bindData(ViewHolder holder, List payloads, Object item, int position, int viewType) {
                bindItem(holder, payloads, (DownFile) item, position, viewType);
            }

            protected int getLayoutRes(DownFile item) {
                return R.layout.item_tasks_manager;
            }

            protected void bindItem(final ViewHolder holder, List payloads, final DownFile file, int position, int viewType) {
                holder.setIsRecyclable(false); // 避免item刷新时闪动
                final TextView statusTv = (TextView) holder.getView(R.id.task_status_tv);
                // What a tap does depends on the status label: "暂停", "连接中..." and "等待下载" stop the
                // task, "继续" and "下载出错" restart it, and any other text tries to play.
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String status = ((TextView) holder.getView(R.id.task_status_tv)).getText().toString();
                        // A row with no entity gets past this check only with status "下载异常", which
                        // falls into the restart branch, so the play branch below always has an
                        // entity.
                        if (!"下载异常".equals(status) && file.getDownloadEntity() == null) {
                            TrStatic.toast("下载有问题，请删除后重新下载");
                            return;
                        }
                        if ("下载中...".equals(status) || "连接中...".equals(status) || "等待下载".equals(status) || "暂停".equals(status)) {
                            //停止下载
                            Aria.download(thisActivity).load(file.getTaskId()).stop();
                            TrStatic.toast("已暂停");
                        } else if ("已暂停".equals(status) || "继续".equals(status) || "下载出错".equals(status) || "下载异常".equals(status)) {
                            //启动下载
                            DownFile copy = (DownFile) TrStatic.convertObject(file, DownFile.class);
                            copy.setDownloadEntity(null);
                            startDownService(copy);
                            statusTv.setText("连接中...");
                            TrStatic.toast("开始下载");
                        } else {
                            if (file.getDownloadEntity().getState() != DownloadEntity.STATE_COMPLETE) {
                                TrStatic.toast("下载中暂时不能播放");
                            } else {
                                RemenBean remenBean = new RemenBean();
                                remenBean.setmId(file.getmId());
                                // Rows without a parent id use their own mId as the parent.
                                if (StringUtils.isEmpty(file.getParentMId())) {
                                    remenBean.setParentMId(file.getmId());
                                } else {
                                    remenBean.setParentMId(file.getParentMId());
                                }
                                remenBean.setvIndex(file.getvIndex());
                                remenBean.setTitle(file.getTitle());
                                remenBean.setCoverImg(file.getCoverImg());
                                remenBean.setFrom(file.getFromWhere());
                                remenBean.setStatus("离线");
                                remenBean.setDetailType(file.getDetailType());
                                // detailType "haokan" opens openHaokanVideo; every other type goes
                                // to openVideo.
                                if ("haokan".equals(remenBean.getDetailType())) {
                                    AppConfig.app.videoNavigator.openHaokanVideo(remenBean);
                                } else {
                                    AppConfig.app.videoNavigator.openVideo(remenBean);
                                }
                            }
                        }
                    }
                });

                holder.setText(R.id.task_name_tv, file.getTitle());
                if(file.getCoverImg()!=null){
                    holder.loadImage(R.id.coverImg, file.getCoverImg(), thisActivity);
                }
                holder.getView(R.id.task_action_btn_del).setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 deleteFile(file);
                             }
                         });
                          // Right padding is reset to 0 before edit mode adds 50 dp, so repeated
                          // binds end at 50 dp instead of growing.
                          LinearLayout wrapLy=(LinearLayout)holder.getView(R.id.right_wrap);
                        holder.getView(R.id.task_action_btn_del).setVisibility(View.GONE);
                        wrapLy.setPadding(wrapLy.getPaddingLeft(),wrapLy.getPaddingTop(),TrStatic.dpToPx(0),wrapLy.getPaddingBottom());
                        if(editMode){
                            holder.getView(R.id.task_action_btn_del).setVisibility(View.VISIBLE);
                            wrapLy.setPadding(wrapLy.getPaddingLeft(),wrapLy.getPaddingTop(),wrapLy.getPaddingRight()+TrStatic.dpToPx(50),wrapLy.getPaddingBottom());
                        }

                // The "- -" placeholder stays if the size is empty or won't parse. bindTaskItem
                // overwrites this text when the row has an entity.
                try {
                    String sz = "- -";
                    if (!StringUtils.isEmpty(file.getFileSize())){
                        sz=TrStatic.formatFileSize(Long.parseLong(file.getFileSize()));
                    }
                    holder.setText(R.id.totalKb, sz);
                }catch (Exception e){

                }
                if (file.getDownloadEntity() != null) {
                    bindTaskItem(holder, file);
                } else {
                    ((TextView) holder.getView(R.id.task_status_tv)).setText("下载出错");
                    TrStatic.loadResourceImage((ImageView) holder.getView(R.id.task_status_img), R.drawable.error);
                }

            }
        };

        recyclerView.setAdapter(adapter);
        //refreshLayout
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both disabled, so the gestures that trigger the
        // listener below are turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                pageNo = 1;
                lastRefreshTime=System.currentTimeMillis();
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) {
                            refreshlayout.finishLoadMoreWithNoMoreData();

                        }
                        pageNo++;
                    }
                }, 0);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.down_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The delete icon enters edit mode and the cancel item leaves it. invalidateOptionsMenu makes
     * onPrepareOptionsMenu swap which item is visible, and refreshView redraws the rows with or
     * without delete buttons.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.ic_why) {
            editMode=true;
            invalidateOptionsMenu();
            refreshView();

        }else if (id == R.id.action_settings) {
            editMode=false;
            invalidateOptionsMenu();
             refreshView();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Exactly one of the two items is visible, chosen by editMode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.ic_why).setIcon(R.drawable.del);
        menu.findItem(R.id.action_settings).setTitle("取消");
        menu.findItem(R.id.action_settings).setVisible(editMode);
        menu.findItem(R.id.ic_why).setVisible(!editMode);
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    protected void onResume() {
        pageNo = 1;
        super.onResume();
    }
    /**
     * Loads the rows synchronously now and again after 2000 ms on an xUtils task; the second load
     * is skipped once isRunning is false. Only the first load can show the empty-list toast.
     */
    @Override
    protected void onStart() {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
              if(!isRunning)return;
              downFiles = loadDownFiles();
              refreshView();
            }
        }, 2000);
        downFiles = loadDownFiles();
        if (downFiles.size() == 0) {
            TrStatic.showToastAsync("你还没有下载视频哦");
        }
        refreshView();
        super.onStart();
    }

}
