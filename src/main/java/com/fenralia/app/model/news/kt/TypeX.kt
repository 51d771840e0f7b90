package com.fenralia.app.model.news.kt

/**
 * Names of the news list item types, filled once at start by initTypes.
 */
object TypeX {
    /**
     * LinkedHashMap keeps the order of initTypes. The map is empty until initTypes runs, so before
     * that nameOf gives null for every code.
     */
    val types: MutableMap<Int, String> = LinkedHashMap()

    /** Fills types from NewsListItemType. It clears the map first, so calling it again is harmless. */
    fun initTypes() {
        types.clear()
        types[NewsListItemType.NEWS] = "NEWS"
        types[NewsListItemType.PHOTOS] = "PHOTOS"
        types[NewsListItemType.VIDEO] = "VIDEO"
        types[NewsListItemType.LINK] = "LINK"
        types[NewsListItemType.TOPIC] = "TOPIC"
        types[NewsListItemType.MICRO_LIVE] = "MICRO_LIVE"
        types[NewsListItemType.LIVE_VIDEO] = "LIVE_VIDEO"
        types[NewsListItemType.LIVE_AUDIO] = "LIVE_AUDIO"
        types[NewsListItemType.AUDIO] = "AUDIO"
        types[NewsListItemType.BROKING] = "BROKING"
        types[NewsListItemType.ASK_POLITICS] = "ASK_POLITICS"
    }

    /** The name of a type code, or null for a code that is not a list item type. */
    fun nameOf(type: Int): String? = types[type]
}
