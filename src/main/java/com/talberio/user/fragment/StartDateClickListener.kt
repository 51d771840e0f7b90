/*
 * Opens a date picker for the statistics start date when tapped, after reporting the click to
 * AutoTrackerAgent. The dialog allows dates from two years before now up to yesterday. It
 * preselects the Calendar kept in startDateView's tag, or yesterday when the tag is empty. The
 * choice goes to StartDateSelectedListener, built from this listener.
 */
package com.talberio.user.fragment

import android.view.View
import android.widget.TextView

import com.talberio.user.DateTimePickDialog
import com.talberio.user.R
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

import java.util.Calendar

internal class StartDateClickListener(val fragment: StatisticsFragment, private val themeColor: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        val maxCalendar = Calendar.getInstance()
        maxCalendar.add(Calendar.DAY_OF_YEAR, -1)

        val minCalendar = Calendar.getInstance()
        minCalendar.add(Calendar.YEAR, -2)

        // The tag must be null or a Calendar; any other type fails the cast.
        val defCalendar =
            if (fragment.requireView().findViewById<TextView>(R.id.startDateView).tag == null) {
                maxCalendar
            } else {
                fragment.requireView().findViewById<TextView>(R.id.startDateView).tag as Calendar
            }

        val dialog = DateTimePickDialog(
            fragment.requireContext(),
            themeColor,
            maxCalendar,
            minCalendar,
            defCalendar
        )
        dialog.setOnDateSelectedListener(StartDateSelectedListener(this))
        dialog.show()
    }
}
