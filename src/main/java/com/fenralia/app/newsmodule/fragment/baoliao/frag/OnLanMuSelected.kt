package com.fenralia.app.newsmodule.fragment.baoliao.frag

import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog

/** A tip-off column was chosen. */
interface OnLanMuSelected {
    /**
     * null means no column is chosen now. BaoLiaoFragment then hides the ranking entry.
     */
    fun onLanMuSelected(catalog: Catalog?)
}
