package com.fenralia.app.model.news.kt

/**
 * The type codes of news list items, as the server sends them in an item's type.
 */
object NewsListItemType {
    /**
     * These must equal the server's codes, and TypeX.initTypes needs a name for any code added
     * here.
     */
    const val NEWS = 1
    const val PHOTOS = 2
    const val VIDEO = 3
    const val LINK = 4
    const val TOPIC = 5
    const val MICRO_LIVE = 6
    const val LIVE_VIDEO = 7
    const val LIVE_AUDIO = 8
    const val AUDIO = 9
    const val BROKING = 10
    const val ASK_POLITICS = 11
}
