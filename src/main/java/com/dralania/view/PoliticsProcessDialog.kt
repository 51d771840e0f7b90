/*
 * Dialog whose content is the politics_progress_dialog layout, set in the overridden
 * setDialogStyle; tapping tv_known dismisses it.
 */
package com.dralania.view

import android.content.Context
import android.widget.TextView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.view.SimpleDialog

class PoliticsProcessDialog(context: Context):SimpleDialog(context) {
    override fun setDialogStyle(context: Context) {
        setContentView(R.layout.politics_progress_dialog)
        findViewById<TextView>(R.id.tv_known).setOnClickListener {
            dismiss()
        }
    }
}
