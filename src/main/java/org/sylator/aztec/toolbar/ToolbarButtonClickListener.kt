/*
 * Tracks each toolbar button click and then toggles the plugin that owns the button.
 */
package org.sylator.aztec.toolbar

import android.view.View

import com.sobey.tmkit.dev.track2.AutoTrackerAgent

import org.sylator.aztec.plugins.IToolbarButton

internal class ToolbarButtonClickListener(private val buttonPlugin: IToolbarButton) : View.OnClickListener {
    override fun onClick(view: View) {
        // The tracking call runs before the toggle changes any state.
        AutoTrackerAgent.onViewClick(view)
        buttonPlugin.toggle()
    }
}
