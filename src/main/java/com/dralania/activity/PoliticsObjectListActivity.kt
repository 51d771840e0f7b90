/*
 * Hosts the target list so the user can pick whom to ask. Callers start it with
 * startChoosePoliticsObject and read the chosen target in onActivityResult under REQUEST_CHOOSE.
 * The list fragment sets that result and finishes this activity.
 */
package com.dralania.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dralania.fragment.PoliticsMediaNumberTypeListFragmentV2
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R

/**
 * Chooses whom to ask: hosts the target list and returns the chosen target to its caller.
 */
class PoliticsObjectListActivity : AppCompatActivity() {
    companion object {
        /**
         * The request code the caller's onActivityResult must match to tell this result apart from
         * others.
         */
        const val REQUEST_CHOOSE = 12306

        @JvmStatic
        fun startChoosePoliticsObject(activity: Activity, catalogItem: CatalogItem) {
            val intent = Intent(activity, PoliticsObjectListActivity::class.java).putExtra("catalog", catalogItem)
            activity.startActivityForResult(intent, REQUEST_CHOOSE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_politics_object_list)
        val catalog = intent.getParcelableExtra<CatalogItem>("catalog")
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.politics_choose_title, catalog?.politics_identification)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        // After recreation the fragment manager restores the list fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, PoliticsMediaNumberTypeListFragmentV2()).commit()
        }
    }
}
