package com.fenralia.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static final String YYYYMMDD_2_FORMAT = "yyyy-MM-dd";

    /** Whether date, in pattern, is today; false when it does not parse. */
    public static boolean isToday(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Both dates are compared as formatted strings, so only the fields in the pattern
            // count; with "yyyy-MM-dd" that is the day. A null or unparsable date gives false.
            return format.format(format.parse(date)).equals(format.format(new Date()));
        } catch (Exception e) {
            return false;
        }
    }
}
