package com.fenralia.app.newsmodule.utils

/**
 * A spider user's follow state (1 followed, 0 not), posted per id.
 */
data class SpiderAttention(var id: String, var attention: Int)
