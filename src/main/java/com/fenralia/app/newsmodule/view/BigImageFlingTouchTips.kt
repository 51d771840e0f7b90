/*
 * Full-screen hint dialog for the big-image viewer that should appear only until the user closes
 * it. isFirstOpen reads a boolean under FLAG in the default shared preferences, and it is true
 * when the key is absent. The close button writes false under that key and dismisses the dialog,
 * so later checks return false.
 */
package com.fenralia.app.newsmodule.view

import android.app.Dialog
import android.content.Context
import android.preference.PreferenceManager
import android.view.WindowManager
import android.widget.ImageView

import com.fenralia.app.newsmodule.R
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class BigImageFlingTouchTips(context: Context) : Dialog(context, R.style.ProgressDialogStyle) {
    init {
        setContentView(R.layout.bigimg_touchtip)
        // Stretches the dialog window to match the screen in both directions.
        val window = window!!
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        findViewById<ImageView>(R.id.close).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            (sp.edit().putBoolean(FLAG, false).commit())
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun isFirstOpen(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FLAG, true)
        }

        const val FLAG = "BigImageFlingTouchTips"
    }
}
