package com.fenralia.app.nav2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Today as the program schedule writes its dates, "yyyy-MM-dd". */
    public static String getDateFormatProgram() {
        // Same pattern and locale as the date part ProgramListItem parses, so these strings
        // compare and parse alike.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
