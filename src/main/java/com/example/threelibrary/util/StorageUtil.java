/*
 * Asks StatFs on every call for the bytes free to the app on the data partition, so the figure is
 * always current; getFreeSpace returns the same number.
 */
package com.example.threelibrary.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space where the app keeps its files (two names for one figure).
 */
public class StorageUtil {
    public static long availableSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getFreeSpace() {
        return availableSpace();
    }
}
