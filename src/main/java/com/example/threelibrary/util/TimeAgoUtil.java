package com.example.threelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TimeAgoUtil {

    public static String formatRelativeTime(Date date) {
        Date date2 = new Date();
        long diffSeconds = date2.getTime() - date.getTime(); // 以毫秒为单位
        long seconds = toSeconds(diffSeconds);
        if (diffSeconds < 60 * 1000) {
            return (seconds > 0 ? seconds : 1) + "秒前";
        }

        long minutes = toMinutes(diffSeconds);
        if (diffSeconds < 45 * 60 * 1000) {
            return (minutes > 0 ? minutes : 1) + "分钟前";
        }

        long hours = toHours(diffSeconds);
        if (diffSeconds < 24 * 60 * 60 * 1000) {
            return (hours > 0 ? hours : 1) + "小时前";
        }
        if (diffSeconds < 24 * 2 * 60 * 60 * 1000) {
            return "昨天";
        }

        long days = toDays(diffSeconds);
        if (diffSeconds < 30L * 24 * 60 * 60 * 1000) {
            return (days > 0 ? days : 1) + "天前";
        }

        long months = toMonths(diffSeconds);
        if (diffSeconds < 12L * 28 * 24 * 60 * 60 * 1000) {
            return (months > 0 ? months : 1) + "月前";
        }

        long years = toYears(diffSeconds);
        return (years > 0 ? years : 1) + "年前";
    }

    public static String formatRelativeString(String time) throws ParseException {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        Date startTime = myFmt2.parse(time);
        return formatRelativeTime(startTime);
    }

    private static long toDays(long diffSeconds) {
        return toHours(diffSeconds) / 24;
    }

    private static long toHours(long diffSeconds) {
        return toMinutes(diffSeconds) / 60;
    }

    private static long toMinutes(long diffSeconds) {
        return toSeconds(diffSeconds) / 60;
    }

    private static long toMonths(long diffSeconds) {
        return toDays(diffSeconds) / 30;
    }

    private static long toSeconds(long diffSeconds) {
        return diffSeconds / 1000;
    }

    private static long toYears(long diffSeconds) {
        return toDays(diffSeconds) / 365;
    }
}
