/*
 * Holds one lazily created GSYVideoBaseManager instance, whose constructor runs init() once. It
 * also offers a static back-key check that looks for the full-screen player view in the activity's
 * content view.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class DanmakuManager extends GSYVideoBaseManager{
    private static DanmakuManager instance;

    public static final int smallScreenId = R.id.small_id;

    public static final int fullScreenId = R.id.full_id;

    public static String TAG = "GSYExoVideoManager";

    /**
     * 对返回键进行处理
     */
    public static boolean backFromFullscreen(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup vp = (ViewGroup) (activity.findViewById(Window.ID_ANDROID_CONTENT));
        View full = vp.findViewById(fullScreenId);
        if (full != null) {
            //结束后的回调
            CommonUtil.hideNavKey(context);
            // When the full-screen view exists, the last listener, if any, gets onBackFullscreen
            // and the method returns true; with no such view it returns false and calls nothing.
            if (getInstance().lastListener() != null) {
                getInstance().lastListener().onBackFullscreen();
            }
            return true;
        } else {
            return false;
        }
    }

    public static synchronized DanmakuManager getInstance() {
        if (instance == null) {
            instance = new DanmakuManager();
        }
        return instance;
    }

    private DanmakuManager() {
        init();
    }
}
