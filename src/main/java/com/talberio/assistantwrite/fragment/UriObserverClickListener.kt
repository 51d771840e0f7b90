/*
 * Reopens the single-image picker on the observer's fragment after logging the click.
 */
package com.talberio.assistantwrite.fragment

import android.view.View
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class UriObserverClickListener(private val outer: UriObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        outer.fragment.pickImage()
    }
}
