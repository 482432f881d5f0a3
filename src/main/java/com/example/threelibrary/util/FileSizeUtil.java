/*
 * Turns byte counts into short text with two decimals, and empties directories; every size
 * formatter here ends in formatSize(long).
 */
package com.example.threelibrary.util;

import java.io.File;
import java.text.DecimalFormat;

public abstract class FileSizeUtil {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    // Bytes as "512B", "1.50KB", "2.00MB"...
    public static String formatSize(long size) {
        // Any count below 1024 stays in bytes, negatives included: 512 gives "512B".
        if (size < 1024) return size + "B";
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is under 1024 or the unit is TB. For example, 1536
        // becomes 1.5 at unit 0, which is "1.50KB". Sizes past the TB range still end in TB, with
        // a larger number.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(value) + UNITS[unit];
    }

    public static String formatSize(File file) {
        return formatSize(file.length());
    }

    public static String format(long size) {
        return formatSize(size);
    }

    public static File toFile(String path) {
        return new File(path);
    }

    // Deletes everything inside dir and keeps dir itself
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read; nothing is deleted
        // then.
        if (children == null) return;
        for (File child : children) {
            // A subdirectory is emptied before it is deleted, because File.delete fails on a
            // non-empty directory; a failed delete is not reported.
            if (child.isDirectory()) clearDirectory(child);
            child.delete();
        }
    }
}
