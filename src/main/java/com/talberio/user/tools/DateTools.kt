package com.talberio.user.tools

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateTools {
    /** The day as yyyy-MM-dd, the form the statistics calls take. */
    fun dateFormat(c: Calendar): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.time)
}
