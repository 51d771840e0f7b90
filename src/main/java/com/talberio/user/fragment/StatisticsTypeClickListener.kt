/*
 * Shows a wheel dialog of the statistics_type string array when tapped, after reporting the click
 * to AutoTrackerAgent, and passes the selection to TypeSelectedListener built from this listener.
 */
package com.talberio.user.fragment

import android.view.View

import com.talberio.user.ColumnWheelDialog
import com.talberio.user.R
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

internal class StatisticsTypeClickListener(
    val fragment: StatisticsFragment,
    private val themeColor: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        // The view's tag holds the last value; an empty tag defaults to 1, and a non-Int tag fails
        // the cast.
        val last = v.tag as Int? ?: 1
        val list = fragment.resources.getStringArray(R.array.statistics_type)
        ColumnWheelDialog(
            fragment.requireContext(),
            list,
            last,
            themeColor,
            TypeSelectedListener(this)
        ).show()
    }
}
