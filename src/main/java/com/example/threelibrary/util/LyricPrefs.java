/*
 * Reads and writes desktop-lyric settings in the default SharedPreferences of
 * AppConfig.appContext, which must be set before any call. Getters fall back to red and size 30
 * when nothing is stored. Writes use apply, so they take effect in memory at once and reach disk
 * asynchronously.
 */
package com.example.threelibrary.util;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.example.threelibrary.AppConfig;

public abstract class LyricPrefs {
    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static int getLyricColor() {
        return getInt("desktop_lyric_color", Color.RED);
    }

    public static int getLyricSize() {
        return getInt("desktop_lyric_size", 30);
    }

    private static SharedPreferences getPrefs() {
        // Looked up on every call rather than cached.
        return PreferenceManager.getDefaultSharedPreferences(AppConfig.appContext);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Uses the same keys that getLyricColor and getLyricSize read.
     */
    public static void setLyricColor(int color) {
        putInt("desktop_lyric_color", color);
    }

    public static void setLyricSize(int size) {
        putInt("desktop_lyric_size", size);
    }
}
