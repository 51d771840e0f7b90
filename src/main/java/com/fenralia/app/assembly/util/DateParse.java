package com.fenralia.app.assembly.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateParse {

    /** Formats millis with pattern, "yyyy-MM-dd HH:mm:ss" when pattern is null. */
    public static String formatDate(long millis, String pattern) {
        if (pattern == null) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // A new formatter each call, as SimpleDateFormat isn't thread-safe; the device's default
        // time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Now, formatted as formatDate does. */
    public static String getNowDate(String pattern) {
        return formatDate(System.currentTimeMillis(), pattern);
    }
}
