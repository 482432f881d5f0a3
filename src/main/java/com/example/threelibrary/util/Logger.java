/*
 * Writes every log line under one tag through android.util.Log. log uses info level for ordinary
 * values and routes a Throwable to error, which logs its stack trace; debug writes at debug level.
 */
package com.example.threelibrary.util;

import android.util.Log;

/**
 * The app's logger.
 */
public class Logger {
    public static final String TAG = "baobaoriji";

    public static void log(Object msg) {
        if (msg instanceof Throwable) {
            error((Throwable) msg);
        } else {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // String.valueOf turns a null message into the text "null"; the Throwable is passed along
        // as well, so Log prints its stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
