package com.fenralia.app.fbnavsk

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Gives a home tab's view a top padding of the status bar's height when its window is laid out
 * under the status bar, so its top row is not covered.
 */
fun navPaddingTopMatch(fragment: Fragment) {
    val view = fragment.view ?: return
    val decor = fragment.activity?.window?.decorView ?: return
    if (decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == 0) {
        return
    }
    val res = view.resources
    val id = res.getIdentifier("status_bar_height", "dimen", "android")
    val top = if (id > 0) res.getDimensionPixelSize(id) else 0
    view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
}
