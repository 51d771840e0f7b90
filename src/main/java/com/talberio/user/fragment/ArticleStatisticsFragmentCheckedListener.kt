package com.talberio.user.fragment

import com.talberio.repository.model.FilterItemEntry
import java.util.Calendar

/** Takes the confirmed filter items and range into the fragment and reloads its list. */
internal class ArticleStatisticsFragmentCheckedListener(private val fragment: ArticleStatisticsFragment) :
    (List<FilterItemEntry>, Calendar?, Calendar?) -> Unit {
    override fun invoke(checked: List<FilterItemEntry>, start: Calendar?, end: Calendar?) {
        val ids = checked.map { it.id }
        // Matched by id because the adapter edits copies; every item not in checked is turned off.
        fragment.filterValues.forEach { it.checked = it.id in ids }
        fragment.startCalendar = start
        fragment.endCalendar = end
        fragment.load()
    }
}
