/*
 * Bottom sheet with three wheels that pick a moment within the next 91 days and return it as epoch
 * milliseconds. onViewCreated builds day, hour and minute lists of XWheelMod, whose value holds a
 * millisecond amount. It presets the hour and minute wheels from optional TIME or TIME_STAMP
 * arguments and attaches adapters that read those lists. Submit adds the three selected values,
 * passes the sum to listener and dismisses. The three lists are shared between the adapters and
 * the submit handler, so index positions must stay aligned with the wheels.
 */
package com.torvarex.moudle_live.view.wheel

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.torvarex.moudle_live.R
import com.hebei.adapter.WheelAdapter
import com.hebei.view.WheelViewX
import com.fenralia.app.model.fragment.LBottomSheetFragment
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BWheelView : LBottomSheetFragment() {
    /**
     * Day entries, each value the epoch millisecond of that day's local midnight; index 0 is
     * today.
     */
    val list1: MutableList<XWheelMod> = mutableListOf()
    /**
     * Hour entries 0 to 23, each value the hour as a millisecond offset, so the list index equals
     * the hour.
     */
    val list2: MutableList<XWheelMod> = mutableListOf()
    /**
     * Minute entries 0 to 59 as millisecond offsets, index equal to the minute.
     */
    val list3: MutableList<XWheelMod> = mutableListOf()

    override fun onLayoutRes() = R.layout.b_wheel_view_layout

    interface OnSelectedListener {
        fun onSelected(timeStamp: Long)
    }

    /**
     * Receives the summed timestamp on submit; when null, submit only dismisses.
     */
    var listener: OnSelectedListener? = null

    override fun onViewCreated(mRootView: View) {
        val calender = Calendar.getInstance()
        val dateFormatD = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // Hour and minute default to the current time unless the arguments below override them.
        var dateD = Date();
        var hour = calender.get(Calendar.HOUR_OF_DAY);
        var minute = calender.get(Calendar.MINUTE);
        // TIME is parsed as yyyy-MM-dd HH:mm:ss, and only its hour and minute are kept; an
        // unparsable string is caught, leaving the current time in place.
        arguments?.getString("TIME")?.let {
            try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                val cal: Calendar = Calendar.getInstance()
                cal.time = dateFormat.parse(it)!!
                hour = cal.get(Calendar.HOUR_OF_DAY)
                minute = cal.get(Calendar.MINUTE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Read after TIME, so a non-zero TIME_STAMP wins; Bundle.getLong returns 0 for an absent
        // key, which the check skips.
        arguments?.getLong("TIME_STAMP")?.let { day ->
            if (day != 0L) {
                try {
                    val cal: Calendar = Calendar.getInstance()
                    cal.time = Date(day)
                    hour = cal.get(Calendar.HOUR_OF_DAY)
                    minute = cal.get(Calendar.MINUTE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        arguments?.getString("TITLE")?.let {
            view.findViewById<TextView>(R.id.titleView).text = it
        }

        // Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving today's local
        // midnight as the base for every day entry.
        dateD = dateFormatD.parse(dateFormatD.format(dateD))!!

        calender.time = dateD
        val day = calender.get(Calendar.DAY_OF_YEAR);
        for (i in 0..90) {
            // Counted from today's midnight each time, so 91 consecutive days are produced across
            // the year's end too.
            calender.time = dateD; calender.add(Calendar.DAY_OF_YEAR, i)
            val m = calender[Calendar.MONTH] + 1;
            val d = calender[Calendar.DAY_OF_MONTH]
            // Index 0 is labelled today; later days are labelled month and day, e.g. 3月5日.
            if (i == 0) {
                list1.add(XWheelMod("今天", calender.time.time))
            } else {
                list1.add(XWheelMod("${m}月${d}日", calender.time.time))
            }
        }

        repeat(24) {
            // it * 3600 * 1000L, e.g. 14 gives 50,400,000 ms.
            list2.add(XWheelMod("${it}时", it * 3600 * 1000L))
        }

        repeat(60) {
            // it * 60 * 1000L, e.g. 30 gives 1,800,000 ms.
            list3.add(XWheelMod("${it}分", it * 60 * 1000L))
        }
        view.findViewById<WheelViewX>(R.id.options1).run {
            setLineSpacingMultiplier(3.2f)
        }
        view.findViewById<WheelViewX>(R.id.options2).run {
            setLineSpacingMultiplier(3.2f)
        }
        view.findViewById<WheelViewX>(R.id.options3).run {
            setLineSpacingMultiplier(3.2f)
        }
        view.findViewById<WheelViewX>(R.id.options1).run {
            setTextSize(17f)
        }
        view.findViewById<WheelViewX>(R.id.options2).run {
            setTextSize(17f)
        }
        view.findViewById<WheelViewX>(R.id.options3).run {
            setTextSize(17f)
        }

        // Server-configured main color, applied only to the submit button text.
        val mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor
        view.findViewById<WheelViewX>(R.id.options1).run {
            setTextColorCenter(Color.BLACK);
        }
        view.findViewById<WheelViewX>(R.id.options2).run {
            setTextColorCenter(Color.BLACK);
        }
        view.findViewById<WheelViewX>(R.id.options3).run {
            setTextColorCenter(Color.BLACK);
        }
        view.findViewById<TextView>(R.id.submit).let {
            it.setTextColor(mainColor)
        }
        view.findViewById<WheelViewX>(R.id.options1).run {
            setTextColorOut(Color.BLACK);
        }
        view.findViewById<WheelViewX>(R.id.options2).run {
            setTextColorOut(Color.BLACK);
        }
        view.findViewById<WheelViewX>(R.id.options3).run {
            setTextColorOut(Color.BLACK);
        }
        // The day wheel starts on today, while the hour and minute wheels start at the preset
        // values, which equal their list indices.
        view.findViewById<WheelViewX>(R.id.options1).run {
            setCurrentItem(0)
        }
        view.findViewById<WheelViewX>(R.id.options2).run {
            setCurrentItem(hour)
        }

        view.findViewById<WheelViewX>(R.id.options3).run {
            setCurrentItem(minute)
            setDividerColor(Color.parseColor("#DDDDDD"))
        }
        view.findViewById<WheelViewX>(R.id.options1).run {
            setCyclic(false)
            adapter = object : WheelAdapter<Any>() {
                override fun getItemsCount(): Int {
                    return list1.size
                }

                override fun getItem(index: Int): Any {
                    return list1[index]
                }

                override fun indexOf(o: Any?): Int {
                    return list1.indexOf(o)
                }
            }
        }

        view.findViewById<WheelViewX>(R.id.options2).run {
            adapter = object : WheelAdapter<Any>() {
                override fun getItemsCount(): Int {
                    return list2.size
                }

                override fun getItem(index: Int): Any {
                    return list2[index]
                }

                override fun indexOf(o: Any?): Int {
                    return list2.indexOf(o)
                }
            }

        }

        view.findViewById<WheelViewX>(R.id.options3).run {
            adapter = object : WheelAdapter<Any>() {
                override fun getItemsCount(): Int {
                    return list3.size
                }

                override fun getItem(index: Int): Any {
                    return list3[index]
                }

                override fun indexOf(o: Any?): Int {
                    return list3.indexOf(o)
                }
            }

        }

        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.submit).setOnClickListener {

            // Chosen midnight plus hour and minute offsets; e.g. today, 14 and 30 give midnight +
            // 50,400,000 + 1,800,000 = midnight + 52,200,000 ms.
            val time = list1[view.findViewById<WheelViewX>(R.id.options1).getCurrentItem()].value +
                    list2[view.findViewById<WheelViewX>(R.id.options2).getCurrentItem()].value +
                    list3[view.findViewById<WheelViewX>(R.id.options3).getCurrentItem()].value

            listener?.onSelected(time)
            dismiss()
        }
    }

    override fun draggable(): Boolean {
        return false
    }
}
