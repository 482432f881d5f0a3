/*
 * Application entry point that sets up the shared library configuration at launch and holds back
 * the third-party SDK and ad setup until a stored "friendsMessage" value exists or an event with
 * code 999991 arrives. onCreate fills static state (instance, channelKey), passes the Constants
 * values to TrStatic, runs initCore and StartupChecker, then checks the cache. initAfterPolicy
 * reports the policy grant to MobSDK and, only for the default or an empty channel, runs base and
 * ad setup on the calling thread and the main and Mob SDK init on a new thread.
 */
package com.daldanor.baobaoriji;

import android.content.Context;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.StartupChecker;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.mob.MobSDK;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.PlatformConfig;

import config.Constants;

import androidx.multidex.MultiDex;

import helper.Helper;

import org.greenrobot.eventbus.Subscribe;

public class MyApplication extends AppConfig {

    public static  MyApplication instance;
    public static  String channelKey;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during startup.
        MultiDex.install(base);

    }
    @Override
    public void initSocialPlatforms() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.daldanor.baobaoriji.fileProvider");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.daldanor.baobaoriji.fileProvider");

        // Tells the Tencent SDK that permission is granted, so QQ sharing can proceed without it
        // asking again.
        Tencent.setIsPermissionGranted(true);

    }


    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.debugMode=false;

        // instance must be set before initConfig and before the background thread in
        // initAfterPolicy reads MyApplication.instance.
        instance = this;
        channelKey= Constants.CHANNEL_KEY;
        TrStatic.initConfig(instance, Constants.APP_ID, Constants.APP_NAME,
                channelKey,Constants.APP_VERSION,Constants.DEFAULT_CHANNEL, Constants.APP_PACKAGE, Constants.CHANNEL_KEY, Constants.APP_SERVER,Constants.APP_MARKET,Constants.APP_EXTRA);
        helper=new Helper();
        initCore(instance);

        new StartupChecker().check();

        // Continue initialization only once the stored flag is present
        String  policyStr =   cache.getString("friendsMessage") ;
        // When the value is empty or absent, setup waits for the 999991 event in onEvent.
        if (!StringUtils.isEmpty(policyStr)) {
            initAfterPolicy();
        }
    }
    @Subscribe
    @Override
    public void onEvent(EventMessage eventMessage ){
        if(eventMessage.getCode()==999991){
            initAfterPolicy();
        }
    }



    public void  initAdConfig(){

        tengxunAd.setTengxunAdAPPID(Constants.TENGXUN_AD_APP_ID);
        tengxunAd.setTengxunSplashPosID(Constants.TENGXUN_SPLASH_POS_ID);
        tengxunAd.setTengxunVideoPosID(Constants.TENGXUN_VIDEO_POS_ID);
        tengxunAd.setTengxunVideoPosID_H(Constants.TENGXUN_VIDEO_POS_ID_H);
        tengxunAd.setTengxunChapingFull(Constants.TENGXUN_CHAPING_FULL);


        toutiaoAd.setToutiaoappId(Constants.TOUTIAO_APP_ID);
        toutiaoAd.setToutiaoSplash(Constants.TOUTIAO_SPLASH);
        toutiaoAd.setToutiaoChapingFull(Constants.TOUTIAO_CHAPING_FULL);


        baiduAd.setBaiduAppSid(Constants.BAIDU_APP_SID);
        baiduAd.setBaiduKaiping(Constants.BAIDU_KAIPING);

    }

    public void  initAfterPolicy() {
        MobSDK.submitPolicyGrantResult(true);

        String channel = getChannel(this);
        // Any other non-empty channel skips this whole block, so only the MobSDK grant is
        // submitted.
        if(channel.equals(Constants.DEFAULT_CHANNEL)  || StringUtils.isEmpty(channel)){
            initBase();
            initAdConfig();
            TrStatic.releaseResources();
            onPrepare();



            // initMainSdk runs before initMobSdk within this thread, off the calling thread.
            new Thread() {
                public void run() {
                    initMainSdk(MyApplication.instance);
                    initMobSdk();
                }
            }.start();

        }

    }



    public void initMobSdk(){
        MobSDK.init(this);
    }


    /**
     * Empty hook called after ad config and before the background SDK thread starts; subclasses
     * can override it.
     */
    public void onPrepare(){

    }


}
