/*
 * Sets up process-wide state when the application is created: static references to itself and its
 * context, a single SharedPreferences file "app" behind three aliases, the xUtils runtime, the
 * ActivityStack callbacks and its own EventBus subscription. Later set-up comes in stages:
 * initCore sets the URLs and opens the database without consent, while initBase and initMainSdk
 * are for after consent. The ad classes only hold ids and log, so no ad code runs.
 */
package com.example.threelibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.example.threelibrary.model.Config;
import com.example.threelibrary.util.AbstractHelper;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.Logger;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.VideoNavigator;

import config.Constants;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's Application base and its globals: the context, one preference store (read as cache,
 * spUtil and store), the server config, the local database and the ad SDK holders.
 */
public class AppConfig extends Application {
    /**
     * Both app and instance point at this object; they, like appContext and context, are null
     * until onCreate runs.
     */
    public static AppConfig app;
    public static AppConfig instance;
    public static Context appContext;
    public static Context context;

    /**
     * All three are assigned the same Prefs object in onCreate, so a value written through one is
     * read through the others.
     */
    public static Prefs cache;
    public static Prefs spUtil;
    public static Prefs store;

    /** The server's config; a default one until /getNewConfig answers. */
    public static Config config = new Config();
    public static boolean debugMode = true;
    public static boolean debug = false;
    public static boolean privacyAccepted = false;
    public static boolean hideThirdPartyLogin = false;
    public static int themeColor = Color.parseColor("#FF6A8A");
    public static String webBaseUrl;
    public static String h5BaseUrl;

    /**
     * All three handles are the same DbManager opened in initCore; they stay null if initCore has
     * not run or opening failed.
     */
    public static DbManager db;
    public static DbManager dbReader;
    public static DbManager bookDb;

    /** Which ad SDKs are in this build: none. */
    public static final AdSdk adSdk = new AdSdk();
    public static final SdkHolder sdkHolder = new SdkHolder();

    public AbstractHelper helper;
    /**
     * One AdIds object per network; which setters are called on each object decides its ids.
     */
    public final AdIds tengxunAd = new AdIds();
    public final AdIds toutiaoAd = new AdIds();
    public final AdIds baiduAd = new AdIds();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
        // Created before anything else in the app can read the store; MODE_PRIVATE keeps the file
        // to this app.
        cache = spUtil = store = new Prefs(getSharedPreferences("app", MODE_PRIVATE));
        // Must come before initCore, since x.getDb relies on the xUtils runtime being initialised.
        x.Ext.init(this);
        // Registered in Application.onCreate, before any activity exists, so ActivityStack sees
        // every activity from the first one.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        // The check avoids EventBus's exception for registering one subscriber twice; registering
        // at all needs the @Subscribe onEvent method to exist.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Receives the app-wide events, e.g. 999991 once the privacy policy is accepted. */
    @Subscribe
    public void onEvent(EventMessage eventMessage) {
    }

    /** Core set-up that needs no consent: base URLs and the local database. */
    public void initCore(Application application) {
        // Both URLs copy TrStatic.webBaseUrl as it is at this call; later changes to it are not
        // followed.
        webBaseUrl = h5BaseUrl = TrStatic.webBaseUrl;
        try {
            // Opens "baobaoriji.db" at version 1; a DbException is only logged, leaving all three
            // handles null.
            db = dbReader = bookDb = x.getDb(new DbManager.DaoConfig().setDbName("baobaoriji.db").setDbVersion(1));
        } catch (DbException e) {
            Logger.error(e);
        }
    }

    /** Set-up after consent. */
    public void initBase() {
        initSocialPlatforms();
    }

    public void initSocialPlatforms() {
    }

    /** Third-party SDKs started on a worker thread after consent; none is in this build. */
    public void initMainSdk(Context context) {
    }

    /** The install channel from the manifest meta-data Constants.CHANNEL_KEY, or "". */
    public String getChannel(Context context) {
        try {
            // GET_META_DATA is needed here, otherwise info.metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(Constants.CHANNEL_KEY) != null) {
                // String.valueOf also covers non-string meta-data, e.g. a value 1001 read as an
                // Integer becomes "1001".
                return String.valueOf(info.metaData.get(Constants.CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
        // Also the answer when the package lookup fails or the key is absent.
        return "";
    }

    /** Same store as cache.getString. */
    public String readString(String key) {
        return cache.getString(key);
    }

    /** The app's key/value store. */
    public static class Prefs {
        private final SharedPreferences sp;

        public Prefs(SharedPreferences sp) {
            this.sp = sp;
        }

        public String getString(String key) {
            // A missing key gives null, not an empty string.
            return sp.getString(key, null);
        }

        public void putString(String key, String value) {
            // apply updates the in-memory value at once and writes to disk in the background.
            sp.edit().putString(key, value).apply();
        }

        public void remove(String key) {
            sp.edit().remove(key).apply();
        }
    }

    public static class AdSdk {
        public boolean hasGuangdiantong, hasChuanshanjia, hasBaiqingteng, hasOppo, hasVivo, hasHuawei;
    }

    public static class SdkHolder {
        public final AdLoader adLoader = new AdLoader();
    }

    /**
     * Splash ads of each SDK. BeginActivity calls one only when adSdk says its SDK is present,
     * which it never is in this build, so each only logs.
     */
    public static class AdLoader {
        /**
         * Every AdLoader method ends here, so none of them shows an ad or starts the intent it is
         * given.
         */
        private void absent(String sdk) {
            Logger.debug("no ad SDK: " + sdk);
        }

        public void showGdtSplash(Activity activity, Intent intent) {
            absent("gdt");
        }

        public void showGdtFallback(Activity activity, Intent intent) {
            absent("gdt");
        }

        public void showCsjSplash(Activity activity, Intent intent) {
            absent("csj");
        }

        public void showCsjFallback(Activity activity, Intent intent) {
            absent("csj");
        }

        public void showBaiqingtengSplash(Activity activity, Intent intent) {
            absent("baiqingteng");
        }

        public void showBaiqingtengFallback(Activity activity, Intent intent) {
            absent("baiqingteng");
        }

        public void showOppoSplash(Activity activity, Intent intent) {
            absent("oppo");
        }

        public void showVivoSplash(Activity activity, Intent intent) {
            absent("vivo");
        }

        public void showHuaweiSplash(Activity activity, Intent intent) {
            absent("huawei");
        }
    }

    /** Ad unit ids of one ad network. */
    public static class AdIds {
        /**
         * Every network's setters write into these same five fields, e.g. setToutiaoSplash and
         * setBaiduKaiping both fill splash.
         */
        public String appId, splash, video, videoH, chapingFull;

        public void setTengxunAdAPPID(String id) {
            appId = id;
        }

        public void setTengxunSplashPosID(String id) {
            splash = id;
        }

        public void setTengxunVideoPosID(String id) {
            video = id;
        }

        public void setTengxunVideoPosID_H(String id) {
            videoH = id;
        }

        public void setTengxunChapingFull(String id) {
            chapingFull = id;
        }

        public void setToutiaoappId(String id) {
            appId = id;
        }

        public void setToutiaoSplash(String id) {
            splash = id;
        }

        public void setToutiaoChapingFull(String id) {
            chapingFull = id;
        }

        public void setBaiduAppSid(String id) {
            appId = id;
        }

        public void setBaiduKaiping(String id) {
            splash = id;
        }
    }

    /** Opens the video screens for list and collection items. */
    public final VideoNavigator videoNavigator = new VideoNavigator();

    /** 1: leaving the main screen submits the statistics and ends the process. */
    public static int exitMode = 0;
}
