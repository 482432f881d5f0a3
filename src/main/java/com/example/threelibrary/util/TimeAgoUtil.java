/*
 * Renders the time elapsed since a date, or since a "yyyy-MM-dd HH:m:s" string, as a Chinese
 * relative label, choosing the unit from fixed millisecond thresholds.
 */
package com.example.threelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TimeAgoUtil {

    public static String formatRelativeTime(Date date) {
        Date now = new Date();
        long diffMillis = now.getTime() - date.getTime(); // 以毫秒为单位
        long seconds = toSeconds(diffMillis);
        // Every unit is clamped to at least 1, so a zero difference or a future date gives "1秒前".
        if (diffMillis < 60 * 1000) {
            return (seconds > 0 ? seconds : 1) + "秒前";
        }

        long minutes = toMinutes(diffMillis);
        // The minutes band ends at 45 minutes: 50 minutes has hours 0, clamped to "1小时前".
        if (diffMillis < 45 * 60 * 1000) {
            return (minutes > 0 ? minutes : 1) + "分钟前";
        }

        long hours = toHours(diffMillis);
        if (diffMillis < 24 * 60 * 60 * 1000) {
            return (hours > 0 ? hours : 1) + "小时前";
        }
        // Differences from 24 up to 48 hours read as yesterday.
        if (diffMillis < 24 * 2 * 60 * 60 * 1000) {
            return "昨天";
        }

        long days = toDays(diffMillis);
        // The days band runs from 2 up to 30 days; 10 days gives "10天前".
        if (diffMillis < 30L * 24 * 60 * 60 * 1000) {
            return (days > 0 ? days : 1) + "天前";
        }

        long months = toMonths(diffMillis);
        // Months end at 336 days while years divide by 365, so 340 days gives years 0, clamped to
        // "1年前".
        if (diffMillis < 12L * 28 * 24 * 60 * 60 * 1000) {
            return (months > 0 ? months : 1) + "月前";
        }

        long years = toYears(diffMillis);
        return (years > 0 ? years : 1) + "年前";
    }

    public static String formatRelativeString(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        Date startTime = format.parse(time);
        return formatRelativeTime(startTime);
    }

    private static long toDays(long diffMillis) {
        return toHours(diffMillis) / 24;
    }

    private static long toHours(long diffMillis) {
        return toMinutes(diffMillis) / 60;
    }

    private static long toMinutes(long diffMillis) {
        return toSeconds(diffMillis) / 60;
    }

    private static long toMonths(long diffMillis) {
        return toDays(diffMillis) / 30;
    }

    private static long toSeconds(long diffMillis) {
        return diffMillis / 1000;
    }

    private static long toYears(long diffMillis) {
        return toDays(diffMillis) / 365;
    }
}
