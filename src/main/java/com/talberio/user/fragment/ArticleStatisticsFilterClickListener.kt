/*
 * Opens the article statistics filter popup under the clicked view. It records the click, turns
 * the fragment's filter label arrow upward and builds the window from the fragment's current
 * filter values and date range. The chosen filters go back to the fragment through its checked
 * listener, and closing the window goes through its dismiss listener.
 */
package com.talberio.user.fragment

import android.util.DisplayMetrics
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.talberio.user.R
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

internal class ArticleStatisticsFilterClickListener(
    private val fragment: ArticleStatisticsFragment,
    private val themeColor: Int,
    private val normalColor: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        AutoTrackerAgent.onViewClick(view)
        // The !! throws if the click arrives while the fragment has no view.
        val filterView = fragment.view!!.findViewById<TextView>(R.id.filterView)
        filterView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_keyboard_arrow_up_24dp,
            0
        )
        val window = ArticleStatisticsFilterWindow(
            fragment.requireContext(),
            themeColor,
            normalColor,
            fragment.filterValues,
            fragment.startCalendar,
            fragment.endCalendar
        )
        window.setOnCheckedListener(ArticleStatisticsFragmentCheckedListener(fragment))
        // The display height in pixels and the view's position in the window together limit the
        // popup height below.
        val dm = DisplayMetrics()
        fragment.requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val outLocation = intArrayOf(0, 0)
        view.getLocationInWindow(outLocation)
        // Fill the screen below the clicked view
        window.height = dm.heightPixels - outLocation[1] - view.bottom
        window.setOnDismissListener(ArticleStatisticsFragmentDismissListener(fragment))
        window.showAsDropDown(view)
    }
}
