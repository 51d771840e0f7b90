package com.fenralia.app.newsmodule.fragment.ugc.detail

import com.fenralia.app.model.news.ArticleItem

/** Where the short-video detail starts: the videos, the one shown first and the list's paging. */
class LiteAvStartMod(
    val videos: List<ArticleItem>,
    val index: Int,
    val pageIndex: Int,
    val from: Int,
    val navigateId: String,
    val catalogId: String?
)
