/*
 * Formats counts from 10000 upward in units of 万 with two decimals: 15000 gives 1.50万, while 9999
 * stays 9999.
 */
package com.example.threelibrary.util;

import java.text.DecimalFormat;

public abstract class NumberFormatUtil {
    public static String formatCount(int count) {
        if (count < 10000) return count + "";
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        return decimalFormat.format((double) count / 10000) + "万";
    }
}
