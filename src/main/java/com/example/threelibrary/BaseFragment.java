/*
 * Gives subclasses a fragment base that puts off loading data until the page is visible, routes
 * EventBus messages to a handleEvent hook and carries query arguments into network requests.
 * onInitialize reads the arguments, then either calls onLoadData at once or installs a placeholder
 * FrameLayout and waits for setUserVisibleHint to report the page visible. onLoadData registers
 * with EventBus, and onDestroyView unregisters and clears the loaded flag so a ViewPager page
 * loads again when it returns. The loaded and started flags gate the final lifecycle overrides, so
 * onVisible, onInvisible, onPaused and onResumed fire only after loading and not twice in a row.
 */
package com.example.threelibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.xutils.http.RequestParams;

public class BaseFragment extends ContentFragment {
    private boolean loaded = false;//数据是否加载完毕
    private boolean lazyLoad = true;//是否延迟加载
    public Bundle arguments;
    public String queryId;
    public String queryUuid;
    private Bundle savedState;//保存的页面状态
    private FrameLayout contentFrame;//内容的FrameLayout
    public LoadingPopupView loadingPopup;//等待圈
    public Context context;
    public CommonTitleBar titleBar = null;
    public boolean registerEvents = true;
    public String tag = null;
    public BaseFragment current = null;
    public int funCode = 0;
    /**
     * Set once per instance from TrStatic.generateRandomId when the fragment is constructed.
     */
    public String userId = TrStatic.generateRandomId();

    public Toolbar toolbar;

    /**
     * Wraps the code and payload in an EventMessage on the default EventBus; registered fragments,
     * this one included after onLoadData, receive it through onEvent.
     */
    public void postEvent(int code, Object obj) {
        EventBus.getDefault().post(new EventMessage().setCode(code).setData(obj));
    }

    public void openActivity(Class activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        Bundle bundle = new Bundle();
        // The extras bundle is empty, so the started activity gets no arguments.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void handleEvent(EventMessage event) {

    }

    /**
     * 初始化方法，相当于Activity的onCreate()
     */
    @Override
    public void onInitialize(Bundle state) {
        super.onInitialize(state);
        current = this;
        context = getContext();

        // The cast requires the host context to be a BaseActivity; any other host throws
        // ClassCastException here.
        loadingPopup = TrStatic.showLoading(((BaseActivity) getContext()));

        savedState = state;
        arguments = getArguments();
        if (arguments != null) {
            // Missing keys keep the defaults: lazyLoad stays true, the ids stay null and funCode
            // becomes 0, which buildParams then sends as fun=0.
            lazyLoad = arguments.getBoolean("intent_boolean_lazyLoad", lazyLoad);
            queryId = arguments.getString("queryCunMId");
            queryUuid = arguments.getString("queryUuid");
            funCode = arguments.getInt("fun");
        }

        //若尚未调用setUserVisibleHint()，则使用当前的可见提示
        boolean userVisible;
        // visibilityState is -1 until setUserVisibleHint runs; after that, the recorded 1 or 0 is
        // used instead of the current hint.
        if (visibilityState == -1) {
            userVisible = getUserVisibleHint();
        } else {
            userVisible = visibilityState == 1;
        }

        //懒加载时，若可见，则立即加载
        if (lazyLoad) {
            // Setting loaded before onLoadData stops setUserVisibleHint from loading a second
            // time.
            if (userVisible && !loaded) {
                loaded = true;
                onLoadData(state);
            } else {
                // Not visible yet, so a placeholder frame is built now to give the fragment a root
                // view, and setUserVisibleHint loads the data later.
                LayoutInflater inflater = layoutInflater;
                if (inflater == null) {
                    inflater = LayoutInflater.from(getHostContext());
                }
                contentFrame = new FrameLayout(inflater.getContext());

                // Subclasses may return an early view here; the default null leaves the frame
                // empty.
                View contentView = createContentView(inflater, contentFrame);
                if (contentView != null) {
                    contentFrame.addView(contentView);
                }
                contentFrame.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                super.setContentView(contentFrame);
            }
        } else {
            //未开启延迟加载，则立即加载
            loaded = true;
            onLoadData(state);
        }

        // The title bar shows only when the arguments carry a showFrameTitle string; with no
        // arguments or no such key, title_layout is hidden if present.
        if (arguments != null) {
            if (arguments.getString("showFrameTitle") != null) {
                if (findViewOrNull(R.id.title_layout) != null) {
                    findViewOrNull(R.id.title_layout).setVisibility(View.VISIBLE);
                }
                try {
                    String title = arguments.getString("title");
                    if (StringUtils.isNotEmpty(title)) {
                        findTextView(R.id.title).setText(title);
                        // Keeps the second '·'-separated part, e.g. 'A·B·C' shows 'B'; with no '·'
                        // the index throws, the catch swallows it and the full title set just
                        // above stays.
                        findTextView(R.id.title).setText(title.split("·")[1]);
                    }
                } catch (Exception e) {
                }
            } else {
                if (findViewOrNull(R.id.title_layout) != null) {
                    findViewOrNull(R.id.title_layout).setVisibility(View.GONE);
                }
            }
        } else {
            if (findViewOrNull(R.id.title_layout) != null) {
                findViewOrNull(R.id.title_layout).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 创建内容的页面，会自动添加到布局
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void setContentLayout(int layoutResId) {
        //重写时先判断是否延迟加载，只有延迟加载时才处理，否则走父方方法
        if (lazyLoad && getRootView() != null && getRootView().getParent() != null) {
            contentFrame.removeAllViews();
            View contentView = layoutInflater.inflate(layoutResId, contentFrame, false);
            contentFrame.addView(contentView);
        } else {
            super.setContentLayout(layoutResId);
        }
    }

    @Override
    public void setContentView(View contentView) {
        //重写时先判断是否延迟加载，只有延迟加载时才处理，否则走父方法
        if (lazyLoad && getRootView() != null && getRootView().getParent() != null) {
            contentFrame.removeAllViews();
            contentFrame.addView(contentView);
        } else {
            super.setContentView(contentView);
        }

        // Looked up after every content change so the toolbar's navigation icon and any back view
        // finish the host activity.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        if (findViewById(R.id.back) != null) {
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * 重写onDestroyView()，使ViewPager下Fragment销毁后可以再次进入加载数据
     * 继承后请不要重写此方法
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Registration happens only in onLoadData, so only a loaded fragment unregisters; clearing
        // loaded lets the next visible hint load again.
        if (loaded) unregisterEventBus();
        loaded = false;
    }

    @Subscribe
    @Override
    public void onEvent(EventMessage event) {

        handleEvent(event);

    }

    /**
     * 数据加载完毕
     * 可在此接受事件消息
     */
    protected void onLoadData(Bundle savedInstanceState) {
        // unregisterEventBus checks the same flag, so a subclass that sets registerEvents to false
        // before loading skips EventBus entirely.
        if (registerEvents) {
            EventBus.getDefault().register(this);
        }
        initTitleBar();
    }

    public RequestParams buildParams(String queryUrl) {
        final RequestParams params = TrStatic.createRequest(queryUrl);
        // Appends fun, queryCunMId and queryUuid to the request from TrStatic.createRequest; e.g.
        // funCode 3 is sent as the string '3'.
        params.addQueryStringParameter("fun", funCode + "");
        params.addQueryStringParameter("queryCunMId", queryId);
        params.addQueryStringParameter("queryUuid", queryUuid);
        return params;
    }

    /**
     * 解除EventBus注册
     */
    protected void unregisterEventBus() {
        if (registerEvents) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.commonTitleBar);
    }

    /**
     * 不可见（后台，已进入另外一个页面）
     * 给子类重写
     */

    protected void onInvisible() {
    }

    /**
     * 可见
     * 给子类重写
     */

    protected void onVisible() {
    }

    /**
     * 暂停时，调用
     */

    protected void onPaused() {
    }

    /**
     * 恢复时，调用
     */

    protected void onResumed() {
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (loaded) onPaused();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (loaded) onResumed();
    }

    //-1：未调用setUserVisibleHint()，1：可见，0：不可见
    private int visibilityState = -1;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded even before the view exists so that onInitialize can use it.
        visibilityState = isVisibleToUser ? 1 : 0;

        //可见、尚未加载且已创建视图时，则加载数据
        if (isVisibleToUser && !loaded && getRootView() != null) { //若是ViewPager下的Fragment，则切换时加载数据
            loaded = true;
            onLoadData(savedState);
            onResumed();
        }

        // started holds the last callback sent, so onStart and onStop fire onVisible or
        // onInvisible only when the state actually flips.
        if (loaded && getRootView() != null) {
            if (isVisibleToUser) {//可见且已经执行过周期方法，则进行回调
                started = true;
                onVisible();
            } else {
                started = false;
                onInvisible();
            }
        }
    }

    private boolean started = false;//重复执行可见/ 不可见问题

    @Override
    public final void onStart() {
        super.onStart();
        //不可见切换到可见状态
        if (loaded && !started && getUserVisibleHint()) {
            started = true;
            onVisible();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        //可见切换到不可见状态
        if (loaded && started && getUserVisibleHint()) {
            started = false;
            onInvisible();
        }
    }

    //判断是否是当前用户
    public Boolean isCurrentUser() {
        // An empty queryUuid shows a toast and counts as not the current user.
        if (StringUtils.isEmpty(queryUuid)) {
            TrStatic.toast("queryUuid为空");
            return false;
        }
        // A '-1' login uuid or '-1' queryId yields false before any uuid comparison; e.g.
        // queryUuid 'u1', login uuid 'u1' and queryId '7' reach the match below and return true.
        if ("-1".equals(TrStatic.getUuid())
                || "-1".equals(queryId)) {
            return false;
        }
        //如果参数里的queryUuid就是当前登录uuid,标识它在浏览自己的内容
        if (queryUuid.equals(TrStatic.getUuid())) {
            return true;
        } else {
            return false;
        }
    }

    //标识这个被浏览者,是否存在于登录者的存的列表里
    public Boolean containsQueryId() {
        if (StringUtils.isEmpty(queryId)) {
            TrStatic.toast("queryId 为 空");
            return false;
        }
        List<SuperBean> list = TrStatic.getCunList();
        for (SuperBean superBean : list) {
            // mId is turned into a string for the comparison, so queryId '42' matches a bean whose
            // mId is 42; an empty queryId toasts and returns false before the list is read.
            if (queryId.equals(superBean.getmId() + "")) {
                return true;
            }
        }
        return false;
    }
}
