package com.fenralia.app.model.utils

import android.content.Context

/** Kotlin callers' form of PlaceHolderImageUtilsKt.getPlaceholderPath. */
fun getPlaceholderPath(context: Context, type: String): String? = PlaceHolderImageUtilsKt.getPlaceholderPath(context, type)
