/*
 * Starts VideoGSYActivity for a RemenBean from AppConfig.context, choosing the Bundle contents by
 * the bean's from value and, failing that, its status. Both launch methods test the same cases in
 * the same order (优酷, 戏缘, status 离线, cctv, 优酷原生), and the first match wins. So an item with status
 * 离线 but from 戏缘 takes the 戏缘 branch, and any other from with a status other than 离线 starts
 * nothing. Every branch sets FLAG_ACTIVITY_NEW_TASK so the activity can start from a context that
 * is not an Activity.
 */
package com.example.threelibrary.util;

import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.video.VideoGSYActivity;
import com.jgl.baselibrary.model.RemenBean;

public abstract class RemenNavigator extends ActivityNavigator {

    //判断from,跳转到各个播放页
    public static void launchVideo(RemenBean remenBean) {
        // Putting the literal first makes a null from compare false and fall through instead of
        // throwing.
        if ("优酷".equals(remenBean.getFrom())) {
            //跳转到另一个Activity
            Intent intent = new Intent();
            intent.setClass(AppConfig.context, VideoGSYActivity.class);//连接的Activity
            Bundle mBundle = new Bundle();
            // Every branch of both methods builds the url from mId: mId "42" gives
            // TrStatic.baseUrl + "/xiquDetail/42".
            mBundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            // Only this 优酷 branch of launchVideo passes the real parentMId; its other branches
            // send mId under that key.
            mBundle.putString("parentMId", remenBean.getParentMId());
            mBundle.putInt("vIndex", remenBean.getvIndex());
            mBundle.putString("from", remenBean.getFrom());
            mBundle.putString("videoUrl", remenBean.getVideoUrl());
            // 优酷 is the only case that takes title from getTitle and status from the bean. The
            // others use getName and a fixed status.
            mBundle.putString("title", remenBean.getTitle());
            mBundle.putString("status", remenBean.getStatus());
            mBundle.putString("detailType", remenBean.getDetailType());

            mBundle.putInt("fun", remenBean.getFun());
            intent.putExtras(mBundle);
            // The bean itself is also sent whole under remenBean, alongside the flattened Bundle
            // values.
            intent.putExtra("remenBean", remenBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.context.startActivity(intent);
        } else if ("戏缘".equals(remenBean.getFrom())) {
            //跳转到另一个Activity
            Intent intent = new Intent();
            intent.setClass(AppConfig.context, VideoGSYActivity.class);//连接的Activity
            Bundle mBundle = new Bundle();
            mBundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            mBundle.putString("parentMId", remenBean.getmId());
            mBundle.putInt("vIndex", remenBean.getvIndex());
            mBundle.putString("from", remenBean.getFrom());
            mBundle.putString("videoUrl", remenBean.getVideoUrl());
            mBundle.putString("title", remenBean.getName());
            mBundle.putString("status", "在线");
            mBundle.putString("detailType", remenBean.getDetailType());

            mBundle.putInt("fun", remenBean.getFun());
            intent.putExtras(mBundle);
            intent.putExtra("remenBean", remenBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.context.startActivity(intent);
        } else if ("离线".equals(remenBean.getStatus())) {
            // Only the 离线 branch adds an mId key, and status is forced to 离线 to match the test
            // that chose it.
            Intent intent = new Intent();
            intent.setClass(AppConfig.context, VideoGSYActivity.class);//连接的Activity
            Bundle mBundle = new Bundle();
            mBundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            mBundle.putString("parentMId", remenBean.getmId());
            mBundle.putInt("vIndex", remenBean.getvIndex());
            mBundle.putString("from", remenBean.getFrom());
            mBundle.putString("videoUrl", remenBean.getVideoUrl());
            mBundle.putString("title", remenBean.getName());
            mBundle.putString("mId", remenBean.getmId());
            mBundle.putString("status", "离线");
            mBundle.putString("detailType", remenBean.getDetailType());
            mBundle.putInt("fun", remenBean.getFun());
            intent.putExtras(mBundle);
            intent.putExtra("remenBean", remenBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.context.startActivity(intent);
        } else if ("cctv".equals(remenBean.getFrom())) {
            //跳转到另一个Activity
            Intent intent = new Intent();
            // The cctv and 戏缘 branches build identical Bundles, both with status 在线.
            intent.setClass(AppConfig.context, VideoGSYActivity.class);//连接的Activity
            Bundle mBundle = new Bundle();
            mBundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            mBundle.putString("parentMId", remenBean.getmId());
            mBundle.putInt("vIndex", remenBean.getvIndex());
            mBundle.putString("from", remenBean.getFrom());
            mBundle.putString("videoUrl", remenBean.getVideoUrl());
            mBundle.putString("title", remenBean.getName());
            mBundle.putString("status", "在线");
            mBundle.putString("detailType", remenBean.getDetailType());
            mBundle.putInt("fun", remenBean.getFun());
            // The order against putExtras does not matter here, because remenBean is not a Bundle
            // key and neither call overwrites the other.
            intent.putExtra("remenBean", remenBean);
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.context.startActivity(intent);
        } else if ("优酷原生".equals(remenBean.getFrom())) {
            // For 优酷原生, launchVideo shows a toast and opens nothing.
            TrStatic.showToastAsync("没有设置视频From");
        }
    }

    public static void openRemen(RemenBean remenBean){
        // Delegates to the checked variant, so callers of openRemen never get the videoUrl extra.
        RemenNavigator.launchVideoChecked(remenBean);
    }

    /**
     * Uses the same dispatch as launchVideo, but every branch sends the bean's own parentMId and
     * none sends videoUrl. For 优酷原生 it does nothing, not even a toast.
     */
    public static void launchVideoChecked(RemenBean remenBean) {
        // The missing-parentMId toast appears only when AppConfig.debug is set, and launching
        // continues either way.
        if (StringUtils.isEmpty(remenBean.getParentMId()) && AppConfig.debug) {
            TrStatic.showToastAsync("缺少parentMId");
        }
        if ("优酷".equals(remenBean.getFrom())) {
            //跳转到另一个Activity
            Intent intent = new Intent();
            intent.setClass(AppConfig.context, VideoGSYActivity.class);//连接的Activity
            Bundle mBundle = new Bundle();
            mBundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            mBundle.putString("parentMId", remenBean.getParentMId());
            mBundle.putInt("vIndex", remenBean.getvIndex());
            mBundle.putString("from", remenBean.getFrom());
            mBundle.putString("title", remenBean.getTitle());
            mBundle.putString("status", remenBean.getStatus());
            mBundle.putString("detailType", remenBean.getDetailType());
            mBundle.putInt("fun", remenBean.getFun());
            intent.putExtras(mBundle);
            intent.putExtra("remenBean", remenBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.context.startActivity(intent);
        } else if ("戏缘".equals(remenBean.getFrom())) {
            //跳转到另一个Activity
            Intent intent = new Intent();
            intent.setClass(AppConfig.context, VideoGSYActivity.class);//连接的Activity
            Bundle mBundle = new Bundle();
            mBundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            // Unlike launchVideo, the 戏缘, 离线 and cctv branches here keep getParentMId instead of
            // substituting mId.
            mBundle.putString("parentMId", remenBean.getParentMId());
            mBundle.putInt("vIndex", remenBean.getvIndex());
            mBundle.putString("from", remenBean.getFrom());
            mBundle.putString("title", remenBean.getName());
            mBundle.putString("status", "在线");
            mBundle.putString("detailType", remenBean.getDetailType());
            mBundle.putInt("fun", remenBean.getFun());
            intent.putExtras(mBundle);
            intent.putExtra("remenBean", remenBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.context.startActivity(intent);
        } else if ("离线".equals(remenBean.getStatus())) {
            Intent intent = new Intent();
            intent.setClass(AppConfig.context, VideoGSYActivity.class);//连接的Activity
            Bundle mBundle = new Bundle();
            mBundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            mBundle.putString("parentMId", remenBean.getParentMId());
            mBundle.putInt("vIndex", remenBean.getvIndex());
            mBundle.putString("from", remenBean.getFrom());
            mBundle.putString("title", remenBean.getName());
            // mId travels under its own key here, since parentMId now carries getParentMId.
            mBundle.putString("mId", remenBean.getmId());
            mBundle.putString("status", "离线");
            mBundle.putString("detailType", remenBean.getDetailType());
            mBundle.putInt("fun", remenBean.getFun());
            intent.putExtras(mBundle);
            intent.putExtra("remenBean", remenBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.context.startActivity(intent);
        } else if ("cctv".equals(remenBean.getFrom())) {
            //跳转到另一个Activity
            Intent intent = new Intent();
            intent.setClass(AppConfig.context, VideoGSYActivity.class);//连接的Activity
            Bundle mBundle = new Bundle();
            mBundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            mBundle.putString("parentMId", remenBean.getParentMId());
            mBundle.putInt("vIndex", remenBean.getvIndex());
            mBundle.putString("from", remenBean.getFrom());
            mBundle.putString("title", remenBean.getName());
            mBundle.putString("status", "在线");
            mBundle.putString("detailType", remenBean.getDetailType());
            mBundle.putInt("fun", remenBean.getFun());
            intent.putExtra("remenBean", remenBean);
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.context.startActivity(intent);
        } else if ("优酷原生".equals(remenBean.getFrom())) {
        }
    }

}
