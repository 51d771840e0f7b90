package com.fenralia.app.appfactory.activity.redenvelopex.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets an amount of money be typed: digits with at most one point and two decimals.
 */
class CashierInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // Checks the whole text after the edit. "12." passes, while "12.345" and ".5" are refused.
        return if (result.matches(Regex("^(\\d+(\\.\\d{0,2})?)?$"))) null else ""
    }
}
