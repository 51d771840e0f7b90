/*
 * Records each click with the tracking agent, then dismisses the bottom-sheet dialog passed in at
 * construction.
 */
package com.talberio.tools

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

internal class DismissDialogClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        dialog.dismiss()
    }
}
