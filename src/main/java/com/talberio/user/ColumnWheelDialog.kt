/*
 * A dialog with a single NumberPicker that lists the given labels. It opens on selectedIndex, and
 * its OK button passes the chosen index to the listener before closing. The OK text takes the
 * theme colour.
 */
package com.talberio.user

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TextView
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

/** One wheel over items, opening on selectedIndex; OK hands the chosen index to the listener. */
class ColumnWheelDialog(
    context: Context,
    private val items: Array<String>,
    private val selectedIndex: Int,
    private val themeColor: Int,
    private val listener: OnSelectedListener
) : Dialog(context) {

    fun interface OnSelectedListener {
        fun onSelected(index: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_column_wheel)
        val wheel = findViewById<NumberPicker>(R.id.wheel)
        wheel.minValue = 0
        // The wheel's values are the item indices, and displayedValues gives each index its label.
        // For example, three items give values 0..2, so wheel.value is the list index that
        // onSelected receives.
        wheel.maxValue = items.size - 1
        wheel.displayedValues = items
        wheel.value = selectedIndex
        findViewById<TextView>(R.id.okButton).apply {
            setTextColor(themeColor)
            setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                listener.onSelected(wheel.value)
                dismiss()
            }
        }
    }
}
