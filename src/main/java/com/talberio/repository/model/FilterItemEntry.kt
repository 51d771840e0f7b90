package com.talberio.repository.model

/** One article filter (a content type) of api/statistics/filter_items. */
class FilterItemEntry(val id: String, val name: String, var checked: Boolean = false)
