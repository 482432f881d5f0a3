/*
 * Holds null-tolerant string checks and a path helper; because isEmpty also treats the text "null"
 * as empty, isNotEmpty rejects it as well.
 */
package com.example.threelibrary.util;

/**
 * String helpers of the app.
 */
public class StringUtils {
    /** True for null, "" and the text "null". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** The last path segment: the file's name, as used in upload keys. */
    public static String getFileName(String path) {
        if (path == null) return null;
        // Without a '/', lastIndexOf gives -1 and the whole string comes back. "a/b/c.jpg" gives
        // "c.jpg", and a path ending in '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
