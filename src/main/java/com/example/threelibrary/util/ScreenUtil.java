/*
 * Converts dp to pixels and reports display sizes, either from a given Context or from an
 * Application stored by init. getDisplayMetrics prefers the Activity window's metrics, reaching
 * through one ContextWrapper layer, and otherwise uses resource metrics. getCachedScreenSize needs
 * init to have run first; it measures once and keeps the result.
 */
package com.example.threelibrary.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class ScreenUtil {

    /**
     * 获取dpi的比例, 用来作为px和dp之间转换
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dpToPxFloat(Context context, float dpValue) {
        if (context == null) {
            // A null context yields -1 instead of throwing.
            return -1;
        }
        return dpValue * getDensity(context);
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28. A null context gives -1 + 0.5, which truncates to 0.
        return (int) (dpToPxFloat(context, dpValue) + 0.5f);
    }

    static public DisplayMetrics getDisplayMetrics(Context context) {
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextWrapper) context).getBaseContext();
        } else {
            return context.getResources().getDisplayMetrics();
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        DisplayMetrics dm = getDisplayMetrics(context);
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    private static int[] screenSize;
    public static int[] getCachedScreenSize()
    {
        // Measured on the first call and reused afterward, so later size changes such as rotation
        // are not reflected.
        if (screenSize == null) {
            WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            int[] size = new int[2];
            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
            screenSize = size;
        }
        return screenSize;
    }
    public static int getScreenWidth() {
        return getCachedScreenSize()[0];
    }

    /**
     * Reads resource metrics on every call, unlike getScreenWidth(), which returns the cached
     * value.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static Application application;
    /**
     * Must run before getCachedScreenSize or getScreenWidth() is first called.
     */
    public static void init(Application application) {
        ScreenUtil.application = application;
    }
}
