package com.fenralia.app.fbnavsk

import androidx.fragment.app.Fragment

/**
 * Without a second floor above the tab, the page starts right under the status bar: no extra top
 * padding is added.
 */
fun navPaddingTopMatch(fragment: Fragment) {
    // Only the top padding is reset. With no view yet, or after it is destroyed, nothing happens.
    fragment.view?.let { it.setPadding(it.paddingLeft, 0, it.paddingRight, it.paddingBottom) }
}
