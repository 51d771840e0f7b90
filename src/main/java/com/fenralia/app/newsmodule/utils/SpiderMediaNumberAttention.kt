/*
 * Pairs a media-number id with its attention value; the extra flag defaults to false.
 */
package com.fenralia.app.newsmodule.utils

data class SpiderMediaNumberAttention(var id: String, var attention: Int, var isFromGetAttentionStatus: Boolean = false)
