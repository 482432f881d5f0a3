/*
 * Lists the current user's downloaded music (DownFile rows with category "4") from the app
 * database and shows each row's live Aria download state, letting the user pause, resume, play or
 * delete it. onStart loads the rows and attaches each one's Aria DownloadEntity, and refreshList
 * then posts the list into the adapter and, through refreshMsg and doHandler, updates the storage
 * readout. Aria callbacks, arriving after onCreate registers with Aria, swap in fresh entities and
 * call refreshList again. bindProgress writes a status text per row that the row's click handler
 * reads back to pick an action, and the showDelete flag, toggled from the menu, decides whether
 * delete buttons appear.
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

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.FileSizeUtil;
import com.example.threelibrary.util.StorageUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import loader.XimaLoader;
import adapter.BaseRecyclerAdapter;
import adapter.ViewHolder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.ex.DbException;
import org.xutils.x;

public class Mp3DownActivity extends BaseActivity {
    /**
     * Static, so shared by every instance; setupOldDownEntry fills both after a 200 ms delay, and
     * a non-empty list reveals the old-downloads entry.
     */
    private static XimaLoader oldMp3Loader;
    private static List oldMp3List;
    private BaseRecyclerAdapter adapter;
    public RefreshLayout refreshLayout;
    /**
     * Bound in onCreate; refreshMemoryInfo checks leaveMemory for null so it does nothing before
     * then.
     */
    public TextView usedMemory,leaveMemory,memoryWarn,remind;
    public String downDir;
    /**
     * Rows shown by the adapter; onStart replaces this list object, and refreshList hands
     * whichever list is current to the adapter through setData.
     */
    List<DownFile> downFiles = new ArrayList<>();
    /**
     * Reset to 1 by onResume and pull-to-refresh, and raised by one on each load-more.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Overwritten with the current time on each pull-to-refresh.
     */
    long lastRefreshTime = 1642990058354L;
    /**
     * True while the menu's delete mode is on; read by bindItemView for the delete button and by
     * onPrepareOptionsMenu for which menu item shows.
     */
    public boolean showDelete=false;
    /**
     * Message code sent by refreshList and matched in doHandler to refresh the storage readout.
     */
    public final int refreshMsg = 2;

    /**
     * Makes the row at position the only selected one and, if it was not selected already, starts
     * playback of the whole list from it.
     */
    public void playItem(int position){

        // Positions past the end return without change; a negative position is not caught here.
        if(downFiles.size() <= position)return;
        int selected = -1;
        // Clears every other selected row and remembers the last selected index. Example: row 2
        // selected, position 0: row 2 is cleared and redrawn, selected becomes 2, and since 2
        // differs from 0 row 0 is selected and playback starts; tapping row 0 again leaves
        // selected at 0 and nothing restarts.
        for (int i = 0; i < downFiles.size() ; i++) {
            if (downFiles.get(i).isSelected()){
                if(position != i){
                    downFiles.get(i).setSelected(false);
                    adapter.refreshItem(downFiles,i);
                }
                selected = i;
            }
        }
        if(selected != position){
            downFiles.get(position).setSelected(true);
            // One XimaMp3 per row in list order, so the cached position still indexes the tapped
            // row.
            List list = new ArrayList();
            for(final DownFile s:downFiles){
                XimaMp3 mp3 = new XimaMp3();
                // The local file path goes into the play URL field; duration and play count are
                // set to fixed values rather than read from the row.
                mp3.setPlayUrl64(s.getPath());
                mp3.setTitle(s.getTitle());
                mp3.setDuration(0);
                mp3.setCoverLarge(s.getCoverImg());
                mp3.setCoverMiddle(s.getCoverImg());
                mp3.setPlaytimes(9876);
                mp3.setmId(s.getmId());
                mp3.setFromWhere(s.getFromWhere());
                // Category is stored as a string; queryDownFiles only loads "4", and a non-numeric
                // value would throw NumberFormatException here.
                mp3.setMp3Type(Integer.parseInt(s.getCateGory()));
                list.add(mp3);
            }
            // The list and start index are cached in TrStatic before startService is called with
            // the same position.
            TrStatic.cacheList(list);
            TrStatic.cacheInt(position);
            startService("down", page, "ximaMp3", "", TrStatic.productName,position);
            // Redraws the newly selected row.
            adapter.refreshItem(downFiles,position);
        }
    }

    /**
     * Shows free storage and reveals the low-space warning below 209715200 bytes (200 × 1024 ×
     * 1024, so 200 MiB).
     */
    public void refreshMemoryInfo() {
        if(leaveMemory!=null) {
            leaveMemory.setText("剩余空间：" + TrStatic.formatFileSize(StorageUtil.availableSpace()));
            if(StorageUtil.availableSpace() < 209715200L){
                memoryWarn.setVisibility(View.VISIBLE);
            }
            // Used space is the size of downDir, set in onCreate; that view is hidden in onCreate,
            // so the text is filled but not seen.
            usedMemory.setText("已用空间：" + TrStatic.formatFileSize(TrStatic.getDirSize(new File(downDir))));
        }
    }

    /**
     * Removes the row from the list and the database, cancels its Aria task, then refreshes. If
     * the database delete throws, the row is already gone from the list, the cancel is skipped and
     * refreshList still runs.
     */
    public void deleteTask(DownFile downFile) {
        try {
            downFiles.remove(downFile);
            AppConfig.db.delete(downFile);
            Aria.download(thisActivity).load(downFile.getTaskId()).cancel(true);
        } catch (DbException e) {
            e.printStackTrace();
        }
        refreshList();
    }

    /**
     * Loads the current user's category "4" rows ordered by created_at descending, then attaches
     * each row's Aria entity.
     */
    public List queryDownFiles(){
        List files = new ArrayList<>();
        try {
            files = AppConfig.db.selector(DownFile.class).where("uuid","=",TrStatic.getUuid()).and("cateGory","=","4").orderBy("created_at",true).findAll();
            // findAll may give null when nothing matches; an empty list keeps callers' size()
            // calls from throwing.
            if(files==null) files = new ArrayList<>();
            for(DownFile downFile:(List<DownFile>)files){
                DownloadEntity downloadEntity = new DownloadEntity();
                // Rows with taskId 0 get no entity attached; the click handler then asks the user
                // to delete and retry, and bindProgress is skipped for them.
                if(downFile.getTaskId()!=0) {
                    downloadEntity = Aria.download(this).getDownloadEntity(downFile.getTaskId());
                    downFile.setDownloadEntity(downloadEntity);
                }
            }
        } catch (DbException e) {
            // On a database error the empty list created above is returned.
            e.printStackTrace();
        }
        return files;
    }
    static void setOldMp3Loader(XimaLoader oldMp3Loader) {
        Mp3DownActivity.oldMp3Loader = oldMp3Loader;
    }
    static void setOldMp3List(List oldMp3List) {
        Mp3DownActivity.oldMp3List = oldMp3List;
    }

    /**
     * These static accessors let the anonymous listeners below read and write this instance's
     * fields through an explicit reference.
     */
    static BaseRecyclerAdapter getAdapter(Mp3DownActivity mp3DownActivity) {
        return mp3DownActivity.adapter;
    }

    static boolean isLoading(Mp3DownActivity mp3DownActivity) {
        return mp3DownActivity.loading;
    }

    static int getPage(Mp3DownActivity mp3DownActivity) {
        return mp3DownActivity.page;
    }

    static void setPage(Mp3DownActivity mp3DownActivity, int page) {
        mp3DownActivity.page = page;
    }
    static XimaLoader getOldMp3Loader() {
        return oldMp3Loader;
    }

    static List getOldMp3List() {
        return oldMp3List;
    }


    /**
     * Reveals the old-downloads entry 200 ms later when the old loader returns a non-empty list;
     * the click listener is attached at once, whatever the entry's visibility.
     */
    public void setupOldDownEntry(){
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the load when the activity is no longer running by the time the delay
                // ends.
                if (isRunning){
                    setOldMp3Loader(new XimaLoader(thisActivity));
                    setOldMp3List((List)getOldMp3Loader().load());
                    if(Mp3DownActivity.getOldMp3List()!=null&&Mp3DownActivity.getOldMp3List().size()>0){
                        Mp3DownActivity.this.findViewById(R.id.old_down_mp3).setVisibility(View.VISIBLE);
                    }
                }
            }
        },200);
        findViewById(R.id.old_down_mp3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openOldMp3Down();
            }
        });
    }

    /**
     * The adapter update goes through runOnUiThread, so callers off the UI thread still touch
     * views only there. The posted task reads downFiles when it runs, so a list replaced in
     * between is the one shown.
     */
    public void refreshList() {
        sendMsg(refreshMsg);
        if(adapter!=null) runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getAdapter(Mp3DownActivity.this)!=null) getAdapter(Mp3DownActivity.this).setData(downFiles);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede every findViewById below, and setupOldDownEntry needs the
        // layout in place too.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_video);
        Minit(this,true);
        //注册 DownloadReceiver
        Aria.download(this).register();
        TrStatic.setupToolbar(thisActivity,R.id.toolbar,true,"我的音乐下载").inflateMenu(R.menu.down_menu);
        leaveMemory = (TextView)findViewById(R.id.leave_memory);
        usedMemory = (TextView)findViewById(R.id.used_memory);
        // The used-space line is hidden, though refreshMemoryInfo still fills its text.
        usedMemory.setVisibility(View.GONE);
        memoryWarn = (TextView)findViewById(R.id.memory_warn);
        remind = (TextView)findViewById(R.id.remind);
        downDir = TrStatic.downVideoDir;
        setupOldDownEntry();
        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Built on the initial empty list; refreshList later supplies the real rows through
        // setData. Every row uses the same task layout.
        adapter = new BaseRecyclerAdapter<DownFile>(downFiles) {
            @Override
            protected int getLayoutId(DownFile item) {
                return layoutFor(item);
            }

            @Override
            protected void bindItem(final ViewHolder holder, List payloads, final DownFile item, final int position, int viewType) {
                bindItemView(holder, payloads, item, position, viewType);
            }

            protected int layoutFor(DownFile input) {
                return R.layout.item_tasks_manager;
            }

            protected void bindItemView(final ViewHolder holder, List payloads, final DownFile item, final int position, int type) {
                final TextView statusTv = (TextView) holder.findView(R.id.task_status_tv);
                holder.findView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row whose Aria entity could not be attached cannot be controlled, so
                        // the user is told to delete and download again.
                        if(item.getDownloadEntity()==null) {
                            TrStatic.toast("下载有问题，请删除后重新下载");
                            return;
                        }
                        // The click action depends on the status text bindProgress last set. That
                        // text names the action offered: "暂停" shows while running, and
                        // "继续" or "下载出错" show when stopped or failed. Any change to those strings
                        // must be mirrored here.
                        String status = ((TextView) holder.findView(R.id.task_status_tv)).getText().toString();
                        if("下载中...".equals(status)||"连接中...".equals(status)||"等待下载".equals(status)||"暂停".equals(status)){
                            Aria.download(thisActivity).load(item.getTaskId()).stop();
                            TrStatic.toast("已暂停");
                        }else if("已暂停".equals(status)||"继续".equals(status)||"下载出错".equals(status)){
                            // Resumes by sending a copy of the row, with its entity cleared, to
                            // startDownService. The status text becomes "连接中..." at once, so a
                            // second tap before the next rebind falls into the stop branch above.
                            DownFile copy = (DownFile) TrStatic.convertObject(item, DownFile.class);
                            copy.setDownloadEntity(null);
                            startDownService(copy);
                            statusTv.setText("连接中...");
                            TrStatic.toast("开始下载");
                        }else{
                            // Only a completed download may play.
                            if (item.getDownloadEntity().getState() != DownloadEntity.STATE_COMPLETE) {
                                // Rows reach this branch with the completed text, "已删除...", an
                                // empty status or any other text; only a complete entity plays.
                                TrStatic.toast("下载中暂时不能播放");
                            }else{
                                // playItem caches the playlist before the player screen opens.
                                playItem(position);
                                ActivityNavigator.openMp3();
                            }
                        }
                    }
                });
                holder.setText(R.id.task_name_tv, item.getTitle());
                if (item.getCoverImg() != null) {
                    holder.loadImage(R.id.coverImg, item.getCoverImg(), thisActivity);
                }
                // The listener is set on every bind, but the button is visible only in delete
                // mode.
                holder.findView(R.id.task_action_btn_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTask(item);
                    }
                });
                LinearLayout rightWrap = (LinearLayout) holder.findView(R.id.right_wrap);
                // Holders are recycled, so the button is hidden and the right padding reset to 0
                // first; otherwise a row last bound in delete mode would keep its button and gain
                // another 50 dp on each bind. With showDelete the padding becomes 0 + 50 dp.
                holder.findView(R.id.task_action_btn_del).setVisibility(View.GONE);
                rightWrap.setPadding(rightWrap.getPaddingLeft(),rightWrap.getPaddingTop(), TrStatic.dpToPx(0),rightWrap.getPaddingBottom());
                if(showDelete){
                    holder.findView(R.id.task_action_btn_del).setVisibility(View.VISIBLE);
                    rightWrap.setPadding(rightWrap.getPaddingLeft(),rightWrap.getPaddingTop(), rightWrap.getPaddingRight()+TrStatic.dpToPx(50),rightWrap.getPaddingBottom());
                }
                try {
                    // File size is stored as a byte-count string; an empty value shows "- -", and
                    // a parse failure leaves the recycled view's previous text. bindProgress
                    // overwrites this when the row has an entity.
                    String totalKb = StringUtils.isEmpty(item.getFileSize()) ? "- -" : TrStatic.formatFileSize(Long.parseLong(item.getFileSize()));
                    holder.setText(R.id.totalKb, totalKb);
                } catch (Exception e) {
                }

                // Rows without an entity skip the progress section entirely.
                if(item.getDownloadEntity()!=null){
                    bindProgress(holder,item);
                }

            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both switched off, so the listener below runs only if
        // they are enabled elsewhere.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                setPage(Mp3DownActivity.this, 1);
                lastRefreshTime = System.currentTimeMillis();
                // Finishes at once with the failure flag; the rows are not reloaded here.
                refreshLayout.finishRefresh(false);
            }
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isLoading(Mp3DownActivity.this)) refreshLayout.finishLoadMore();
                        // The page counter rises on every load-more, whether or not loading is
                        // set.
                        setPage(Mp3DownActivity.this, getPage(Mp3DownActivity.this) + 1);
                    }
                }, 0);
            }
        });
    }
    /**
     * Renders a row's progress and status from its Aria entity; callers must ensure the entity is
     * not null. The status text set here is what the row's click handler reads to choose pause,
     * resume or play.
     */
    public void bindProgress(ViewHolder holder, DownFile downFile) {
        DownloadEntity downloadEntity = downFile.getDownloadEntity();
        ProgressBar   taskPb        = (ProgressBar) holder.findView(R.id.task_pb);
        TextView percentNum = (TextView) holder.findView(R.id.percent_num);
        taskPb.setMax(100);
        // A positive percent is written into the row and saved; at 0 the last saved percent is
        // kept. Example: an entity at 37 stores "37", sets the bar to 37 of 100 and shows "37%".
        if(downFile.getDownloadEntity().getPercent()>0){
            downFile.setPercent("" + downFile.getDownloadEntity().getPercent());
            try {
                AppConfig.db.update(downFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(downFile.getPercent())) {
            taskPb.setProgress(Integer.parseInt(downFile.getPercent()));
            percentNum.setText(downFile.getPercent() + "%");
        }
        TextView taskStatusTv = (TextView) holder.findView(R.id.task_status_tv);
        ImageView taskStatusImg = (ImageView) holder.findView(R.id.task_status_img);
        TextView progressTv = (TextView) holder.findView(R.id.progress_tv);
        holder.findView(R.id.task_status_img).setVisibility(View.VISIBLE);
        holder.findView(R.id.down_controler).setVisibility(View.VISIBLE);
        taskStatusTv.setVisibility(View.VISIBLE);
        taskStatusTv.setVisibility(View.VISIBLE);
        taskPb.setVisibility(View.VISIBLE);
        percentNum.setVisibility(View.VISIBLE);
        progressTv.setVisibility(View.GONE);
        // Fills a missing file size once: from the entity when it reports a size, else, for a
        // completed download with size 0, from the file on disk. Either value is uploaded and
        // saved with replace. Example: entity size 5242880 stores "5242880".
        if(StringUtils.isEmpty(downFile.getFileSize())){
            if(downFile.getDownloadEntity().getFileSize()!=0&&StringUtils.isEmpty(downFile.getFileSize()))
            {
                downFile.setFileSize(""+downFile.getDownloadEntity().getFileSize());
                TrStatic.uploadFileSize(downFile);
                try {
                    AppConfig.db.replace(downFile);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            // Runs only when the entity size is 0, so at most one of the two branches fills the
            // size.
            if(downFile.getDownloadEntity().getFileSize()==0&&downloadEntity.getState()==DownloadEntity.STATE_COMPLETE){
                String filePath = downloadEntity.getFilePath();
                File file = new File(filePath);
                downFile.setFileSize(""+TrStatic.getFileSize(file));
                TrStatic.uploadFileSize(downFile);
                try {
                    AppConfig.db.replace(downFile);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        progressTv.setText("");
        String progressTvStr = "";
        // Parsed as bytes; this form shows "--" where bindItemView shows "- -".
        String totalKb = StringUtils.isEmpty(downFile.getFileSize()) ? "--" : TrStatic.formatFileSize(Long.parseLong(downFile.getFileSize()));
        holder.setText(R.id.totalKb, totalKb);
        // Each state sets the status text the click handler matches: running shows "暂停" (a tap
        // stops), stopped shows "继续" and failed shows "下载出错" (a tap resumes).
        switch (downloadEntity.getState()) {
            case DownloadEntity.STATE_FAIL:
                taskStatusTv.setText("下载出错");
                TrStatic.loadResourceImage(taskStatusImg,R.drawable.error);
                break;
            case DownloadEntity.STATE_COMPLETE:
                if (StringUtils.isEmpty(downFile.getFileSize())) {
                    downFile.setFileSize(""+downFile.getDownloadEntity().getFileSize());
                }
                // A 1-of-1 bar is full; it is hidden a few lines below anyway.
                taskPb.setMax(1);
                taskPb.setProgress(1);
                taskStatusTv.setText(R.string.tasks_manager_demo_status_play);
                holder.findView(R.id.down_controler).setVisibility(View.GONE);
                // The text is set twice and the completed string wins; being in neither click
                // list, it routes taps to the play branch.
                taskStatusTv.setText(R.string.tasks_manager_demo_status_completed);
                taskStatusTv.setVisibility(View.GONE);
                taskPb.setVisibility(View.GONE);
                progressTv.setVisibility(View.GONE);
                percentNum.setVisibility(View.GONE);
                break;
            case DownloadEntity.STATE_STOP:
                taskStatusTv.setText("继续");
                TrStatic.loadResourceImage(taskStatusImg,R.drawable.play_white);
                break;
            case DownloadEntity.STATE_WAIT:
                taskStatusTv.setText("等待下载");
                TrStatic.loadResourceImage(taskStatusImg,R.drawable.pause_white);
                break;
            case DownloadEntity.STATE_RUNNING:
                taskStatusTv.setText("暂停");
                TrStatic.loadResourceImage(taskStatusImg,R.drawable.pause_white);
                // Speed text appears only when speed is above 0; otherwise the visible speed line
                // stays empty.
                long speed = downFile.getDownloadEntity().getSpeed();
                if (speed > 0) {
                    progressTvStr = String.format("%s/s", FileSizeUtil.format(speed));
                }
                progressTv.setVisibility(View.VISIBLE);
                percentNum.setVisibility(View.VISIBLE);
                progressTv.setText(progressTvStr);
                break;
            case DownloadEntity.STATE_PRE:
            // Both preparation states show the connecting text, which taps treat as stop; the icon
            // is hidden.
            case DownloadEntity.STATE_POST_PRE:
                taskStatusTv.setText("连接中...");
                TrStatic.loadResourceImage(taskStatusImg,R.drawable.pause_white).setVisibility(View.GONE);
                break;
            case DownloadEntity.STATE_CANCEL:
                // This text matches neither click list, so a tap falls to the play check, which
                // refuses unless complete.
                taskStatusTv.setText("已删除...");
                TrStatic.loadResourceImage(taskStatusImg,R.drawable.pause_white).setVisibility(View.GONE);
                break;
            // Unknown states clear the text, which also routes taps to the play check.
            default:
                taskStatusTv.setText("");
        }
    }



    @Override
    public void doHandler(Message msg) {
        // refreshMsg refreshes storage info; every message, this one included, is still passed to
        // the superclass.
        if(msg.what==refreshMsg){
            refreshMemoryInfo();
        }
        super.doHandler(msg);
    }

    //    下载事件回调
    public void onTaskStart(DownloadTask task) {
    }

    /**
     * Rebinds the rows so the stopped row's status and icon update.
     */
    public void onTaskStop(DownloadTask task) {refreshList();
    }


    public void onTaskCancel(DownloadTask task) {
    }

    /**
     * Shows the same failure toast in either branch; the list is not refreshed here.
     */
    public void onTaskFail(DownloadTask task) {

        if (task != null && task.getDownloadEntity() != null) {
            TrStatic.toast( "下载失败");
        }else{
            TrStatic.toast("下载失败");
        }
    }

    @Override
    protected void onResume() {
        // page goes back to 1 on each return to the foreground.
        page = 1;
        super.onResume();
    }

    public void onNoSupportBreakPoint(DownloadTask task) {
        //该地址服务器不支持断点时回调
        TrStatic.toast("该下载链接不支持断点");
    }



    public void onTaskComplete(DownloadTask task) {

        // Rebinding lets the row show its completed state and record its file size.
        refreshList();
    }

    /**
     * Attaches the running task's fresh entity to every row with the same task id and refreshes
     * once per matching row, so progress and speed text update with each callback.
     */
    public void onTaskRunning(DownloadTask task) {
        DownloadEntity downEntity = task.getDownloadEntity();
        long taskId = downEntity.getId();
        for (DownFile downFile : downFiles) {
            if (downFile.getTaskId() == taskId) {
                downFile.setDownloadEntity(task.getDownloadEntity());
                refreshList();
            }
        }
    }

    @Override
    public void dobusiness(Context context, int what) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.down_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * ic_why turns delete mode on and action_settings turns it off; invalidateOptionsMenu reruns
     * onPrepareOptionsMenu to swap the two items, and refreshList rebinds rows so delete buttons
     * appear or go.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_why) {
            showDelete = true;
            invalidateOptionsMenu();
            refreshList();
        }else if(id == R.id.action_settings){
            showDelete = false;
            invalidateOptionsMenu();
            refreshList();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two items is visible: the delete icon outside delete mode, "取消"
        // inside it.
        menu.findItem(R.id.ic_why).setIcon(R.drawable.del);
        menu.findItem(R.id.action_settings).setTitle("取消");
        menu.findItem(R.id.action_settings).setVisible(showDelete);
        menu.findItem(R.id.ic_why).setVisible(!showDelete);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        // A second load 2000 ms later, only if the activity is still running, replaces the rows
        // and re-attaches current Aria entities.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRunning){
                    downFiles=queryDownFiles();
                    refreshList();
                }
            }
        },2000);
        // The immediate load runs before super.onStart, and the empty-list toast depends on this
        // load alone.
        downFiles=queryDownFiles();
        if(downFiles.size()==0) TrStatic.showToastAsync("没有下载的音乐");
        refreshList();
        super.onStart();
    }
}
