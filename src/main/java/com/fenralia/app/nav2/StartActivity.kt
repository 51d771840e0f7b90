package com.fenralia.app.nav2

import android.content.Context
import android.content.Intent

/** Starts this app's activity of the class name. */
fun Context.startActivity(className: String) {
    // The class is looked up in this context's package. A name that is not a declared activity
    // throws ActivityNotFoundException.
    startActivity(Intent().setClassName(this, className))
}
