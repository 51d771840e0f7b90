package com.fenralia.app.newsmodule.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.assembly.views.CornerBlurView

/** Loads url with Glide; placeholder (a drawable or a resource id) while loading and on error; round crops to a circle. */
fun ImageView.load(url: String?, round: Boolean, placeholder: Drawable?, error: Drawable?) {
    // A null error falls back to the placeholder.
    var options = RequestOptions().placeholder(placeholder).error(error ?: placeholder)
    if (round) options = options.circleCrop()
    // into(this) replaces any earlier Glide request on this view.
    Glide.with(this).load(url).apply(options).into(this)
}

fun ImageView.load(url: String?, placeholderRes: Int, error: Drawable?) {
    // The placeholder is a resource id here, and there is no circle crop.
    Glide.with(this).load(url).apply(RequestOptions().placeholder(placeholderRes).error(error)).into(this)
}

/** A poster with the view's rounded corners. */
fun CornerBlurView.load(url: String?) {
    load(url, true)
}
