/*
 * Shows a popup where the user picks filter items from a grid and a start and end date, then
 * passes the choice to a single callback. The constructor inflates the layout, wires the click
 * handlers, loads the supplied list into the adapter on the main thread, and fills both date
 * fields from the given range or from yesterday. Each date field keeps its Calendar in its view
 * tag and a formatted string in its text. Confirm reads the tags, and reset rewrites both.
 */
package com.talberio.user.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.talberio.common.widget.ErrorView
import com.talberio.repository.model.FilterItemEntry
import com.talberio.user.DateTimePickDialog
import com.talberio.user.R
import com.talberio.user.adapter.ArticleFilterAdapter
import com.talberio.user.tools.DateTools
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * start and end are the range shown when the window opens.
 */
class ArticleStatisticsFilterWindow(
    val context: Context,
    val themeColor: Int,
    private val normalColor: Int,
    val list: List<FilterItemEntry>,
    val start: Calendar?,
    val end: Calendar?
) : PopupWindow(context) {

    val mAdapter = ArticleFilterAdapter(context, themeColor, normalColor)

    private var listener: (List<FilterItemEntry>, Calendar?, Calendar?) -> Unit = { _, _, _ -> }

    /**
     * Kept so that dismiss can cancel it.
     */
    private val job: Deferred<Job>

    init {
        setContentView(
            LayoutInflater.from(context)
                .inflate(R.layout.window_article_statistics_filter, null)
        )
        isClippingEnabled = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // As a focusable popup it receives the back key and outside touches. The half-transparent
        // black background dims the screen behind it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x80000000.toInt()))
        isTouchable = true

        val startDateView = contentView.findViewById<TextView>(R.id.startDateView)
        val endDateView = contentView.findViewById<TextView>(R.id.endDateView)

        // The picker opens at the constructor's start value, or yesterday if there is none, and
        // not at the last pick. The picked day goes into the tag as a Calendar and into the text
        // as yyyy-MM-dd.
        startDateView.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            selectDate(themeColor, start) { year, month, day, _, _ ->
                startDateView.tag = getDateCalendar(year, month, day)
                startDateView.text = dateFormat(getDateCalendar(year, month, day))
            }
        }

        endDateView.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            selectDate(themeColor, end) { year, month, day, _, _ ->
                endDateView.tag = getDateCalendar(year, month, day)
                endDateView.text = dateFormat(getDateCalendar(year, month, day))
            }
        }

        val rootLayout = contentView.findViewById<View>(R.id.rootLayout)

        // Tapping the root layout closes the window without calling the callback.
        rootLayout.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            dismiss()
        }

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        val filterProgressBar = contentView.findViewById<ProgressBar>(R.id.filterProgressBar)
        val filterErrorView = contentView.findViewById<ErrorView>(R.id.filterErrorView)

        // The grid has four columns and scrolls vertically.
        recyclerView.layoutManager = StaggeredGridLayoutManager(4, RecyclerView.VERTICAL)
        recyclerView.adapter = mAdapter
        filterErrorView.isRetryEnabled = false

        // Switches from the loading state to the given item list on the main thread; dismiss()
        // cancels this job so nothing runs after the window closes.
        job = GlobalScope.async {
            launch(Dispatchers.Main) {
                mAdapter.setNewData(list)
                filterProgressBar.visibility = View.GONE
                filterErrorView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }

        val reset = contentView.findViewById<TextView>(R.id.action_reset)
        val ascertain = contentView.findViewById<TextView>(R.id.action_ascertain)

        // Clears every checked item and sets both dates to yesterday. The window stays open and
        // the callback is not called.
        reset.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            mAdapter.cancelCheckedAll()
            startDateView.tag = getYesterday()
            endDateView.tag = getYesterday()
            startDateView.text = DateTools.dateFormat(getYesterday())
            endDateView.text = DateTools.dateFormat(getYesterday())
        }

        // Sends the checked items and both dates to the callback and closes the window. If exactly
        // one date tag is missing, it shows a toast naming that side and stays open.
        ascertain.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            val startTag = startDateView.tag
            val endTag = endDateView.tag

            if (startTag == null && endTag == null) {
                listener.invoke(mAdapter.getChecked(), null, null)
                dismiss()
            } else if (startTag != null && endTag == null) {
                Toast.makeText(context, R.string.error_no_end_date_selected, Toast.LENGTH_SHORT).show()
            } else if (startTag == null && endTag != null) {
                Toast.makeText(context, R.string.error_no_start_date_selected, Toast.LENGTH_SHORT).show()
            } else {
                // The casts hold because every tag written in this class is a Calendar.
                listener.invoke(mAdapter.getChecked(), startTag as Calendar, endTag as Calendar)
                dismiss()
            }
        }

        // Both bounds must be present to be used. If only one is given, it is ignored and both
        // fields start at yesterday.
        if (start != null && end != null) {
            startDateView.text = DateTools.dateFormat(start)
            startDateView.tag = start

            endDateView.text = DateTools.dateFormat(end)
            endDateView.tag = end
        } else {
            val yesterdayText = DateTools.dateFormat(getYesterday())
            startDateView.text = yesterdayText
            startDateView.tag = getYesterday()

            endDateView.text = yesterdayText
            endDateView.tag = getYesterday()
        }

        // The no-op is installed again at the end of init, so only a setOnCheckedListener call
        // made after construction takes effect.
        listener = { _, _, _ ->  }
    }

    /**
     * Returns a new Calendar one day before now, at the current time of day, so each tag gets its
     * own instance.
     */
    private fun getYesterday(): Calendar {
        return Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }
    }

    /**
     * The picker allows dates from two years ago up to yesterday, both at the current time of day.
     * It opens at calendar, or at yesterday when calendar is null.
     */
    private fun selectDate(themeColor: Int, calendar: Calendar?, listener: DateTimePickDialog.OnDateSelectedListener) {
        val latest = Calendar.getInstance().apply {
            add(Calendar.DATE, -1)
        }

        val earliest = Calendar.getInstance().apply {
            add(Calendar.YEAR, -2)
        }

        if (calendar == null) {
            val dateTimePickDialog = DateTimePickDialog(context, themeColor, latest, earliest, getYesterday())
            dateTimePickDialog.setOnDateSelectedListener(listener)
            dateTimePickDialog.show()
        } else {
            val dateTimePickDialog = DateTimePickDialog(context, themeColor, latest, earliest, calendar)
            dateTimePickDialog.setOnDateSelectedListener(listener)
            dateTimePickDialog.show()
        }
    }

    /**
     * Formats the date with zero padding as year-month-day, using the default locale and time
     * zone.
     */
    private fun dateFormat(c: Calendar): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(c.timeInMillis)
    }

    /**
     * Starts from the current instant, then overwrites the year, month and day and zeroes the hour
     * field, minutes, seconds and milliseconds. Calendar reads month as zero-based, where 0 is
     * January.
     */
    private fun getDateCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.HOUR, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /**
     * Confirm, a root tap and an outside touch all close the window through here, so the job is
     * cancelled on every close.
     */
    override fun dismiss() {
        job.cancel()
        super.dismiss()
    }

    /**
     * Replaces any earlier callback, because only one is kept.
     */
    fun setOnCheckedListener(e: (List<FilterItemEntry>, Calendar?, Calendar?) -> Unit) {
        this.listener = e
    }
}
