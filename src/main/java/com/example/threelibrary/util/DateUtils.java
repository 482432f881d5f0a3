/*
 * Date formatting and parsing helpers. Formatting goes through commons-lang DateFormatUtils.
 * Parsing uses SimpleDateFormat instances cached per pattern in a map of ThreadLocals, so each
 * thread has its own formatter for each pattern. The small getters each format one field of a
 * date.
 */
package com.example.threelibrary.util;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DateUtils {
    /**
     * Guards only the creation of a cache entry; reads of formatCache outside it rely on
     * ConcurrentHashMap.
     */
    private static final Object lock = new Object();
    /**
     * Maps a pattern string to the ThreadLocal that holds that pattern's SimpleDateFormat for each
     * thread.
     */
    private static final Map formatCache = new ConcurrentHashMap();

    /**
     * A null or empty pattern falls back to "yyyy-MM-dd".
     */
    public static String format(Date date, String pattern)
    {
        if(StringUtils.isNotEmpty(pattern)){
            return DateFormatUtils.format(date, pattern);
        }
        return DateFormatUtils.format(date, "yyyy-MM-dd");
    }

    // One SimpleDateFormat per thread and pattern, since SimpleDateFormat is not thread-safe
    public static SimpleDateFormat getDateFormat(final String pattern)
    {
        ThreadLocal sdfThreadLocal = (ThreadLocal)formatCache.get(pattern);
        if(sdfThreadLocal == null)
        {
            synchronized(lock)
            {
                // Second read under the lock, so two threads that both missed the first read
                // cannot each install their own ThreadLocal for the same pattern.
                sdfThreadLocal = (ThreadLocal)formatCache.get(pattern);
                if(sdfThreadLocal == null)
                {
                    sdfThreadLocal = new ThreadLocal() {
                        @Override
                        protected synchronized SimpleDateFormat initialValue() {
                            return new SimpleDateFormat(pattern);
                        }
                    };
                    formatCache.put(pattern, sdfThreadLocal);
                }
            }
        }
        return (SimpleDateFormat)sdfThreadLocal.get();
    }

    /**
     * "d" gives the day without a leading zero, for example "5" and not "05"; getMonth's "M"
     * behaves the same way.
     */
    public static String getDayOfMonth(Date date){
        return format(date, "d");
    }

    public static String getMonth(Date date){
        return format(date, "M");
    }

    public static String getWeekdayName(Date date) {
        String[] mWeekOfDay = { "日", "一", "二", "三", "四", "五", "六" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array starting at Sunday; a Wednesday gives 4 - 1 = 3.
        int i = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if(i<0){
            i = 0;
        }
        return mWeekOfDay[i];
    }

    public static String getYear(Date date){
        return format(date, "yyyy");
    }

    /**
     * Returns null for a null date or a null or empty pattern, and also when parsing fails, after
     * printing the stack trace; callers have to check the result for null.
     */
    public static Date parseDate(String date, String pattern)
    {
        if((date == null)||(pattern==null)||("".equals(pattern))){
            return null;
        }
        else {
            Date d = null;
            SimpleDateFormat sdf = getDateFormat(pattern);
            try {
                d = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return d;
        }
    }

    public static Date parseDefaultDate(String date){
        return parseDate(date, "yyyy-MM-dd");
    }

}
