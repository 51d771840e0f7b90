/*
 * Makes an unknown HTML span clickable by tracking the click and then calling that span's onClick.
 */
package org.sylator.aztec.spans

import android.text.style.ClickableSpan
import android.view.View

import com.sobey.tmkit.dev.track2.AutoTrackerAgent

internal class UnknownClickableSpan(
        private val unknownHtmlSpan: UnknownHtmlSpan
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The click is tracked before the span reacts to it.
        AutoTrackerAgent.onViewClick(widget)
        unknownHtmlSpan.onClick()
    }
}
