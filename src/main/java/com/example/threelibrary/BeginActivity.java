/*
 * Launch screen that gates startup on a stored privacy choice, then fetches remote configuration
 * and decides between opening the home screen and showing a splash ad. checkPrivacy either shows
 * the privacy dialog or, once a value is stored, schedules requestConfig after 200 ms.
 * requestConfig stores the parsed Config in AppConfig.config and calls checkAd, and it also calls
 * checkAd on error so startup still proceeds. checkAd chooses startMain or launchWithAd from the
 * login age, device brand, platform code and the config's ad flag. launchWithAd picks the splash
 * or fallback helper by the "from" extra, and the helpers either call startMain themselves or
 * return true so launchWithAd starts the intent and finishes.
 */
package com.example.threelibrary;

import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.model.Config;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.SimpleResult;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.DeviceUtil;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.Logger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * app启动页
 */
public class BeginActivity extends BaseActivity {


    /**
     * When it equals "five", startMain only finishes this activity instead of opening the home
     * screen.
     */
    public String from = null;
    /**
     * Set once a config response with fromCache 1 has been handled, so later responses with 2 and
     * errors do not call checkAd a second time.
     */
    public boolean configLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFunActivity(this);
        setContentView(R.layout.activity_begin);
        if (paramBundle != null) {
            from = paramBundle.getString("from");
        }

        // Both branches call checkPrivacy, so the base URL check does not change what happens
        // next.
        if (TrStatic.baseUrl.indexOf("192") > -1) {
            checkPrivacy();
            return;
        }

        checkPrivacy();
    }


    public void startMain() {
        // Extras given to this activity are forwarded so the home screen receives the same bundle.
        Intent intent = ActivityNavigator.createIntent(new Intent(), ActivityNavigator.ACTION_HOME);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            intent.putExtras(bundle);
        }

        if ("five".equals(from)) {
            finish();
        } else {
            startActivity(intent);
            finish();
        }
    }

    public void checkAd() {
        // The brand and platform shortcuts apply only while the minutes since first login are
        // below 31; at 30 they can apply, and at 45 the decision goes straight to getTxShouPingAD.
        if (TrStatic.getMinutesSinceFirstLogin() < 31) {
            // A brand match here only skips the ad when platformCode also equals one of the listed
            // values; other codes fall through to the config flag.
            if (DeviceUtil.getBrand().toLowerCase().indexOf("oppo") > -1 && (TrStatic.equalsInt(TrStatic.platformCode, 1) || TrStatic.equalsInt(TrStatic.platformCode, 16))) {
                startMain();
                return;
            }
            if (DeviceUtil.getBrand().toLowerCase().indexOf("huawei") > -1 && TrStatic.equalsInt(TrStatic.platformCode, 14)) {
                startMain();
                return;
            }
        }
        // Only the exact value 1 leads to an ad; any other value opens the home screen directly.
        if (AppConfig.config.getTxShouPingAD() == 1) {
            launchWithAd();
        } else {
            startMain();
        }
    }

    public void checkPrivacy() {
        String isShowPrivacy = AppConfig.spUtil.getString("friendsMessage");
        // Any non-empty stored value counts as already answered and skips the dialog.
        if (StringUtils.isEmpty(isShowPrivacy)) {
            showPrivacy(new TrStatic.OnCommonListener() {
                @Override
                public void callback(SimpleResult result) {
                    // Only result code 1 continues startup; any other code leaves the user on this
                    // screen with no config request.
                    if (result.getCode().intValue() == 1) {
                        TrStatic.postEvent(999991);
                        AppConfig.privacyAccepted = true;

                        // 延迟
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The isRunning check keeps a delayed task from requesting config
                                // after the activity has stopped running.
                                if (isRunning) {
                                    requestConfig();
                                }
                            }
                        }, 200);

                    }
                }
            });
        } else {
            // 延迟
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRunning) {
                        requestConfig();
                    }
                }
            }, 200);
        }
    }

    public void requestConfig() {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/getNewConfig");
        params.addQueryStringParameter("channel", TrStatic.getChannelName());
        String platformTags = TrStatic.getPlatformTags();
        if (StringUtils.isNotEmpty(platformTags)) {
            params.addQueryStringParameter("a_l", platformTags);
        }
        // A 5-second timeout with no retry makes a failed request reach onError quickly, where
        // startup still proceeds.
        params.setConnectTimeout(5 * 1000); //设置超时时间
        params.setMaxRetryCount(0); // 设置超时不重试

        Logger.debug("访问网络开始");

        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.debug("访问网络取消");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.debug("访问网络结束");
                // On failure, checkAd runs with whatever AppConfig.config already holds, unless a
                // response with fromCache 1 already triggered it.
                if (isRunning && !configLoaded) {
                    checkAd();
                }
            }

            @Override
            public void onFinished() {
                Logger.debug("访问网络结束");
            }

            @Override
            public void onSuccess(String result, int fromCache) {
                ResultBean resultBean = ResultParser.parseResult(result, Config.class);
                // A response with no parsable data leaves the previous AppConfig.config in place.
                if (resultBean != null && resultBean.getData() != null) {
                    AppConfig.config = (Config) resultBean.getData();
                }
                // With value 1 the flag is set before checkAd, so a later response with 2 skips
                // it; if only a value 2 response arrives, checkAd still runs once through the next
                // check.
                if (fromCache == 1) {
                    configLoaded = true;
                    checkAd();
                }
                if (fromCache == 2 && !configLoaded) {
                    checkAd();
                }
            }
        });
    }

    /**
     * Returns true after handing the intent to an ad loader, so launchWithAd then starts that
     * intent and finishes. Returns false after calling startMain, which has already opened the
     * home screen. Any ad type not listed falls to the same handling as the first type.
     */
    public boolean showSplashAd(Intent intent) {

        if ("广点通".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasGuangdiantong) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showGdtSplash(thisActivity, intent);
        } else if ("今日头条".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasChuanshanjia) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showCsjSplash(thisActivity, intent);
        } else if ("百青藤".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasBaiqingteng) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showBaiqingtengSplash(thisActivity, intent);
        } else if ("oppo".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasOppo) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showOppoSplash(thisActivity, intent);
        } else if ("vivo".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasVivo) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showVivoSplash(thisActivity, intent);
        } else if ("huawei".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasHuawei) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showHuaweiSplash(thisActivity, intent);
        } else if ("无".equals(AppConfig.config.getAdType())) {
            startMain();
            return false;
        } else {
            if (!AppConfig.adSdk.hasGuangdiantong) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showGdtSplash(thisActivity, intent);
        }
        return true;
    }

    /**
     * Returns false when startMain has already been called. For 百青藤, oppo and huawei, a present
     * SDK shows its ad and then starts the home screen at once; a missing one starts it alone.
     */
    public boolean showFallbackAd(Intent intent) {
        if ("广点通".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasGuangdiantong) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showGdtFallback(thisActivity, intent);

        } else if ("今日头条".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasChuanshanjia) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showCsjFallback(thisActivity, intent);
        } else if ("百青藤".equals(AppConfig.config.getAdType())) {
            if (AppConfig.adSdk.hasBaiqingteng) {
                AppConfig.sdkHolder.adLoader.showBaiqingtengFallback(thisActivity, intent);
            }
            startMain();
            return false;
        } else if ("oppo".equals(AppConfig.config.getAdType())) {
            if (AppConfig.adSdk.hasOppo) {
                AppConfig.sdkHolder.adLoader.showOppoSplash(thisActivity, intent);
            }
            startMain();
            return false;
        } else if ("vivo".equals(AppConfig.config.getAdType())) {
            if (!AppConfig.adSdk.hasVivo) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showVivoSplash(thisActivity, intent);
        } else if ("huawei".equals(AppConfig.config.getAdType())) {
            if (AppConfig.adSdk.hasHuawei) {
                AppConfig.sdkHolder.adLoader.showHuaweiSplash(thisActivity, intent);
            }
            startMain();
            return false;
        } else if ("无".equals(AppConfig.config.getAdType())) {
            startMain();
            return false;
        } else {
            if (!AppConfig.adSdk.hasGuangdiantong) {
                startMain();
                return false;
            }
            AppConfig.sdkHolder.adLoader.showGdtSplash(thisActivity, intent);
        }
        return true;
    }

    public void launchWithAd() {
        Intent intent = new Intent();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            intent.putExtras(bundle);
        }

        boolean shouldCallback = true;
        // Reads "from" again from the extras into a local variable that hides the field, so the
        // choice here depends only on the launching intent.
        String from = null;
        if (bundle != null) {
            from = bundle.getString("from");
        }

        if ("five".equals(from)) {
            if (TrStatic.equalsInt(TrStatic.platformCode, 14)) {
                shouldCallback = showFallbackAd(intent);
            } else {
                shouldCallback = showFallbackAd(intent);
            }
        } else {
            // Any launch whose "from" extra is not "five", including one with no extras, takes the
            // splash path.
            shouldCallback = showSplashAd(intent);
        }

        // A false result means startMain has already started the home screen and finished this
        // activity, so skipping this avoids a second launch and a second finish.
        if (shouldCallback) {
            startActivity(intent);
            finish();
        }
    }
}
