/*
 * Handles the date picked for the start of the range.
 */
package com.talberio.user.fragment

import android.widget.TextView
import com.talberio.user.DateTimePickDialog
import com.talberio.user.R
import com.talberio.user.tools.DateTools
import java.util.Calendar

/** Keeps the picked start day in startDateView (text and Calendar tag) and reloads. */
internal class StartDateSelectedListener(private val outer: StartDateClickListener) :
    DateTimePickDialog.OnDateSelectedListener {
    /**
     * The hour and minute are ignored, and only the picked day is kept.
     */
    override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        val view = outer.fragment.requireView().findViewById<TextView>(R.id.startDateView)
        // The tag holds the start of the picked day, and the fragment's load reads it back as a
        // Calendar.
        view.tag = dayCalendar(year, month, day)
        view.text = DateTools.dateFormat(view.tag as Calendar)
        outer.fragment.load()
    }
}
