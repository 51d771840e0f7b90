package com.torvarex.moudle_live.view.wheel

/**
 * One wheel entry: the text shown and its value in ms.
 */
data class XWheelMod(val name: String, val value: Long) {
    /**
     * toString() gives only name, so anything that prints the entry shows the text, not the value.
     */
    override fun toString() = name
}
