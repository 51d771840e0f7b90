/*
 * A host screen for the article statistics. It themes the toolbar, closes on back, and places an
 * ArticleStatisticsFragment in R.id.container.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.user.fragment.ArticleStatisticsFragment
import kotlinx.android.synthetic.main.activity_statistics.*

/** Data statistics of the "mine" tab: the user's articles with their counts. */
class StatisticsActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        val theme = AppConfigManager.instance.get().theme
        toolbar.setBackgroundColor(Color.parseColor(theme.color))
        titleView.setTextColor(Color.parseColor(theme.topbarColor))
        backButton.imageTintList = Utils.getColorStateList(Color.parseColor(theme.topbarColor))
        backButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }
        // After a recreation, the fragment manager restores the fragment by itself. Replacing it
        // again would throw away the restored fragment's state, so the fragment is added only on
        // the first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, ArticleStatisticsFragment()).commit()
        }
    }
}
