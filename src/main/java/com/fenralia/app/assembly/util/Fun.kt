package com.fenralia.app.assembly.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonArray

/** Loads url into the view with Glide; shows defaultDrawable while loading, on error and for an empty url. */
fun ImageView.load(url: String?, defaultDrawable: Drawable? = null) {
    if (url.isNullOrEmpty()) {
        // Cancels a request still running on this view, so a late image can't replace the default.
        Glide.with(this).clear(this)
        setImageDrawable(defaultDrawable)
        return
    }
    val options = RequestOptions().placeholder(defaultDrawable).error(defaultDrawable)
    Glide.with(this).load(url).apply(options).into(this)
}

/** The plain-call form of view.load(url, defaultDrawable). */
@JvmName("loadInto")
fun load(view: ImageView, url: String?, defaultDrawable: Drawable) = view.load(url, defaultDrawable)

/** Loads url into the view with Glide, cropped to a circle. */
fun loadRound(view: ImageView, url: String?) {
    Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()).into(view)
}

/** A short toast. */
fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Renamed for Java: Context.toast(msg) would compile to the same toast(Context, String) as the
 * plain function.
 */
@JvmName("contextToast")
fun Context.toast(msg: String) {
    toast(this, msg)
}

/** Parses a JSON array into a list of clazz. */
fun <T> jsonToArrayList(json: String, clazz: Class<T>): ArrayList<T> {
    val list = ArrayList<T>()
    // Text parsing to JSON null gives an empty list; each element is converted with clazz, as a
    // Class can't carry the list's element type.
    Gson().fromJson(json, JsonArray::class.java)?.forEach { list.add(Gson().fromJson(it, clazz)) }
    return list
}

/**
 * Shared by every caller in the process, so one button's click holds off any other for 500 ms.
 */
private var lastClickTime = 0L

/** True when at least 500 ms passed since the last click that it let through. */
fun isFastClick(): Boolean {
    val now = System.currentTimeMillis()
    // A blocked click doesn't move the clock: clicks at 0, 300 and 600 ms pass, block, pass.
    if (now - lastClickTime < 500) return false
    lastClickTime = now
    return true
}

/**
 * Renamed for Java, since it would clash with loadRound(ImageView, String).
 */
@JvmName("loadRoundOn")
fun ImageView.loadRound(url: String?) {
    loadRound(this, url)
}

/** Loads url into Glide's cache, showing nothing itself: the listener sets the image (placeholder on failure). */
fun otherLoad(context: Context, url: String?, placeholder: Drawable?, listener: com.bumptech.glide.request.RequestListener<Drawable>) {
    Glide.with(context).load(url).placeholder(placeholder).listener(listener).preload()
}
