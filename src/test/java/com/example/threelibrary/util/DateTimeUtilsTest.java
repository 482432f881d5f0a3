/*
 * Pins the default time zone to UTC around each test, so TimeUtils, TimeAgoUtil and DateUtils
 * produce fixed strings; the saved zone is restored afterwards. The relative-time tests subtract
 * offsets from the current clock. Each offset sits a little past a step boundary, so the few
 * milliseconds the call takes cannot move the result into another step.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateTimeUtilsTest {
    private static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private TimeZone saved;

    @Before
    public void utc() {
        saved = TimeZone.getDefault();
        // Without this, the expected wall-clock strings would depend on the zone of the machine
        // running the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void formatTimestampTakesSecondsOrMillisNotText() {
        assertEquals("2023-11-14 22:13:20", TimeUtils.formatTimestamp("1700000000"));
        // The same instant, given in seconds or in milliseconds, formats to the same text, so both
        // units are accepted.
        assertEquals("2023-11-14 22:13:20", TimeUtils.formatTimestamp("1700000000000"));
        assertThrows(NumberFormatException.class, () -> TimeUtils.formatTimestamp("abc"));
    }

    @Test
    public void parseTimestampGivesEpochMillisAndRejectsOtherText() throws ParseException {
        // The result is epoch milliseconds as text, the reverse of the format case above.
        assertEquals("1700000000000", TimeUtils.parseTimestamp("2023-11-14 22:13:20"));
        assertThrows(ParseException.class, () -> TimeUtils.parseTimestamp("14/11/2023"));
    }

    @Test
    public void formatMinutesPadsHoursWithoutCap() {
        assertEquals("00:05", TimeUtils.formatMinutes(5));
        assertEquals("01:15", TimeUtils.formatMinutes(75));
        assertEquals("10:05", TimeUtils.formatMinutes(605));
        // Hours are padded to two digits but not capped: 6000 minutes is 100 hours, giving
        // "100:00".
        assertEquals("100:00", TimeUtils.formatMinutes(6000));
    }

    private static String ago(long millis) {
        return TimeAgoUtil.formatRelativeTime(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void relativeTimeSteps() {
        // Zero elapsed time gives 1 second, not 0.
        assertEquals("1秒前", ago(0));
        assertEquals("30秒前", ago(30_500));
        assertEquals("10分钟前", ago(10 * MIN + 30_000));
        // 50 minutes already reads as one hour.
        assertEquals("1小时前", ago(50 * MIN));
        assertEquals("5小时前", ago(5 * HOUR + MIN));
        // 30 hours reads as yesterday rather than a number of hours.
        assertEquals("昨天", ago(30 * HOUR));
        assertEquals("5天前", ago(5 * DAY + HOUR));
        // 65 days gives two months, 340 days one year and 1100 days three years.
        assertEquals("2月前", ago(65 * DAY));
        assertEquals("1年前", ago(340 * DAY));
        assertEquals("3年前", ago(1100 * DAY));
    }

    @Test
    public void relativeStringParsesServerTime() throws ParseException {
        String threeHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 3 * HOUR - MIN));
        assertEquals("3小时前", TimeAgoUtil.formatRelativeString(threeHoursAgo));
        // Relative text is not parsed back; it throws instead.
        assertThrows(ParseException.class, () -> TimeAgoUtil.formatRelativeString("昨天"));
    }

    private static Date day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so these dates equal the midnight values the parsers
        // return. Calendar months are zero-based, hence m - 1.
        c.clear();
        c.set(y, m - 1, d);
        return c.getTime();
    }

    @Test
    public void dateUtilsFormatFallsBackToIsoDay() {
        Date d = day(2023, 3, 7);
        assertEquals("2023-03-07", DateUtils.format(d, null));
        // A null or empty pattern falls back to yyyy-MM-dd.
        assertEquals("2023-03-07", DateUtils.format(d, ""));
        assertEquals("2023/03", DateUtils.format(d, "yyyy/MM"));
        assertEquals("2023", DateUtils.getYear(d));
        // Month and day come back unpadded.
        assertEquals("3", DateUtils.getMonth(d));
        assertEquals("7", DateUtils.getDayOfMonth(d));
    }

    @Test
    public void weekdayNamesStartOnSunday() {
        // 2023-11-12 was a Sunday and 2023-11-18 a Saturday, so the week runs from Sunday to
        // Saturday.
        assertEquals("日", DateUtils.getWeekdayName(day(2023, 11, 12)));
        assertEquals("二", DateUtils.getWeekdayName(day(2023, 11, 14)));
        assertEquals("六", DateUtils.getWeekdayName(day(2023, 11, 18)));
    }

    @Test
    public void parseDateGivesNullForMissingOrBadInput() {
        assertEquals(day(2023, 11, 14), DateUtils.parseDefaultDate("2023-11-14"));
        // A null text, an empty pattern or text in another format all give null instead of
        // throwing.
        assertEquals(null, DateUtils.parseDate(null, "yyyy-MM-dd"));
        assertEquals(null, DateUtils.parseDate("2023-11-14", ""));
        assertEquals(null, DateUtils.parseDefaultDate("14.11.2023"));
    }

    @Test
    public void dateFormatIsKeptPerThreadAndPattern() throws Exception {
        java.text.SimpleDateFormat mine = DateUtils.getDateFormat("yyyyMMdd");
        // The same pattern on the same thread returns the same instance. Another thread gets its
        // own, because SimpleDateFormat is not safe to share across threads.
        assertSame(mine, DateUtils.getDateFormat("yyyyMMdd"));
        Object[] other = new Object[1];
        Thread t = new Thread(() -> other[0] = DateUtils.getDateFormat("yyyyMMdd"));
        t.start();
        t.join();
        assertNotSame(mine, other[0]);
    }
}
