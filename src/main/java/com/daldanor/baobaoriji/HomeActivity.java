/*
 * Main screen: a bottom indicator drives a non-swipeable pager of four tab fragments, plus a
 * publish button, an exit dialog and a weakly held message handler. onCreate runs the setup in
 * order: window feature, base init, stats upload, network init, then the layout, pager and
 * adapter. It ends with a privacy prompt when no consent is stored. onPageSelected records the
 * visible tab in currentPage. Leaving the app goes through onBackPressed, which may open the exit
 * dialog or schedule a process kill. onDestroy sends the final stats upload unless that
 * delayed-kill path has already done so.
 */
package com.daldanor.baobaoriji;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.diary.ui.AlbumPhotoListFragment;
import app.diary.ui.FunFragment;
import user.ProfileFragment;
import user.SettingsFragment;
import push.PushHelper;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.NetworkUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.baobaoriji.service.MusicService;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.lang.ref.WeakReference;

import org.xutils.x;

public class HomeActivity extends BaseActivity {

    private IndicatorViewPager indicatorPager;
    private FixedIndicatorView indicatorView;

    /**
     * Static, so other classes can read it without holding this activity; onCreate sets it to
     * true.
     */
    public static boolean isMainVisible = false;

    /**
     * Updated only by the pager's onPageSelected; it holds the index into the adapter's four tabs.
     */
    private int currentPage = 0;    //当前页面，0,1,2,3
    private final int requestCode = 3301;

    Intent musicIntent;

    public boolean hasUnread = false;
    private View publishView;
    public ImageView messageDot;
    public long lastTime = 0;
    public long startTime = 0;
    /**
     * Built at field initialisation, so it belongs to the thread that constructs the activity.
     */
    private MessageHandler messageHandler = new MessageHandler(this);


    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a destroyed
     * activity in memory. Messages arriving after it has been collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference activityRef;

        public MessageHandler(HomeActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = (HomeActivity) activityRef.get();
            if (activity == null)
                return;
            switch (msg.what) {

                // The dot's visibility mirrors hasUnread at the time the message is handled.
                // INVISIBLE keeps the dot's layout space when it is hidden.
                case 1:    //显示是否有未读消息
                    if (activity.hasUnread) activity.messageDot.setVisibility(View.VISIBLE);
                    else activity.messageDot.setVisibility(View.INVISIBLE);
                    break;

                // The push payload is read from the intent that launched the activity. It is
                // forwarded only when both the extras and the "cn.upush.android.EXTRA" entry are
                // present.
                case 5402://接收到友盟推送内容
                    Bundle bundle = activity.getIntent().getExtras();
                    if (bundle == null) return;
                    String umengBody = bundle.getString("cn.upush.android.EXTRA");
                    if (umengBody == null) return;
                    //如果是从推送过来的
                    PushHelper.openPushExtra(activity, umengBody);
                    break;


            }

        }
    }



    @Override
    public void doEvent(EventMessage em) {

        if (em.getCode() != 10009 && em.getCode() != 100041) {
            em.getCode();
        }

        super.doEvent(em);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {

        // While hasUnread is true, back opens the exit dialog and returns, so none of the exit
        // steps below run.
        if (hasUnread == true) {
            showExitDialog(HomeActivity.this);
            return;
        }
        // With exitMode 1, stats are submitted now and the process is killed 200 ms later if
        // isRunning is still true. onDestroy skips its own submission in this mode for that
        // reason.
        if (AppConfig.exitMode == 1) {//延时退出
            TrStatic.submitStats();

            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRunning)
                        android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 200);
        }

        if (currentPage == 2)
            super.onBackPressed();
        else{
            super.onBackPressed();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView further down, or the
        // no-title setting cannot take effect.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE); //设置窗口特性

        isMainVisible = true;

        hasEvenBus = true;

        startDog();


        Minit(this, true);

        // Initialised with the application context rather than this activity, so TrStatic does not
        // retain the activity.
        TrStatic.init(AppConfig.appContext);



        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);

        setContentView(R.layout.activity_home);
        publishView = findViewById(R.id.home_publish);
        publishView.setOnClickListener(publishClickListener);

        String packname = getPackageName();

        startVideoCache();

        String cpuAbi = TrStatic.getCpuAbi();

        if(cpuAbi.indexOf("x86")>-1){// 模拟器
        }


        TrStatic.uploadSavedTongji();
        TrStatic.uploadTongjiFull();

        musicIntent = new Intent(this, MusicService.class);
        // Initialises NetworkUtil only once per process, even when the home activity is recreated.
        if (!NetworkUtil.isInitialized()) {
            NetworkUtil.initialize(this);
        }

        SViewPager viewPager = findViewById(R.id.tabmain_viewPager);

        indicatorView = findViewById(R.id.tabmain_indicator);
        //点击位于底栏的图标的时候改变颜色
        indicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(getResources().getColor(R.color.main), // 选中时的颜色
                        Color.GRAY)   // 未选中颜色
        );


        // The indicator and the pager are linked here. Tab selection then flows from the indicator
        // to the pager, and the adapter supplies both each page's fragment and its tab view.
        indicatorPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        viewPager.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }

        });


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Swiping is disabled, so pages change only by tapping a tab in the indicator.
        viewPager.setCanScroll(false);
        // 不对内容工作区进行回收利用，页面全生命周期
        viewPager.setOffscreenPageLimit(4);

        //如果未进行隐私协议，则弹出
        if(StringUtils.isEmpty(AppConfig.spUtil.getString("friendsMessage"))){
            showPrivacy();
        }
    }

    @Override
    protected void onDestroy() {
        //如果是退出应用，会在进程杀死前进行最后一次提交
        if (AppConfig.exitMode != 1)
            TrStatic.submitStats();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 底部标签页适配器
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * titles and iconIds are parallel arrays indexed by tab position. getCount() counts titles, so
         * iconIds must be at least as long.
         */
        private String[] titles = {
                "日记列表", "更多内容", "系统消息", "个人信息"};
        /**
         * The order differs from the resource numbering: tab 1 uses maintab_3_selector and tab 2
         * uses maintab_2_selector.
         */
        private int[] iconIds = {R.drawable.maintab_1_selector, R.drawable.maintab_3_selector, R.drawable.maintab_2_selector, R.drawable.maintab_4_selector};
        private LayoutInflater inflater;

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // The application context is used so the inflater does not hold on to this activity.
            inflater = LayoutInflater.from(getApplicationContext());
        }


        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {

            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("showFrameTitle", "true");

            if (position == 0) {
                args.putString("title", "宝宝日记");
                Fragment fragment = new AlbumPhotoListFragment();
                fragment.setArguments(args);
                return fragment;
            }
            if (position == 1) {
                Fragment fragment = new FunFragment();
                args.putString("title", "更多内容");
                fragment.setArguments(args);
                return fragment;
            }
            if (position == 2) {
                Fragment fragment = new ProfileFragment();
                fragment.setArguments(args);
                return fragment;
            }
            if (position == 3) {
                Fragment fragment = new SettingsFragment();
                fragment.setArguments(args);
                return fragment;
            }
            return null;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            TextView textView;
            // Reuses the view the indicator passes back when it has one. Otherwise it inflates
            // tab_main, whose root must be a TextView for the cast to work.
            if (convertView == null) {
                textView = (TextView) inflater.inflate(R.layout.tab_main, container, false);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(titles[position]);
            Drawable drawable = getResources().getDrawable(iconIds[position]);
            // setCompoundDrawables draws nothing unless bounds are set first. Here the icon is
            // fixed at 50 by 50 pixels above the text, whatever the screen density.
            drawable.setBounds(0, 0, 50, 50);
            textView.setCompoundDrawables(null, drawable, null, null);
            return textView;
        }

    }

    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is shared by identity, so a click only acts when it comes from the
            // publish view.
            if (v == publishView) {

                // checkLogin(true) is called first, and a false result stops the click before any
                // intent is built.
                if (TrStatic.checkLogin(true) == false) return;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // When a circle is saved, its id is sent as fromCunId and the name of the first
                // saved circle becomes the title. needSelectTag is always set, so the publish
                // screen asks for a tag.
                if(TrStatic.hasSavedCircle(false)){
                    bundle.putString("fromCunId",TrStatic.getSavedCircleId()+"");
                    bundle.putString("title",TrStatic.getSavedCircles().get(0).getName());
                }
                bundle.putBoolean("needSelectTag",true);
                intent.putExtras(bundle);

                intent.setClass(HomeActivity.this.thisActivity, PublichCunCircleActivity.class);
                startActivity(intent);

                return;
            }
        }
    };


    AlertDialog.Builder exitDialogBuilder = null;

    public void showExitDialog(Context context) {
        if (exitDialogBuilder != null) exitDialogBuilder.setCancelable(true);
        // Each call builds and shows a new dialog. The earlier builder is only marked cancelable
        // before it is replaced.
        exitDialogBuilder = new AlertDialog.Builder(context);
        exitDialogBuilder.setTitle("提示")
                .setMessage("音乐播放中，确定退出俺们村？")

                .setPositiveButton("回到桌面", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Goes to the launcher via ACTION_MAIN with CATEGORY_HOME, leaving this
                        // activity and any playback running in the background.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         intent.addCategory(Intent.CATEGORY_HOME);
                         startActivity(intent);

                    }
                })
                .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The music service is stopped only when musicService is non-null. The
                        // activity is finished either way.
                        if (musicService != null)
                            stopService(musicIntent);
                        finish();
                    }
                })
                .show();

    }


    @Override
    public void startActivityByAnim(Intent intent, int in, int out) {
        //in, out 是进入和退出的动画
        startActivity(intent);
        // The transition override has to directly follow startActivity to apply to that launch; in
        // and out are animation resource ids.
        overridePendingTransition(in, out);

    }

    //共享元素转场
    @Override
    public void startActivityByAnim(Intent intent, View sharedView, String sharedTransitionName, int in, int out) {
        // Marks the intent so the started screen can tell it was opened with a shared-element
        // transition. The scene transition is keyed on sharedTransitionName, which must match the
        // name used on the target side.
        intent.putExtra("start_with_share_ele", true);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation
                (this, sharedView, sharedTransitionName).toBundle());
    }



}
