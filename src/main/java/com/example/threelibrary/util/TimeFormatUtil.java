/*
 * Formats a count of seconds for display: 125 gives "02:05" and 3661 gives "1:01:01". Minutes and
 * seconds are zero-padded; hours are not.
 */
package com.example.threelibrary.util;

public abstract class TimeFormatUtil {
    // Seconds as "mm:ss", or "H:mm:ss" from one hour on
    public static String format(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
