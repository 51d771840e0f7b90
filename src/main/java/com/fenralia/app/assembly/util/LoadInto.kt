package com.fenralia.app.assembly.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** Loads url into view with Glide; placeholder while loading, on error and for an empty url. */
fun load(view: ImageView, url: String?, placeholder: Drawable? = null) {
    // Same as view.load, but the placeholder may be null or left out.
    view.load(url, placeholder)
}
