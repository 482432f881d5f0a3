/*
 * Compares the running package name with Constants.APP_PACKAGE. The check passes while
 * AppConfig.app is still null; a mismatch is logged at debug level and returns false.
 */
package com.example.threelibrary.util;

import com.example.threelibrary.AppConfig;

import config.Constants;

/**
 * Start-up check: the app runs under the package it was built for.
 */
public class StartupChecker {
    public boolean check() {
        boolean ok = AppConfig.app == null || Constants.APP_PACKAGE.equals(AppConfig.app.getPackageName());
        if (!ok) Logger.debug("unexpected package " + AppConfig.app.getPackageName());
        return ok;
    }
}
