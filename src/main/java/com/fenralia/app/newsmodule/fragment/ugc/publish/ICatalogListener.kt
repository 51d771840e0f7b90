package com.fenralia.app.newsmodule.fragment.ugc.publish

import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog

/** A topic was chosen in the publish screen's list. */
interface ICatalogListener {
    /**
     * position is the tapped row; catalog is that row's topic.
     */
    fun onCatalog(position: Int, catalog: CmsCatalog)
}
