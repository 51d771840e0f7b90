/*
 * Reports the click to AutoTrackerAgent, then forwards it to the wrapped media span's onClick.
 */
package org.sylator.aztec.spans

import android.text.style.ClickableSpan
import android.view.View

import com.sobey.tmkit.dev.track2.AutoTrackerAgent

internal class AztecMediaClickableSpan(private val mediaSpan: AztecMediaSpan): ClickableSpan() {
    override fun onClick(view: View) {
        // Tracking is recorded first, so it happens even if onClick throws.
        AutoTrackerAgent.onViewClick(view)
        mediaSpan.onClick()
    }
}
