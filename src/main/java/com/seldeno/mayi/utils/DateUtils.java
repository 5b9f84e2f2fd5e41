/*
 * Converts between Date and the text forms the app uses: server stamps in yyyy-MM-dd HH:mm:ss,
 * Chinese year-month and year-month-day labels, and plain dates. Every method goes through parse
 * or format. parse gives null for blank or unparsable text, and format gives "" for a null date,
 * so all public methods handle missing values the same way.
 */
package com.seldeno.mayi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The profile's labels (strings year_month_format, year_month_day_format): 2019年9月, 2012年2月29日. */
    private static final String YEAR_MONTH = "yyyy年M月";
    private static final String YEAR_MONTH_DAY_LABEL = "yyyy年M月d日";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String YEAR_MONTH_DAY = "yyyy-MM-dd";

    private static Date parse(String pattern, String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Trims the text first so that surrounding spaces do not fail the parse; a new
            // formatter on each call means no SimpleDateFormat is shared between threads.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 年月 */
    public static Date String2Date(String text) {
        return parse(YEAR_MONTH, text);
    }

    public static String date2String(Date date) {
        return format(YEAR_MONTH, date);
    }

    /** 服务器时间 yyyy-MM-dd HH:mm:ss */
    public static Date String3Date(String text) {
        return parse(DATE_TIME, text);
    }

    public static String date3String(Date date) {
        // Output stops at minutes, e.g. 2019-09-01 08:05, although the text String3Date reads
        // includes seconds.
        return format(YEAR_MONTH_DAY + " HH:mm", date);
    }

    /** 年月日 */
    public static Date String4Date(String text) {
        return parse(YEAR_MONTH_DAY_LABEL, text);
    }

    public static String date4String(Date date) {
        return format(YEAR_MONTH_DAY_LABEL, date);
    }

    /**
     * Seconds as mm:ss, e.g. 75 gives 01:15.
     */
    public static String change(int second) {
        // Minutes have no upper limit: 3725 seconds gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }

    public static String getDateString(Date date) {
        return format(YEAR_MONTH_DAY, date);
    }

    /**
     * A server time (yyyy-MM-dd HH:mm:ss) as MM-dd HH:mm; text that does not parse is returned as
     * it is.
     */
    public static String parseMMddHHmm(String serverTime) {
        Date date = parse(DATE_TIME, serverTime);
        // A null input gives "" rather than null.
        return date == null ? (serverTime == null ? "" : serverTime) : format("MM-dd HH:mm", date);
    }

    public static String getCurTimeStr() {
        return format(DATE_TIME, new Date());
    }
}
