package com.talberio.user.fragment

import android.widget.TextView
import com.talberio.user.DateTimePickDialog
import com.talberio.user.R
import com.talberio.user.tools.DateTools
import java.util.Calendar

/** Keeps the picked end day in endDateView (text and Calendar tag) and reloads. */
internal class EndDateSelectedListener(private val outer: EndDateClickListener) :
    DateTimePickDialog.OnDateSelectedListener {
    override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        val view = outer.fragment.requireView().findViewById<TextView>(R.id.endDateView)
        // Hour and minute are dropped, so the range is whole days. The tag, not the text, is what
        // StatisticsFragment.load() reads.
        view.tag = dayCalendar(year, month, day)
        view.text = DateTools.dateFormat(view.tag as Calendar)
        outer.fragment.load()
    }
}

/** The start of the given day (month zero-based). */
internal fun dayCalendar(year: Int, month: Int, day: Int): Calendar = Calendar.getInstance().apply {
    // clear() zeroes every field, so the result is midnight of that day and not the current time.
    clear()
    set(year, month, day)
}
