/*
 * A dialog holding a day-only DatePicker that is limited to the range min..max and opens on def.
 * OK hands the picked date to the listener, if one was set, and then closes. The OK text takes the
 * theme colour.
 */
package com.talberio.user

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TextView
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import java.util.Calendar

/** Picks a day between min and max, opening on def; OK hands it to the listener. */
class DateTimePickDialog(
    context: Context,
    private val themeColor: Int,
    private val max: Calendar,
    private val min: Calendar,
    private val def: Calendar
) : Dialog(context) {

    fun interface OnDateSelectedListener {
        /** month is zero-based, as in Calendar. */
        fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int)
    }

    /**
     * This stays null until setOnDateSelectedListener is called. With no listener, OK only closes
     * the dialog.
     */
    private var listener: OnDateSelectedListener? = null

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_time_pick)
        val picker = findViewById<DatePicker>(R.id.datePicker)
        picker.minDate = min.timeInMillis
        picker.maxDate = max.timeInMillis
        // Calendar.MONTH is already zero-based, the same as DatePicker's months, so it is passed
        // through unchanged.
        picker.updateDate(def.get(Calendar.YEAR), def.get(Calendar.MONTH), def.get(Calendar.DAY_OF_MONTH))
        findViewById<TextView>(R.id.okButton).apply {
            setTextColor(themeColor)
            setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                // The picker has no time part, so hour and minute are always passed as 0.
                listener?.onDateSelected(picker.year, picker.month, picker.dayOfMonth, 0, 0)
                dismiss()
            }
        }
    }
}
