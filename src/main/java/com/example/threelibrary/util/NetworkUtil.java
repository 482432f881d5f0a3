/*
 * Checks connectivity through the app context held in AppConfig and offers a dialog that sends the
 * user to the system settings. isNetworkAvailable returns false while that context is unset.
 * isInitialized reports whether it is set, and initialize hands the application context to
 * TrStatic.init.
 */
package com.example.threelibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.example.threelibrary.AppConfig;

public abstract class NetworkUtil {
    static AlertDialog.Builder dialogBuilder;

    /** isNetworkAvailable reads the app context: set once here, if the app has not set it yet. */
    public static boolean isInitialized() {
        return AppConfig.appContext != null;
    }

    public static void initialize(Context context) {
        // Passing the application context keeps an Activity out of static state.
        TrStatic.init(context.getApplicationContext());
    }

    public static boolean isNetworkAvailable() {
        // Without an app context ConnectivityManager cannot be reached, so the result is false
        // rather than an exception.
        if (AppConfig.appContext == null) return false;
        ConnectivityManager mgr = (ConnectivityManager) AppConfig.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active; a network that is present but
        // not connected also yields false.
        NetworkInfo ni = mgr.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Builds and shows a fresh dialog on each call, replacing dialogBuilder. The context must be
     * able to show a dialog and start the Settings activity, as an Activity can.
     */
    public static void showNetworkDialog(final Context context) {
        if (dialogBuilder != null) {
            dialogBuilder.setCancelable(true);
        }
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("网络设置提示")
                .setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_SETTINGS opens the top-level system settings screen, not a
                        // network-specific page.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
