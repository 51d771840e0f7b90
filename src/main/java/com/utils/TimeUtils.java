package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date string formats of the community screens.
 */
public class TimeUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DEFAULT_FORMAT_V2 = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_YYYYMMDD_FORMAT = "yyyy-MM-dd";
    public static final String YYYY_FORMAT = "yyyy";
    public static final String DD_FORMAT = "dd";
    public static final String M_FORMAT = "M";

    /** time read with fromPattern and written with toPattern; the input itself when it doesn't parse. */
    public static String toFormat(String time, String fromPattern, String toPattern) {
        // null gives null here, unlike getFriendlyTimeSpanByNow, which gives an empty string.
        if (time == null) return null;
        try {
            // SimpleDateFormat is not thread-safe, so fresh instances keep concurrent calls apart.
            // Locale.CHINA fixes the digits whatever the device locale. The string is read in the
            // device's time zone.
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /** time of DEFAULT_FORMAT_V2 written with toPattern. */
    public static String toFormat(String time, String toPattern) {
        return toFormat(time, DEFAULT_FORMAT_V2, toPattern);
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前" for a time of DEFAULT_FORMAT_V2, else the date itself. */
    public static String getFriendlyTimeSpanByNow(String time) {
        if (time == null) return "";
        long then;
        try {
            then = new SimpleDateFormat(DEFAULT_FORMAT_V2, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return time;
        }
        long span = System.currentTimeMillis() - then;
        // A time in the future shows its date instead of a negative span.
        if (span < 0) return toFormat(time, DEFAULT_FORMAT_V2, DEFAULT_YYYYMMDD_FORMAT);
        if (span < 60_000L) return "刚刚";
        // Integer division truncates: a span of 150,000 ms gives 2 minutes.
        if (span < 3_600_000L) return span / 60_000L + "分钟前";
        if (span < 86_400_000L) return span / 3_600_000L + "小时前";
        // Spans of 7 days or more fall through to the date.
        if (span < 7 * 86_400_000L) return span / 86_400_000L + "天前";
        return toFormat(time, DEFAULT_FORMAT_V2, DEFAULT_YYYYMMDD_FORMAT);
    }
}
