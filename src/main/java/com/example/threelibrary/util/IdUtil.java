/*
 * A null id gives "", and other ids lose only their leading and trailing blanks, so " 42 " becomes
 * "42".
 */
package com.example.threelibrary.util;

/**
 * Turns an app id of the recommended-apps list into the id that /appInfo is asked with
 * (the "newId" parameter): the id without surrounding blanks, "" for none.
 */
public class IdUtil {
    public static String toNewId(String id) {
        return id == null ? "" : id.trim();
    }
}
