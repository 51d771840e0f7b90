/*
 * Hosts a statistics fragment under a toolbar themed from the app config. Every extra of the
 * launching intent goes to the fragment, and back finishes the activity.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle

import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.user.fragment.StatisticsFragment
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import kotlinx.android.synthetic.main.activity_article_statistics.*

class ArticleStatisticsActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_statistics)
        val appConfig = AppConfigManager.instance.get()
        val mainColorInt = Color.parseColor(appConfig.theme.color)
        toolbar.setBackgroundColor(mainColorInt)
        window.statusBarColor = mainColorInt
        val topBarColor = Color.parseColor(appConfig.theme.topbarColor)
        titleView.setTextColor(topBarColor)
        backButton.imageTintList = Utils.getColorStateList(topBarColor)
        backButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }
        // This runs on every creation, including re-creation after a configuration change. Any
        // restored fragment in the container is then replaced by a new one built from the same
        // extras, which must be present or the !! throws.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.container,
            StatisticsFragment.newInstance(intent.extras!!)
        )
        // commit schedules the transaction, so the fragment is attached after onCreate returns.
        transaction.commit()
    }
}
