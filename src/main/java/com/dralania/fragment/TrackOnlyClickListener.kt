/*
 * Click listener that only reports the clicked view to AutoTrackerAgent.
 */
package com.dralania.fragment

import android.view.View
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class TrackOnlyClickListener internal constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
    }
}
