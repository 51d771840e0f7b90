package com.talberio.user.fragment

import android.widget.TextView
import com.talberio.user.ColumnWheelDialog
import com.talberio.user.R

/** Keeps the chosen statistics type in typeView (text and index tag) and reloads. */
internal class TypeSelectedListener(private val outer: StatisticsTypeClickListener) :
    ColumnWheelDialog.OnSelectedListener {
    override fun onSelected(index: Int) {
        val view = outer.fragment.requireView().findViewById<TextView>(R.id.typeView)
        // The index is both the type sent to the server and the position in statistics_type, so
        // both must keep the same order.
        view.tag = index
        view.text = outer.fragment.resources.getStringArray(R.array.statistics_type)[index]
        outer.fragment.load()
    }
}
