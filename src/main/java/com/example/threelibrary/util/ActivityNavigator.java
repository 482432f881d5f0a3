/*
 * Static helpers that start the app's screens from the application context, so callers need no
 * Activity of their own. Most screens are reached through an implicit intent built by
 * createIntent, which sets a custom action string and adds TrStatic.categoryClassName as a
 * category. The MP3 and JustWebView screens are addressed by class instead, and book detail pages
 * are opened as web URLs through TrStatic.startWebActivityDefault. Each launch that builds its own
 * intent sets FLAG_ACTIVITY_NEW_TASK, and several then apply a slide-in animation on the activity
 * that ActivityStack reports as current.
 */
package com.example.threelibrary.util;

import android.content.Intent;
import android.os.Bundle;

import com.example.JustWebViewActivity;
import com.example.threelibrary.ActivityStack;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.Music.Mp3Activity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.Dialog;
import com.example.threelibrary.model.SuperBean;
import com.jgl.baselibrary.model.RemenBean;

import org.xutils.http.RequestParams;

public abstract class ActivityNavigator {
    /**
     * These action strings have to match the intent filters of the target activities; the category
     * that createIntent adds narrows the match further.
     */
    public static String ACTION_HOME = "android.intent.action.d.HomeActivity";
    public static String ACTION_OLD_MP3_DOWN = "android.intent.action.d.OldMp3downActivity";
    public static String ACTION_PROVINCE = "android.intent.action.d.ProvinceActivity";
    public static String ACTION_FRAME = "android.intent.action.d.ForFrameActivity";
    public static String ACTION_SEARCH_CATEGORY = "android.intent.action.d.SearchCategoryActivity";
    public static String ACTION_BOOK_INFO = "android.intent.action.d.BookInfoActivity";
    public static String ACTION_PUBLISH_CIRCLE = "android.intent.action.d.PublichJiaohuiCircleActivity";
    public static String ACTION_MUNI_WEBVIEW = "android.intent.action.d.MUniWebViewActivity";
    public static String ACTION_TOWN_DETAIL = "android.intent.action.d.TownDetailActivity";

    /**
     * Reuses the caller's intent when one is given, so extras already on it survive, and a null
     * argument gets a fresh Intent. It throws SecurityException when categoryClassName has no dot:
     * "app" splits into one part and fails, while "com.app" gives two and passes.
     */
    public static Intent createIntent(Intent intent, String action){
        Intent startIntent;
        if(null==intent)
            startIntent = new Intent();
        else
            startIntent = intent;
        // split takes a regular expression, so the dot is escaped; an unescaped "." would match
        // every character.
        String[] parts = TrStatic.categoryClassName.split("\\.");
        if(parts.length<2){
            throw new SecurityException("你还未填写包名");
        }
        startIntent.setAction(action);
        startIntent.addCategory(TrStatic.categoryClassName);
        return startIntent;
    }


    public static void openHome(SuperBean detail){
        Intent intent = createIntent(new Intent(), ACTION_HOME);
        // startActivity is called on the application, not on an Activity, so the new-task flag is
        // needed for the launch to go through.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        AppConfig.app.startActivity(intent);
    }

    /**
     * Starts JustWebViewActivity by explicit class and passes the dialog's title and its URL. The
     * URL is first run through TrStatic.createRequest, so the stored webUrl is whatever string
     * RequestParams produces for that address.
     */
    public static void openWebView(Dialog dialog){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppConfig.app, JustWebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString("webTitle",dialog.getWebTitle());
        extras.putString("webUrl", TrStatic.createRequest(dialog.getWebUrl()).toString());
        extras.putInt("id",-1);
        intent.putExtras(extras);
        AppConfig.app.startActivity(intent);
    }

    /**
     * Builds the book detail route of the web app from webBaseUrl and the
     * "#/pages/book/bookDetail" fragment. It adds bookMId, detailType and, when it is not null,
     * chapterMId as query parameters, then opens the result in the default web activity. An empty
     * detailType is reported and the call ends without opening anything.
     */
    public static void openBookDetail(String bookMId, String chapterMId, String detailType){
        if(StringUtils.isEmpty(detailType)){
            TrStatic.reportPointCountError("缺少detailType");
        }
        if(StringUtils.isEmpty(detailType)){
            return;
        }
        RequestParams params = TrStatic.createRequest(AppConfig.webBaseUrl+"#/pages/book/bookDetail");
        if(chapterMId!=null){
            params.addQueryStringParameter("chapterMId",chapterMId);
        }
        params.addQueryStringParameter("bookMId",bookMId);
        params.addQueryStringParameter("detailType",""+detailType);
        String url = params.toString();
        Bundle extras = new Bundle();
        extras.putString("webUrl",url);
        extras.putString("title","0");
        TrStatic.startWebActivityDefault(extras);
    }

    /**
     * Both arguments are required: a fromWhere of 0 or an empty mId shows a toast and returns
     * without launching. fromWhere travels as a String extra, so 3 becomes "3", and the receiving
     * screen has to read it as a string.
     */
    public static void openBookInfo(String mId, int fromWhere){
        if(fromWhere==0){
            TrStatic.showToastAsync("缺少fromWhere");
            return;
        }
        if(StringUtils.isEmpty(mId)){
            TrStatic.showToastAsync("缺少mId");
            return;
        }
        Intent intent = createIntent(new Intent(), ACTION_BOOK_INFO);
        intent.putExtra("mId",mId);
        intent.putExtra("fromWhere",""+fromWhere);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.app.startActivity(intent);
        // overridePendingTransition, called right after startActivity, applies to the transition
        // that was just started. It is called on the current activity because the application
        // context has no such method.
        ActivityStack.getInstance().currentActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
    }

    /**
     * Writes the frame number into the caller's Bundle under "Frame_Key". The caller's bundle is
     * changed, and it must not be null.
     */
    public static void openFrame(int frame, Bundle extras){
        Intent intent = createIntent(new Intent(), ACTION_FRAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        extras.putInt("Frame_Key",frame);
        intent.putExtras(extras);
        AppConfig.app.startActivity(intent);
    }

    /**
     * extras may be null, in which case the screen starts without extras.
     */
    public static void openMuniWebView(Bundle extras){
        Intent intent = createIntent(new Intent(), ACTION_MUNI_WEBVIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(null!=extras)
            intent.putExtras(extras);
        AppConfig.app.startActivity(intent);
    }

    public static void openMp3() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppConfig.app, Mp3Activity.class);
        AppConfig.app.startActivity(intent);
        ActivityStack.getInstance().currentActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
    }

    public static void openOldMp3Down() {
        Intent intent = createIntent(new Intent(), ACTION_OLD_MP3_DOWN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.app.startActivity(intent);
        ActivityStack.getInstance().currentActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
    }

    public static void openProvince(Bundle extras){
        Intent intent = createIntent(new Intent(), ACTION_PROVINCE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(null!=extras)
            intent.putExtras(extras);
        AppConfig.app.startActivity(intent);
    }

    /**
     * createIntent reuses this intent, so extras the caller put on it reach the publish screen; a
     * null argument starts the screen with none.
     */
    public static void openPublishCircle(Intent intent) {
        intent = createIntent(intent, ACTION_PUBLISH_CIRCLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.app.startActivity(intent);
        ActivityStack.getInstance().currentActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
    }

    public static void openSearchCategory() {
        Intent intent = createIntent(new Intent(), ACTION_SEARCH_CATEGORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.app.startActivity(intent);
        ActivityStack.getInstance().currentActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
    }

    /**
     * Opens frame 2011 through openFrame. The flags are sent as the strings "yes" and "true", not
     * as booleans, so the frame has to read them as strings.
     */
    public static void openMyCenter(SuperBean user){
        Bundle extras = new Bundle();
        extras.putString("title","个人中心");
        extras.putString("isMine","yes");
        extras.putString("showFrameTitle","true");
        extras.putString("queryUuid",user.getUid());
        extras.putString("queryUuid",user.getUuid());
        openFrame(2011,extras);
    }

    /**
     * As with openPublishCircle, the caller's intent and its extras are reused, and null gives a
     * bare intent.
     */
    public static void openTownDetail(Intent intent) {
        intent = createIntent(intent, ACTION_TOWN_DETAIL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.app.startActivity(intent);
        ActivityStack.getInstance().currentActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
    }

    public static void openRemen(RemenBean bean) {
        // Delegates to the videoNavigator held on the application object.
        AppConfig.app.videoNavigator.openRemen(bean);
    }
}
