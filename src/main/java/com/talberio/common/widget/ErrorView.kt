package com.talberio.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** A load error message; a tap retries only while retry is enabled. */
class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var isRetryEnabled = true
        set(value) {
            field = value
            // setOnClickListener makes the view clickable again, so set it before turning retry
            // off.
            isClickable = value
        }

    init {
        gravity = Gravity.CENTER
        // The default text is used only when the layout gives none.
        if (text.isNullOrEmpty()) text = "加载失败"
    }
}
