/*
 * Records a crash by setting crash_detected in the app_prefs preferences, then passes the
 * exception to the handler that was the default when this instance was built.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        this.context = context;
        // Captured in the constructor, before this instance can be installed, so delegation
        // reaches the previous handler and does not loop back here.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 1. 存储崩溃标记到共享首选项
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the flag is stored before the default handler ends the
        // process; apply could still be pending at that point.
        editor.putBoolean("crash_detected", true).commit();

        // 2. 让默认的崩溃处理程序继续处理崩溃
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
