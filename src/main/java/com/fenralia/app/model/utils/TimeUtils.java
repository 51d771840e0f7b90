package com.fenralia.app.model.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Time text helpers. */
public class TimeUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A "yyyy-MM-dd HH:mm:ss" time in another pattern; text in another form stays as it is. */
    public static String toFormat(String time, String pattern) {
        // Null gives "". Text after the seconds is ignored by parse, so "2020-01-01 10:00:00.5"
        // still converts.
        if (time == null) return "";
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault())
                    .format(new SimpleDateFormat(DEFAULT_FORMAT, Locale.getDefault()).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
