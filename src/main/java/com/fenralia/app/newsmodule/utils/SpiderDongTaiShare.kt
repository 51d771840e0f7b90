package com.fenralia.app.newsmodule.utils

/**
 * Payload for a dynamic post that was shared.
 */
data class SpiderDongTaiShare(var id: Long)
