package com.talberio.common

import android.content.res.ColorStateList
import android.graphics.Color

object Utils {
    fun getColorStateList(color: Int): ColorStateList = ColorStateList.valueOf(color)

    /** The colour when enabled; when disabled the same colour at the given alpha (0..255). */
    fun getEnabledColorStateList(color: Int, disabledAlpha: Int): ColorStateList {
        val disabled = Color.argb(disabledAlpha, Color.red(color), Color.green(color), Color.blue(color))
        // Specs match in order: state_enabled first, and the empty spec catches everything else,
        // i.e. disabled. E.g. 0xFF2196F3 with alpha 128 gives 0x802196F3.
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(color, disabled)
        )
    }
}
