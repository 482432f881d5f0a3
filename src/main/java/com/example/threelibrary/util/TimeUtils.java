/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and epoch milliseconds held as strings, and turns a
 * count of minutes into an hours:minutes string.
 */
package com.example.threelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TimeUtils {
    /**
     * Parses in the default time zone and returns the milliseconds as a decimal string; text that
     * does not fit the pattern throws ParseException.
     */
    public static String parseTimestamp(String date)
            throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = format.parse(date);
        long ts = d.getTime();
        return String.valueOf(ts);
    }

    /**
     * For 125 minutes, h = 2 and m = 5, giving "02:05". Hours are padded only up to two digits, so
     * 6000 minutes gives "100:00".
     */
    public static String formatMinutes(int minutes){
        String output = "";
        int h = minutes / 60;
        int m = minutes % 60;
        if(h<10){
            output = output+"0";
        }
        output = output+h;
        if(m<10){
            output = output+":"+"0"+m;
        }else{
            output = output+":"+m;
        }
        return output;
    }

    public static String formatTimestamp(String timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // new Long throws NumberFormatException for text that is not an integer. A 2-digit input
        // such as "60" is treated as seconds and becomes 60000 ms.
        Long millis = new Long(timestamp);
        // fewer than 13 digits means the value is in seconds
        if(timestamp.length()<13){
            millis = millis*1000;
        }

        Date d = new Date(millis);
        String datetime = sdf.format(d);
        return datetime;
    }

}
