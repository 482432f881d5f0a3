/*
 * Gives every screen shared plumbing. onCreate copies the launch extras and reads mId and fun.
 * Subclasses then call Minit after setContentView to find an optional title_text view and register
 * for EventBus. Messages sent from any thread reach doHandler on the main thread, but only while
 * the activity runs. onDestroy unregisters, drops pending messages and dismisses the loading
 * popup. Storage access goes through canDownLoad and canDownLoadCallBack, and privacy consent goes
 * through showPrivacy and a listener.
 */
package com.example.threelibrary;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.SimpleResult;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;
import org.xutils.http.RequestParams;

/**
 * The app's base activity: launch extras, a title bar, a main-thread message handler, EventBus
 * events, a loading popup, the storage permission and the privacy consent.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code that links onRequestPermissionsResult back to canDownLoad; results for other
     * codes are ignored here.
     */
    private static final int STORAGE_REQUEST = 1101;

    public Activity thisActivity;
    public Context context;
    /** The launch extras, never null after onCreate. */
    public Bundle paramBundle;
    /** True from onCreate until onDestroy. */
    public boolean isRunning;
    public String mId;
    public int fun;
    public String titleBar;
    public TextView title_text;
    /** Set before Minit to receive EventBus events in onEvent/doEvent. */
    public boolean hasEvenBus;
    public boolean barInit;
    public DbManager dbBook;
    public LoadingPopupView loading;
    private String permissionReason;

    /**
     * Bound to the main looper, so messages sent from worker threads are handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after onDestroy is dropped instead of reaching a destroyed
            // screen.
            if (isRunning) doHandler(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        context = this;
        isRunning = true;
        // A launch without extras gets an empty Bundle, so later lookups return null or 0 instead
        // of throwing.
        paramBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mId = paramBundle.getString("mId");
        // getInt gives 0 when fun is absent.
        fun = paramBundle.getInt("fun");
        // Built once per activity; subclasses show it, and onDestroy dismisses it.
        loading = new XPopup.Builder(this).asLoading("加载中");
    }

    public void Minit(Activity activity) {
        Minit(activity, false);
    }

    /** Binds the activity; with showTitle the title bar shows titleBar. Registers for events if hasEvenBus. */
    public void Minit(Activity activity, boolean showTitle) {
        thisActivity = activity;
        // Looked up by name so layouts without a title_text view still work; getIdentifier returns
        // 0 then, and the instanceof check also skips a view of another type.
        int titleId = getResources().getIdentifier("title_text", "id", getPackageName());
        if (titleId != 0 && findViewById(titleId) instanceof TextView) {
            title_text = findViewById(titleId);
            // The text is set only when showTitle is true and titleBar is non-null, so titleBar
            // must be assigned before Minit.
            if (showTitle && titleBar != null) title_text.setText(titleBar);
        }
        // onStart registers too, which covers hasEvenBus being set after Minit; the isRegistered
        // check makes repeat calls harmless.
        registerEvents();
    }

    public void initFunActivity(Activity activity) {
        Minit(activity, false);
    }

    private void registerEvents() {
        if (hasEvenBus && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerEvents();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        // Checks registration rather than hasEvenBus, since registering may have happened in Minit
        // or in onStart.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // A null token removes every pending message and callback of this handler.
        handler.removeCallbacksAndMessages(null);
        if (loading != null) loading.dismiss();
        super.onDestroy();
    }

    public void initStatusBar() {
        steepStatusBar();
    }

    /** Draws the screen under a translucent status bar. */
    public void steepStatusBar() {
        // Lets the content draw under the status bar; barInit records that this was done.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        barInit = true;
    }

    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    public TextView findTextView(int id) {
        return findViewById(id);
    }

    public TextView findTextView(int id, String text) {
        TextView view = findViewById(id);
        // The id must exist in the layout, otherwise setText throws a NullPointerException.
        view.setText(text);
        return view;
    }

    public LinearLayout getLinearLayout(int id) {
        return findViewById(id);
    }

    public String getParamString(String key) {
        return paramBundle.getString(key);
    }

    /** A request to url carrying the signed-in user (createRequest adds the uuid). */
    public RequestParams getDParams(String url) {
        return TrStatic.createRequest(url);
    }

    public void goback(View view) {
        finish();
    }

    // ---- messages and events ----

    /** Thread-safe: doHandler gets the message on the main thread. */
    public void sendMsg(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendMsg(int what, Object obj) {
        // obj reaches doHandler as msg.obj; obtainMessage takes the Message from the shared pool.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void doHandler(Message msg) {
    }

    public void sendEvent(int code) {
        sendEvent(code, null);
    }

    public void sendEvent(int code, Object data) {
        // Goes to every registered subscriber of EventMessage, including other screens that set
        // hasEvenBus and the AppConfig instance.
        EventBus.getDefault().post(new EventMessage().setCode(code).setData(data));
    }

    @Subscribe
    public void onEvent(EventMessage eventMessage) {
        doEvent(eventMessage);
    }

    public void doEvent(EventMessage eventMessage) {
    }

    public void dobusiness(Context context, int what) {
    }

    /** A fragment for a frame number that the host does not know itself; none by default. */
    public Fragment getForFragment(int frame, Bundle bundle) {
        return null;
    }

    // ---- storage permission ----

    /** Calls canDownLoadCallBack once storage may be written; reason is shown when it is refused. */
    public void canDownLoad(String reason) {
        permissionReason = reason;
        // From API 29 no request is made and the callback runs at once; below that it runs at once
        // only when the permission is already granted.
        if (Build.VERSION.SDK_INT >= 29 || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            canDownLoadCallBack();
        } else {
            // The answer arrives in onRequestPermissionsResult under STORAGE_REQUEST.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    public void canDownLoadCallBack() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_REQUEST) return;
        // An empty result array, as after an interrupted request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            canDownLoadCallBack();
        } else {
            // Shows the reason passed to the most recent canDownLoad call.
            TrStatic.toast(permissionReason);
        }
    }

    // ---- navigation and services ----

    public void startActivityByAnim(Intent intent, int in, int out) {
        startActivity(intent);
        // Has to follow startActivity so the animations apply to that transition.
        overridePendingTransition(in, out);
    }

    public void startActivityByAnim(Intent intent, View sharedView, String sharedTransitionName, int in, int out) {
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, sharedView, sharedTransitionName).toBundle());
    }

    /** Starts the music service on a play list: its source, page, type, keyword, product and start index. */
    public void startService(String from, int page, String type, String keyword, String productName, int index) {
        Intent intent = new Intent(this, com.daldanor.baobaoriji.service.MusicService.class);
        intent.putExtra("from", from);
        intent.putExtra("page", page);
        intent.putExtra("type", type);
        intent.putExtra("keyword", keyword);
        intent.putExtra("productName", productName);
        intent.putExtra("index", index);
        // Starts the service or, if it already runs, delivers a new onStartCommand to the same
        // instance.
        startService(intent);
    }

    /** The keep-alive service of the device build; none under this host. */
    public void startDog() {
    }

    /** The video cache proxy of the device build; videos play from their URL under this host. */
    public void startVideoCache() {
    }

    // ---- privacy consent ----

    /** Shows the privacy dialog; accepting stores the consent and starts what waits for it. */
    public void showPrivacy() {
        showPrivacy(result -> {
            // Code 999991 is posted only when the user accepts, for subscribers waiting on
            // consent.
            if (result.getCode() == 1) TrStatic.postEvent(999991);
        });
    }

    /**
     * Shows the privacy dialog. Accept stores the consent under "friendsMessage" and answers code 1;
     * decline stores nothing, answers code 0 and leaves the app.
     */
    public void showPrivacy(TrStatic.OnCommonListener listener) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        // Not cancelable, so neither back nor a tap outside can close it without a choice.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // The consent marker is stored before the listener runs, so the listener already sees
            // it.
            AppConfig.spUtil.putString("friendsMessage", "1");
            dialog.dismiss();
            listener.callback(new SimpleResult().setCode(1));
        });
        dialog.findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.callback(new SimpleResult().setCode(0));
            // Runs after the listener, so the listener still sees a live activity.
            finish();
        });
        dialog.show();
    }

    /** The music service while it runs, else null. */
    public com.daldanor.baobaoriji.service.MusicService musicService = com.daldanor.baobaoriji.service.MusicService.getRunning();

    public com.allen.library.SuperTextView findSuperTextView(int id) {
        return findViewById(id);
    }

    /** Runs a stopped or failed download's Aria task again. */
    public void startDownService(com.example.threelibrary.database.down.DownFile downFile) {
        // Looks the task up by its Aria task id and resumes it.
        com.arialyy.aria.core.Aria.download(this).load(downFile.getTaskId()).resume();
    }

    /** The screen's title bar, for screens that have one. */
    public com.example.threelibrary.view.title.CommonTitleBar commonTitleBar;
}
