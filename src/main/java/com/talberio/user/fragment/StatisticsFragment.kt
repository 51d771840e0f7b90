/*
 * Shows one article's daily counts of one statistics type. The date range and the type live in the
 * tags of startDateView, endDateView and typeView. The click listeners change those tags, and load
 * reads them to build the request. The total and one row per day are repainted from each answer.
 */
package com.talberio.user.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenralia.app.user.utils.RxUtils
import com.talberio.common.tools.UserManager
import com.talberio.config.AppConfigManager
import com.talberio.repository.TalberioApi
import com.talberio.user.R
import com.talberio.user.tools.DateTools
import java.util.Calendar

/**
 * One article's daily counts (argument "id") of the chosen statistics type between the chosen
 * start and end dates; the last seven days up to yesterday at first.
 */
class StatisticsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val themeColor = Color.parseColor(AppConfigManager.instance.get().theme.color)
        // requireArguments throws if the fragment was created without arguments, so it should be
        // created through newInstance.
        view.findViewById<TextView>(R.id.articleTitleView).text = requireArguments().getString("title")
        // Both days keep the current time of day, but only the date is sent. For example, on the
        // 10th the range is the 3rd to the 9th, which is seven days.
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }
        view.findViewById<TextView>(R.id.startDateView).apply {
            // The Calendar tag is the value that load reads, and the date listeners later replace
            // it.
            tag = start
            text = DateTools.dateFormat(start)
            setOnClickListener(StartDateClickListener(this@StatisticsFragment, themeColor))
        }
        view.findViewById<TextView>(R.id.endDateView).apply {
            tag = end
            text = DateTools.dateFormat(end)
            setOnClickListener(EndDateClickListener(this@StatisticsFragment, themeColor))
        }
        view.findViewById<TextView>(R.id.typeView).apply {
            // The label is entry 1 of statistics_type, which matches the type of 1 that load uses
            // while typeView has no tag.
            text = resources.getStringArray(R.array.statistics_type)[1]
            setOnClickListener(StatisticsTypeClickListener(this@StatisticsFragment, themeColor))
        }
        load()
    }

    /** Loads the counts for the dates and type the views hold. */
    fun load() {
        val view = requireView()
        val start = view.findViewById<TextView>(R.id.startDateView).tag as Calendar
        val end = view.findViewById<TextView>(R.id.endDateView).tag as Calendar
        val typeView = view.findViewById<TextView>(R.id.typeView)
        // Before any type is chosen, the tag is null, so type 1 is sent.
        val type = typeView.tag as Int? ?: 1
        val totalView = view.findViewById<TextView>(R.id.totalView)
        val daysLayout = view.findViewById<LinearLayout>(R.id.daysLayout)
        TalberioApi.get().article(
            UserManager(requireContext()).user.accessToken, requireArguments().getString("id", ""),
            type, DateTools.dateFormat(start), DateTools.dateFormat(end)
        ).compose(RxUtils.schedulersTransformer()).subscribe({ json ->
            if (getView() == null) return@subscribe
            daysLayout.removeAllViews()
            val data = json.optJSONObject("data")
            // On a failed answer, the day rows are cleared and the server's message is shown in
            // place of the total.
            if (!json.optBoolean("state") || data == null) {
                totalView.text = json.optString("message")
                return@subscribe
            }
            // The total line is the type's label followed by the total. A missing total is shown
            // as 0.
            totalView.text = "${typeView.text}合计：${data.optLong("total")}"
            val days = data.optJSONArray("days")
            for (i in 0 until (days?.length() ?: 0)) {
                val day = days!!.getJSONObject(i)
                daysLayout.addView(TextView(requireContext()).apply {
                    text = "${day.optString("date")}    ${day.optLong("value")}"
                    setPadding(0, 12, 0, 12)
                })
            }
        }, { if (getView() != null) totalView.text = it.message })
    }

    companion object {
        /**
         * The args must carry "id" and "title", because onViewCreated and load both read them.
         */
        fun newInstance(args: Bundle): Fragment = StatisticsFragment().apply { arguments = args }
    }
}
