/*
 * Compares floats within an absolute tolerance of 0.000001 instead of exactly.
 */
package com.utils

import kotlin.math.abs

/**
 * Number helpers.
 */
object DataUtils {
    @JvmStatic
    fun isFloatEquals(a: Float, b: Float): Boolean = abs(a - b) < 0.000001f
}
