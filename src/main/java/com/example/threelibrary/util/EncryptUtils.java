/*
 * A null text is hashed like "", so null and an empty text give the same key.
 */
package com.example.threelibrary.util;

import org.xutils.common.util.MD5;

/**
 * Builds the primary keys of the local book tables (history, shelf): the MD5 hex of the text.
 */
public class EncryptUtils {
    public static String encrypt(String text) {
        return MD5.md5(text == null ? "" : text);
    }
}
