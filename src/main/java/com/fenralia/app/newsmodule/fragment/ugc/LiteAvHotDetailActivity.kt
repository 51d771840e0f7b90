/*
 * Shows one topic's short videos. It reads the CmsCatalog passed as "CMS_CATALOG", titles the
 * screen "#" plus its name, and fills a two-column grid with page 1 from loadLiteAvPage for that
 * topic's id. The load's Disposable joins mCompositeDisposable.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog

/** A hot topic: its short videos, most liked first, the top three with rank badges. */
class LiteAvHotDetailActivity : BaseBackActivity() {

    override fun getLayoutResID(): Int = R.layout.activity_lite_av_hot_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws when the extra is missing, so every caller must put a CmsCatalog under
        // "CMS_CATALOG".
        val catalog = intent.getSerializableExtra("CMS_CATALOG") as CmsCatalog
        title = "#" + catalog.name
        val adapter = LiteAvListAdapter2(this)
        adapter.catalogId = catalog.id.toString()
        val list = findViewById<RecyclerView>(R.id.mRecyclerView)
        list.layoutManager = GridLayoutManager(this, 2)
        list.adapter = adapter
        mCompositeDisposable.add(loadLiteAvPage(adapter, adapter.catalogId, null, 1))
    }
}
