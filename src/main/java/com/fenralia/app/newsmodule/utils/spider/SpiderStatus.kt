package com.fenralia.app.newsmodule.utils.spider

/**
 * Whether the signed-in user follows the spider account id.
 */
data class SpiderStatus(val id: String?, val status: Boolean)
