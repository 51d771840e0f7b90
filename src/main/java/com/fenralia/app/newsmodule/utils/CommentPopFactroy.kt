package com.fenralia.app.newsmodule.utils

import com.fenralia.app.model.news.ArticleItem

/**
 * The item that the comment box of the screen on top writes on.
 */
object CommentPopFactroy {
    @JvmStatic
    var articleItem: ArticleItem? = null
}
