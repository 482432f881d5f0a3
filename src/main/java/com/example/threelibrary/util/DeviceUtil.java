/*
 * Returns the device brand from Build.BRAND, or "" when that field is null, so callers can join it
 * into text without a null check.
 */
package com.example.threelibrary.util;

import android.os.Build;

public class DeviceUtil {
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }
}
