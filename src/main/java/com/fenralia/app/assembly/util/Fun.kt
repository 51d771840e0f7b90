package com.fenralia.app.assembly.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** Loads url into the view with Glide; shows defaultDrawable while loading, on error and for an empty url. */
fun ImageView.load(url: String?, defaultDrawable: Drawable? = null) {
    if (url.isNullOrEmpty()) {
        Glide.with(this).clear(this)
        setImageDrawable(defaultDrawable)
        return
    }
    val options = RequestOptions().placeholder(defaultDrawable).error(defaultDrawable)
    Glide.with(this).load(url).apply(options).into(this)
}

/** Loads url into the view with Glide, cropped to a circle. */
fun ImageView.loadRound(url: String?) {
    Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(this)
}

fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
