/*
 * Form-encodes one value as UTF-8 and treats null as "", so "a b&c" becomes "a+b%26c".
 */
package com.example.threelibrary.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Encodes a value for use inside a URL (UTF-8). */
public class ParamEncoder {
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
