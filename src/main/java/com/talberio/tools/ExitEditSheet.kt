package com.talberio.tools

import android.app.Activity
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

/** Asks before leaving an editor with text: leave closes the editor, cancel closes the sheet. */
class ExitEditSheet(activity: Activity) : BottomSheetDialog(activity) {
    init {
        setContentView(R.layout.sheet_exit_edit)
        // The layout must have exitView and cancelView, or the sheet fails when it is built.
        findViewById<TextView>(R.id.exitView)!!.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            // The sheet is dismissed before the activity finishes so it is not left on a closing
            // window.
            dismiss()
            activity.finish()
        }
        findViewById<TextView>(R.id.cancelView)!!.setOnClickListener(DismissDialogClickListener(this))
    }
}
