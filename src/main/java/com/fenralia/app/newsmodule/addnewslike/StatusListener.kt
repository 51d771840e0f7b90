package com.fenralia.app.newsmodule.addnewslike

import com.fenralia.app.model.SupportReciver

/**
 * Hears the user's like state that LikeRefreshUtils read; null when the server said no.
 */
interface StatusListener {
    /**
     * Called with null when the server said no, so implementations must null-check.
     */
    fun resultStatus(reciver: SupportReciver?)
}
