/*
 * Holds the app's shared static state and helpers. initConfig copies the build settings into
 * public fields and gives every server address field the same value. Requests start at
 * createRequest, which resolves paths against apiBaseUrl and adds the signed-in uuid, and are sent
 * through call on a shared OkHttp client. Callbacks always return on the main thread through
 * mainHandler, and the cached variants keep the last answer in the "netCache" preferences. The
 * user, saved villages, play queue and upload token are read from storage or fields here on each
 * call, so changes are seen at once.
 */
package com.example.threelibrary.util;

import android.app.Application;
import android.app.Activity;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.threelibrary.ActivityStack;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.XPopup.CustomImageViewerPopup;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.SuperBean;
import com.jgl.baselibrary.model.ShareInfo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.example.JustWebViewActivity;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.model.UserInfo;

import config.Constants;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.BaseParams;
import org.xutils.http.RequestParams;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's static hub: settings from initConfig, server requests, toasts, logging, events and
 * the signed-in user.
 */
public class TrStatic {
    /** Server addresses, all derived from Constants.APP_SERVER in initConfig. */
    public static String baseUrl, baseHost, serverUrl, apiBaseUrl, apiUrl, npiBaseUrl, webBaseUrl;
    /**
     * Null until initConfig runs; productName always receives the same value as appName.
     */
    public static String appId, appName, productName, defaultChannel, packageName;
    /** The category of every ActivityNavigator action: the app's package. */
    public static String categoryClassName = "com.daldanor.baobaoriji";
    /** Store platform of this build; 0 is none of the stores the app knows. */
    public static String platformCode = "0";
    /**
     * getAppName compares a post's app number with this as text, so with "0" only app 0 shows
     * appName.
     */
    public static String appType = "0";

    /**
     * Bound to the main looper. Every request callback and every toast shown off the main thread
     * is posted here, which is why onSuccess code can change views directly.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run before any request is built: until then apiBaseUrl is null, and createRequest("/x")
     * builds "null/x".
     */
    public static void initConfig(Application application, String appId, String appName, String channelKey, String version,
                                  String defaultChannel, String packageName, String channelKey2, String server, String market, String extra) {
        TrStatic.appId = appId;
        TrStatic.appName = TrStatic.productName = appName;
        TrStatic.defaultChannel = defaultChannel;
        TrStatic.packageName = categoryClassName = packageName;
        // A chained assignment, so all six names hold the same string; fullUrl (baseUrl) and
        // fullImageUrl (serverUrl) therefore build the same prefix.
        baseUrl = baseHost = serverUrl = apiBaseUrl = apiUrl = npiBaseUrl = server;
        webBaseUrl = server + "/h5/";
    }

    /** Called once consent is given, to free what start-up held; this build holds nothing then. */
    public static void releaseResources() {
    }

    // ---- settings read at start ----

    public static String getChannelName() {
        String channel = AppConfig.app.getChannel(AppConfig.app);
        // An empty channel, or the text "null", falls back to defaultChannel.
        return StringUtils.isEmpty(channel) ? defaultChannel : channel;
    }

    /** Tags of the ad SDKs in this build, comma separated; "" when there is none. */
    public static String getPlatformTags() {
        StringBuilder tags = new StringBuilder();
        if (AppConfig.adSdk.hasGuangdiantong) tags.append("gdt,");
        if (AppConfig.adSdk.hasChuanshanjia) tags.append("csj,");
        if (AppConfig.adSdk.hasBaiqingteng) tags.append("bqt,");
        if (AppConfig.adSdk.hasOppo) tags.append("oppo,");
        if (AppConfig.adSdk.hasVivo) tags.append("vivo,");
        if (AppConfig.adSdk.hasHuawei) tags.append("huawei,");
        // Each tag carries a trailing comma that is cut once at the end: with gdt and csj present,
        // "gdt,csj," becomes "gdt,csj".
        return tags.length() == 0 ? "" : tags.substring(0, tags.length() - 1);
    }

    /** Minutes since the app's first start, whose time is kept in the app store. */
    public static long getMinutesSinceFirstLogin() {
        String first = AppConfig.store.getString("firstLoginTime");
        long now = System.currentTimeMillis();
        // The first call stores the current time and returns 0. Later calls divide by 60000, so
        // 150000 ms later gives 2 minutes. A stored text that is not a number makes Long.parseLong
        // throw NumberFormatException.
        if (StringUtils.isEmpty(first)) {
            AppConfig.store.putString("firstLoginTime", "" + now);
            return 0;
        }
        return (now - Long.parseLong(first)) / 60000;
    }

    public static boolean equalsInt(String value, int n) {
        // Compares the value as text, so "07" does not equal 7 and null is false.
        return ("" + n).equals(value);
    }

    // ---- requests ----

    public interface XCallBack {
        /** type 1: the cached copy, 2: the network answer. */
        default void onSuccess(String result, int type) {
        }

        default void onError(Throwable ex, boolean isOnCallback) {
        }

        default void onCancelled(Callback.CancelledException cex) {
        }

        default void onFinished() {
        }
    }

    public interface OnCommonListener {
        void callback(SimpleResult result);
    }

    public interface OnReadClick {
        void onClick(View view);
    }

    /** A request to url; a url starting with "/" is a path on apiBaseUrl. A signed-in user's uuid goes with it. */
    public static RequestParams createRequest(String url) {
        // Only a leading "/" counts as a path; "api/x" or a full URL is used as given.
        if (url != null && url.startsWith("/")) url = apiBaseUrl + url;
        RequestParams params = new RequestParams(url);
        // With AppConfig.app still null, getUuid (which reads the preferences through it) is
        // skipped, and the request goes without a uuid.
        String uuid = AppConfig.app == null ? null : getUuid();
        // isNotEmpty also rejects the text "null", so a stored uuid of "null" is not sent.
        if (StringUtils.isNotEmpty(uuid)) params.addQueryStringParameter("uuid", uuid);
        return params;
    }

    public static RequestParams buildParams(String url) {
        return createRequest(url);
    }

    public static RequestParams getRequestParams(String url) {
        return createRequest(url);
    }

    /** GET; the callback gets the network answer (type 2) on the main thread, then onFinished. */
    public static void sendRequest(RequestParams params, XCallBack callBack) {
        call(params, false, false, callBack);
    }

    /** GET; the last answer to the same URL first (type 1) if there is one, then the network's (type 2). */
    public static void sendCachedRequest(RequestParams params, XCallBack callBack) {
        call(params, false, true, callBack);
    }

    /** POST, otherwise as sendCachedRequest. */
    public static void postCachedRequest(RequestParams params, XCallBack callBack) {
        call(params, true, true, callBack);
    }

    private static void call(RequestParams params, boolean post, boolean cached, final XCallBack callBack) {
        final String url = urlOf(params);
        // Builds the cache key from the method and URL, and for a POST also the body. A POST of
        // URL U with form a=1 gets "POST U a=1&", so the same URL with different bodies is cached
        // separately.
        final String cacheKey = (post ? "POST " : "GET ") + url + (post ? " " + bodyOf(params) : "");
        if (cached && callBack != null) {
            final String copy = cachePrefs().getString(cacheKey, null);
            // The copy is posted to the main looper before the network call is queued, so it
            // always reaches the callback before the network answer. Without a stored copy, only
            // the network answer arrives.
            if (copy != null) mainHandler.post(() -> callBack.onSuccess(copy, 1));
        }
        Request.Builder request = new Request.Builder().url(url);
        for (BaseParams.Header header : params.getHeaders()) request.addHeader(header.key, header.getValueStrOrEmpty());
        // Without post the builder keeps OkHttp's default GET with no body.
        if (post) {
            // Raw body content takes precedence and is sent as JSON; otherwise the body params go
            // as a URL-encoded form.
            if (params.getBodyContent() != null) {
                request.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.getBodyContent()));
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (KeyValue kv : params.getBodyParams()) form.add(kv.key, kv.getValueStrOrEmpty());
                request.post(form.build());
            }
        }
        // newBuilder shares the common client's connection pool and dispatcher, and only the
        // connect timeout (milliseconds) is taken from params.
        OkHttpClient client = HttpClientHolder.getClient().newBuilder()
                .connectTimeout(params.getConnectTimeout(), TimeUnit.MILLISECONDS).build();
        // With a null callback no wrapper is made, so nothing is cached even for a cached request.
        client.newCall(request.build()).enqueue(new NetCallbackAdapter(callBack == null ? null : new XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Only successful answers are stored, and the write happens before the answer is
                // posted, so the next cached call sees it.
                if (cached) cachePrefs().edit().putString(cacheKey, result).apply();
                mainHandler.post(() -> {
                    callBack.onSuccess(result, type);
                    // onFinished runs in the same main-thread task right after onSuccess, or after
                    // onError below, so it always comes last.
                    callBack.onFinished();
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mainHandler.post(() -> {
                    callBack.onError(ex, isOnCallback);
                    callBack.onFinished();
                });
            }
        }));
    }

    /** The request's URL with its query string. */
    public static String urlOf(RequestParams params) {
        StringBuilder url = new StringBuilder(params.getUri());
        // If the URI already has a query, the params are appended with '&'. For example, "/a?x=1"
        // plus b="c d" gives "/a?x=1&b=c+d"; keys and values are both encoded.
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        for (KeyValue kv : params.getQueryStringParams()) {
            url.append(sep).append(encode(kv.key)).append('=').append(encode(kv.getValueStrOrEmpty()));
            sep = '&';
        }
        return url.toString();
    }

    private static String bodyOf(RequestParams params) {
        if (params.getBodyContent() != null) return params.getBodyContent();
        StringBuilder body = new StringBuilder();
        // Used only in cache keys: every pair ends with '&' and values are not encoded, so a=1 and
        // b=2 give "a=1&b=2&".
        for (KeyValue kv : params.getBodyParams()) body.append(kv.key).append('=').append(kv.getValueStrOrEmpty()).append('&');
        return body.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences cachePrefs() {
        // All cached answers share this one preferences file, keyed by the strings that call
        // builds.
        return AppConfig.app.getSharedPreferences("netCache", Context.MODE_PRIVATE);
    }

    /** Decodes an answer body: AES with the key and IV of Constants. */
    public static String decryptString(String body) {
        return AesUtil.decrypt(Constants.AES_KEY, Constants.AES_IV, body);
    }

    public static String decryptResponse(RequestParams params, String body) {
        return decryptString(body);
    }

    /** Opens the web screen with the extras webUrl and title. */
    public static void startWebActivityDefault(Bundle extras) {
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; Android
        // refuses the start without it.
        Intent intent = new Intent(AppConfig.app, JustWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        AppConfig.app.startActivity(intent);
    }

    /** A required value was missing where a screen was to be opened. */
    public static void reportPointCountError(String msg) {
        Logger.debug("point error: " + msg);
    }

    // ---- messages and logging ----

    public static void toast(String msg) {
        showToast(AppConfig.appContext, msg);
    }

    /** Shows a toast; callable from any thread (off the main thread it shows with the app's context). */
    public static void showToast(Context context, String msg) {
        // On the main thread the given context is used; from any other thread the toast is posted
        // with AppConfig.appContext and the given context is ignored.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(AppConfig.appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToastAsync(String msg) {
        // showToastAsync, showTip and showToastSync are all plain toast calls; none of them
        // changes threading, since showToast makes that choice.
        toast(msg);
    }

    public static void showTip(String msg) {
        toast(msg);
    }

    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void logDebug(String msg) {
        Logger.debug(msg);
    }

    public static void logDebugMsg(String msg) {
        Logger.debug(msg);
    }

    public static void trace(String msg) {
        Logger.debug(msg);
    }

    /** Posts an EventMessage with this code on the app's EventBus. */
    public static void postEvent(int code) {
        EventBus.getDefault().post(new EventMessage().setCode(code));
    }

    // ---- the signed-in user, kept as "userinfo" in PrefsUtils ----

    public static UserInfo getUserInfo() {
        // Reads the preferences on every call, so a login or logout elsewhere is seen at once;
        // getUuid treats a null result as signed out.
        return (UserInfo) PrefsUtils.getObject(AppConfig.app, "userinfo", UserInfo.class);
    }

    public static String getUuid() {
        UserInfo user = getUserInfo();
        return user == null ? null : user.getUuid();
    }

    /** True when a user is signed in; otherwise opens the login screen if asked to. */
    public static boolean checkLogin(boolean openLogin) {
        if (StringUtils.isNotEmpty(getUuid())) return true;
        if (openLogin) {
            Intent intent = new Intent(AppConfig.app, com.example.threelibrary.login.LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.app.startActivity(intent);
        }
        return false;
    }

    public static boolean isCurrentUser(String uuid) {
        // An empty uuid never matches, so two signed-out values never count as the same user.
        return StringUtils.isNotEmpty(uuid) && uuid.equals(getUuid());
    }

    public static void logout() {
        // Stores null under "userinfo"; every reader here sees the change on its next call,
        // because nothing is kept in memory.
        PrefsUtils.putObject(AppConfig.app, "userinfo", null);
    }

    /** The loading popup of a screen, not yet shown; the caller shows and dismisses it. */
    public static LoadingPopupView showLoading(Activity activity) {
        // asLoading only builds the popup, so the caller must call show() and later dismiss().
        return new XPopup.Builder(activity).asLoading("加载中");
    }

    public static String generateRandomId() {
        return UUID.randomUUID().toString();
    }

    /** True when both have the same JSON form. */
    public static boolean jsonEquals(Object a, Object b) {
        // Compares the fastjson text of both objects, so objects of different classes with the
        // same serialized fields count as equal.
        return JSON.toJSONString(a).equals(JSON.toJSONString(b));
    }

    public static void showToastSync(String msg) {
        toast(msg);
    }

    /** The application context of the main screen; kept for helpers that start without a screen. */
    public static void init(Context context) {
        // The first context given is kept, and later calls change nothing.
        if (AppConfig.appContext == null) AppConfig.appContext = context;
    }

    public static String getCpuAbi() {
        // The first entry is the device's preferred ABI; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** Usage statistics go to an analytics service; this build has none, so nothing is sent. */
    public static void uploadSavedTongji() {
    }

    public static void uploadTongjiFull() {
    }

    public static void submitStats() {
    }

    /** The numeric id of the app build; 14 is the village app, this diary app is 0. */
    public static int getChannelId() {
        // NumberUtils.toInt returns 0 for null or non-numeric text, so "12" gives 12 and "abc"
        // gives 0.
        return NumberUtils.toInt(appId);
    }

    /** A signed-in user whom the server marked as administrator. */
    public static boolean isAdminUser() {
        UserInfo user = getUserInfo();
        // Needs both a stored user and admin equal to 1; signed out gives false.
        return user != null && user.getAdmin() == 1;
    }

    /** An absolute URL for a storage key or path on the server; absolute URLs stay as they are. */
    public static String fullUrl(String url) {
        if (url == null || url.startsWith("http")) return url;
        // Adds exactly one slash between baseUrl and the key: "img/a.png" and "/img/a.png" both
        // become baseUrl + "/img/a.png". null, and text beginning with "http", come back
        // unchanged.
        return baseUrl + (url.startsWith("/") ? "" : "/") + url;
    }

    public static void loadImage2(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    public static void setTextColorRes(TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    /** A tap opens; the text is what a screen reader says for the view. */
    public static void bindReadClick(View view, String text, OnReadClick onReadClick) {
        view.setContentDescription(text);
        // The method reference passes the tapped view to onReadClick.onClick.
        view.setOnClickListener(onReadClick::onClick);
    }

    /** Opens an H5 page of the server's web app in the app's web screen. */
    public static void openWebPage(RequestParams params, String title) {
        Bundle extras = new Bundle();
        // urlOf puts the request's uuid and query params into the page address.
        extras.putString("webUrl", urlOf(params));
        extras.putString("webTitle", title);
        startWebActivityDefault(extras);
    }

    /** The photo viewer over a grid's photos, starting at position; blank grid cells are left out. */
    public static void showImageViewer(List photos, int position, ImageView srcView, RecyclerView grid) {
        List<Photo> real = new ArrayList<>();
        // Each element must be a Photo, or the cast throws. Placeholder cells marked "opacity" are
        // dropped in order, and position goes to setSrcView unchanged, so it is read against the
        // filtered list.
        for (Object o : photos) if (!"opacity".equals(((Photo) o).getImgUrl())) real.add((Photo) o);
        CustomImageViewerPopup popup = new CustomImageViewerPopup(srcView.getContext());
        popup.setImageUrls(real);
        popup.setSrcView(srcView, position);
        popup.setXPopupImageLoader(new CommonBase());
        popup.setSrcViewUpdateListener((view, pos) -> {
            // The source view moves to the grid child at pos only when that child is an ImageView;
            // refreshSrcView runs either way.
            if (grid.getChildAt(pos) instanceof ImageView) view.updateSrcView((ImageView) grid.getChildAt(pos));
            popup.refreshSrcView(view, pos);
        });
        new XPopup.Builder(srcView.getContext()).asCustom(popup).show();
    }

    /** Lets the user report a post or comment (discussType) with a reason; the server keeps the report. */
    public static void showReportDialog(Activity activity, String mId, int fun, int discussType, String uid) {
        final String[] reasons = {"广告或垃圾信息", "色情低俗", "违法违规", "侵犯隐私", "其他"};
        new XPopup.Builder(activity).asCenterList("举报", reasons, (position, text) -> {
            // The full URL is kept as given, and createRequest still adds the signed-in uuid. The
            // chosen reason text is sent as it is, with uid sent as queryUuid.
            RequestParams params = createRequest(apiBaseUrl + "/report");
            params.addQueryStringParameter("mId", mId);
            params.addQueryStringParameter("fun", "" + fun);
            params.addQueryStringParameter("discussType", "" + discussType);
            params.addQueryStringParameter("queryUuid", uid);
            params.addQueryStringParameter("reason", text);
            // Only success is handled, so a failed report shows nothing.
            sendRequest(params, new XCallBack() {
                @Override
                public void onSuccess(String result, int type) {
                    toast("举报成功，我们会尽快处理");
                }
            });
        }).show();
    }

    /** Opens the list of a category or village, by its mId. */
    public static void openFrameActivity(SuperBean bean) {
        Bundle extras = new Bundle();
        // The village's mId and name travel as queryCunMId and title.
        extras.putString("queryCunMId", bean.getmId());
        extras.putString("title", bean.getName());
        ActivityNavigator.openFrame(2012, extras);
    }

    /** Shares an album's page. */
    public static void fetchShareInfo(boolean showPanel, ShareInfo info, BaseActivity activity) {
        // The fragment has no '?', so urlOf adds the query after it: the shared text is webBaseUrl
        // + "#/pages/share/share?uuid=…&mId=…&fun=…&detailType=…", with uuid first because
        // createRequest adds it, and uuid left out when signed out.
        RequestParams params = createRequest(webBaseUrl + "#/pages/share/share");
        params.addQueryStringParameter("mId", info.getmId());
        params.addQueryStringParameter("fun", "" + info.getFun());
        params.addQueryStringParameter("detailType", info.getDetailType());
        // Sends the address as plain text through the system chooser; showPanel does not change
        // this path.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, urlOf(params));
        activity.startActivity(Intent.createChooser(send, "分享"));
    }

    /** The store key of a post that failed to publish. */
    public static String getFailedCircleKey() {
        // Keyed per user. When signed out, getUuid is null and the key becomes
        // "failedCircle_null".
        return "failedCircle_" + getUuid();
    }

    /** The villages (circles) the user saved, kept as JSON under "savedCircles". */
    public static List<SuperBean> getSavedCircles() {
        String json = AppConfig.spUtil.getString("savedCircles");
        // An empty or missing entry gives a new mutable list, so callers such as addSavedCircle
        // can add to it.
        return StringUtils.isEmpty(json) ? new ArrayList<>() : JSON.parseArray(json, SuperBean.class);
    }

    public static List<SuperBean> getCunList() {
        return getSavedCircles();
    }

    public static boolean hasSavedCircle(boolean showTip) {
        // Reads and parses the stored JSON on every call.
        boolean has = !getSavedCircles().isEmpty();
        if (!has && showTip) toast("请先选择村庄");
        return has;
    }

    public static String getSavedCircleId() {
        List<SuperBean> circles = getSavedCircles();
        // The first saved village, in the order addSavedCircle appended them; "" when there is
        // none.
        return circles.isEmpty() ? "" : circles.get(0).getmId();
    }

    public static String getCunMid() {
        return getSavedCircleId();
    }

    /** Personalised recommendation is on while its off-switch key is absent from the cache. */
    public static boolean isRecommendSwitchOff() {
        // True when the key is missing, empty or holds the text "null"; any other stored text
        // makes it false.
        return StringUtils.isEmpty(AppConfig.cache.getString("CacheKey_Recommend_Switch_1005"));
    }

    /** Asks to switch personalised recommendation back on; confirming removes the off-switch. */
    public static void showRecommendEnablePrompt() {
        // Shown over the activity currently on top of ActivityStack.
        Activity top = ActivityStack.getInstance().currentActivity();
        new XPopup.Builder(top).asConfirm("提示", "该功能需要开启个性化推荐，是否开启？", "取消", "开启",
                new RecommendConfirmListener(), null, false).show();
    }

    public static void removeCache(String key) {
        AppConfig.cache.remove(key);
    }

    /** What an ffmpeg run reports; FFmpegCallbackAdapter hands it the runner's callbacks. */
    public interface IFFmpegListener extends io.microshow.rxffmpeg.RxFFmpegInvoke.IFFmpegListener {
    }

    /** Where downloaded files (APKs) go: a folder of the app's temporary directory, ending in "/". */
    public static String startupDir = startupDir();

    /**
     * Runs once, when TrStatic is first loaded. An existing folder is kept, and the trailing "/"
     * lets callers append a file name directly.
     */
    private static String startupDir() {
        java.io.File dir = new java.io.File(System.getProperty("java.io.tmpdir"), "startup");
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    /** The toolbar id of the activity with the title; with back, its navigation icon closes the activity. */
    public static androidx.appcompat.widget.Toolbar setupToolbar(Activity activity, int id, boolean back, String title) {
        // The id must name a Toolbar in the activity's layout; otherwise findViewById returns null
        // and setTitle fails.
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(id);
        toolbar.setTitle(title);
        if (back) {
            toolbar.setNavigationIcon(android.R.drawable.ic_media_previous);
            toolbar.setNavigationOnClickListener(v -> activity.finish());
        }
        return toolbar;
    }

    public static String getCachedString(String key) {
        return AppConfig.cache.getString(key);
    }

    public static Integer getNowSeconds() {
        // Whole seconds since the epoch, with the milliseconds dropped.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static void loadDefaultImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    /** Opens the app's page in the phone's app store; a toast when there is no store. */
    public static void openAppStoreComment(String packageName) {
        // Uses the packageName parameter, not the static field of the same name.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.app.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            toast("没有找到应用市场");
        }
    }

    /**
     * Set once when TrStatic loads. If AppConfig.app is null then, both paths stay relative
     * ("down", "video") and never change.
     */
    public static String downVideoDir = AppConfig.app == null ? "down" : new java.io.File(AppConfig.app.getFilesDir(), "down").getPath();
    public static String videoCacheDir = AppConfig.app == null ? "video" : new java.io.File(AppConfig.app.getCacheDir(), "video").getPath();

    /**
     * Kept by reference, so later changes to the list passed in show through getCachedList.
     */
    private static List cachedList = new ArrayList();
    private static int cachedInt;

    /** The play queue handed to the music service (with cacheInt, its start index). */
    public static void cacheList(List list) {
        cachedList = list;
    }

    public static void cacheInt(int index) {
        // Stored as given. cacheList and cacheInt are separate calls, so set both before the queue
        // is read.
        cachedInt = index;
    }

    public static List getCachedList() {
        return cachedList;
    }

    public static int getCachedInt() {
        return cachedInt;
    }

    /**
     * Shows one photo over srcView's screen. A photo that may be un-collected offers "取消收藏":
     * the server's /unCollect drops it, then event 10023 carries the photo to the screens.
     */
    public static void showSinglePhoto(final Photo photo, ImageView srcView) {
        com.lxj.xpopup.core.ImageViewerPopupView popup = new com.lxj.xpopup.core.ImageViewerPopupView(srcView.getContext()) {
            @Override
            protected void onCreate() {
                // super.onCreate builds the viewer first, so the extra button is added on top of
                // its views.
                super.onCreate();
                if (!photo.isCanUnCollect()) return;
                TextView unCollect = new TextView(getContext());
                unCollect.setText("取消收藏");
                unCollect.setOnClickListener(v -> {
                    RequestParams params = createRequest(apiBaseUrl + "/unCollect");
                    // The photo's mId is sent as collectId.
                    params.addQueryStringParameter("collectId", photo.getmId());
                    sendRequest(params, new XCallBack() {
                        @Override
                        public void onSuccess(String result, int type) {
                            // Any type code other than 1 leaves the popup open with no toast and
                            // no event.
                            if (ResultParser.parseResult(result, null).getTypeCode() != 1) return;
                            EventBus.getDefault().post(new EventMessage().setCode(10023).setData(photo));
                            toast("已取消收藏");
                            dismiss();
                        }
                    });
                });
                // Placed in the viewer's top end corner, sized to its text.
                addView(unCollect, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
            }
        };
        popup.setImageUrls(java.util.Collections.singletonList(photo)).setSrcView(srcView, 0)
                .setXPopupImageLoader(new CommonBase()).isShowSaveButton(!photo.isDisableDown());
        new XPopup.Builder(srcView.getContext()).asCustom(popup).show();
    }

    /** The feature gates' "below Android 5.0". */
    public static boolean isBelowAndroid5() {
        // API level 21 is Android 5.0.
        return Build.VERSION.SDK_INT < 21;
    }

    /**
     * Written by fetchQiniuToken on a background thread and read by newTaskHelper on another;
     * volatile makes the new token visible to the reader.
     */
    private static volatile String uploadToken;

    /**
     * Asks the server for an upload token (blocking: call it off the main thread); null when none
     * came. The uploaders of newTaskHelper() send the last token fetched.
     */
    public static String fetchQiniuToken() {
        RequestParams params = createRequest(apiBaseUrl + "/getQiniuToken");
        // execute() blocks until the answer arrives; try-with-resources closes the response either
        // way.
        try (okhttp3.Response response = HttpClientHolder.getClient().newCall(new Request.Builder().url(urlOf(params)).build()).execute()) {
            com.example.threelibrary.model.ResultBean result = ResultParser.parseResult(response.body().string(), null);
            // A type code other than 1, or non-text data, returns null but keeps the earlier
            // token, so newTaskHelper keeps using that one.
            if (result.getTypeCode() == 1 && result.getData() instanceof String) uploadToken = (String) result.getData();
            else return null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
        return uploadToken;
    }

    public static upload.Uploader newTaskHelper() {
        // Before any successful fetch, the token is null.
        return new upload.Uploader(uploadToken);
    }

    /** The storage folder of this app for a kind of upload, e.g. "baobaoriji/article". */
    public static String prefixWithPlatform(String prefix) {
        // Before initConfig, appId is null and the folder becomes "null/" plus the prefix.
        return appId + "/" + prefix;
    }

    /** Opens the picker for up to max pictures; the files come back on request code 3. */
    public static void pickImagesSimple(Activity activity, int max) {
        // Images are shown through Glide's loader, and the result comes back on request code 3.
        com.luck.picture.lib.basic.PictureSelector.create(activity).openGallery(com.luck.picture.lib.config.SelectMimeType.ofImage())
                .setSelectionMode(com.luck.picture.lib.config.SelectModeConfig.MULTIPLE).setMaxSelectNum(max)
                .setImageEngine(GlideImageLoader.getInstance()).forResult(3);
    }

    /** The file path of a picked media. */
    public static String getMediaPath(com.luck.picture.lib.entity.LocalMedia media) {
        return media.getAvailablePath();
    }

    public static int dpToPx(float dp) {
        return ScreenUtil.dpToPx(AppConfig.appContext, dp);
    }

    public static int pxToDp(int px) {
        // The int cast truncates: 5 px at density 2.0 gives 2 dp, not 2.5.
        return (int) (px / ScreenUtil.getDensity(AppConfig.appContext));
    }

    public static int getScreenWidth() {
        return ScreenUtil.getScreenWidth(AppConfig.appContext);
    }

    /** Saves the bitmap as a PNG in the cache folder; its path, or null without a bitmap. */
    public static String saveBitmapToFile(android.graphics.Bitmap bitmap) {
        if (bitmap == null) return null;
        // Named by the current millisecond, so two saves in the same millisecond write the same
        // file. PNG is lossless, so the quality value 100 does not change the output.
        java.io.File file = new java.io.File(AppConfig.appContext.getCacheDir(), "bitmap_" + System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (java.io.IOException e) {
            Logger.error(e);
            return null;
        }
    }

    /** Where a picked video is transcoded to: a folder of the temporary directory. */
    public static String cvDir = new java.io.File(System.getProperty("java.io.tmpdir"), "cv").getPath();

    /** A list screen's pull to refresh and load more, both on. */
    public static void setRefreshConfig(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        layout.setEnableRefresh(true);
        layout.setEnableLoadMore(true);
    }

    private static SmsHelper smsHelper;

    /** The password as the server keeps it: its MD5, never the plain text. */
    public static String encodePassword(String password) {
        return org.xutils.common.util.MD5.md5(password);
    }

    /** A message in a dialog over the current screen, closed with 确定. */
    public static void showMessageDialog(String msg) {
        // Needs a current activity from ActivityStack; the null listener makes the button just
        // close the dialog.
        new android.app.AlertDialog.Builder(ActivityStack.getInstance().currentActivity())
                .setMessage(msg).setPositiveButton("确定", null).show();
    }

    /** The SMS check of phone numbers (MobSDK's SMSSDK). */
    public static synchronized SmsHelper getSmsHelper() {
        // synchronized keeps concurrent first calls from making two helpers; all callers share one
        // instance, and therefore its one handler.
        if (smsHelper == null) smsHelper = new SmsHelper();
        return smsHelper;
    }

    public static String formatFileSize(long size) {
        return FileSizeUtil.formatSize(size);
    }

    public static long getFileSize(java.io.File file) {
        // A directory or a missing path gives 0.
        return file.isFile() ? file.length() : 0;
    }

    public static long getDirSize(java.io.File dir) {
        java.io.File[] files = dir.listFiles();
        long size = 0;
        // Adds file lengths recursively through subfolders; an unreadable folder adds 0.
        if (files != null) for (java.io.File f : files) size += f.isDirectory() ? getDirSize(f) : f.length();
        return size;
    }

    public static ImageView loadResourceImage(ImageView view, int resId) {
        view.setImageResource(resId);
        return view;
    }

    /** A deep copy of obj as cls (its JSON fields). */
    public static Object convertObject(Object obj, Class cls) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // A Gson round trip: fields are matched by name, fields missing from cls are dropped, and
        // static or transient fields are not copied.
        return gson.fromJson(gson.toJson(obj), cls);
    }

    /** Tells the server the size of a downloaded file. */
    public static void uploadFileSize(com.example.threelibrary.database.down.DownFile downFile) {
        // The relative path resolves against apiBaseUrl; the null callback means the answer is
        // neither handled nor cached.
        RequestParams params = createRequest("/uploadFileSize");
        params.addQueryStringParameter("mId", downFile.getmId());
        params.addQueryStringParameter("fun", downFile.getFun() + "");
        params.addQueryStringParameter("fileSize", downFile.getFileSize());
        sendRequest(params, null);
    }

    public static void reportError(String title, String detail, Exception e) {
        // Only e's toString is logged at info level, not its stack trace; a null e logs "null".
        log(title + " " + detail + " " + e);
    }

    /** A server path made absolute; full URLs and local paths stay as they are. */
    public static String fullImageUrl(String url) {
        // Only paths starting with "/" that are not an existing local file get serverUrl in front:
        // "/img/a.jpg" becomes serverUrl + "/img/a.jpg", while an existing file's path stays as it
        // is. The exists() check reads the disk on every call.
        return url != null && url.startsWith("/") && !new java.io.File(url).exists() ? serverUrl + url : url;
    }

    /** The name of the app a post came from: this app's name, else its number. */
    public static String getAppName(int app) {
        // Compared as text against appType: with appType "0", app 0 gives appName and app 3 gives
        // "3".
        return ("" + app).equals(appType) ? appName : "" + app;
    }

    public static void copyToClipboard(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) AppConfig.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
    }

    /** The text a screen reader says for the view. */
    public static void bindReadClickSimple(View view, String text) {
        view.setContentDescription(text);
    }

    public static void bindTextReadClick(TextView view) {
        // Reads the text once at call time; later text changes do not update the description.
        view.setContentDescription(view.getText());
    }

    public static void loadCachedImage(ImageView view, String url, Context context) {
        Glide.with(context).load(url).into(view);
    }

    /** Sets the text, an empty one for null. */
    public static void setTextSafe(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }

    /** Whether the user joined a village (saved one). */
    public static boolean checkVillageJoined(boolean showTip) {
        return hasSavedCircle(showTip);
    }

    /** Shows the H5 page at url in a web view filling wrap. */
    public static web.WebContainer showBottomSheet(Activity activity, String url, android.widget.LinearLayout wrap) {
        web.WebContainer webContainer = new web.WebContainer(activity);
        // -1 is MATCH_PARENT, so the web view fills wrap in both directions.
        wrap.addView(webContainer, new android.widget.LinearLayout.LayoutParams(-1, -1));
        webContainer.loadUrl(url);
        return webContainer;
    }

    public static void showSoftKeyboard(View view) {
        // The view takes focus first, because the input method shows the keyboard only for a
        // focused view.
        view.requestFocus();
        ((android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    /** Width in pixels of the view's text in its paint. */
    public static float measureTextWidth(TextView textView) {
        // Measures the text as one line at the paint's current size, ignoring wrapping.
        return textView.getPaint().measureText(textView.getText().toString());
    }

    /** Keeps a village the user joined among the saved ones. */
    public static void addSavedCircle(SuperBean village) {
        List<SuperBean> villages = getSavedCircles();
        // There is no duplicate check: adding the same village twice stores it twice, and
        // getSavedCircleId keeps returning the first one saved.
        villages.add(village);
        AppConfig.spUtil.putString("savedCircles", JSON.toJSONString(villages));
    }

    /** The village's map page of the server's web app. */
    public static void openMapPage(SuperBean village) {
        // As in fetchShareInfo, the query goes after the fragment: webBaseUrl +
        // "#/pages/map/map?uuid=…&mId=…", with uuid only when signed in.
        RequestParams params = createRequest(webBaseUrl + "#/pages/map/map");
        params.addQueryStringParameter("mId", village.getmId());
        openWebPage(params, village.getName());
    }
}
