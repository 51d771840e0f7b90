/*
 * The settings screen of the "mine" tab. The toolbar takes the theme colours from
 * AppConfigManager, and back closes the screen. One entry opens AboutActivity. Three entries open
 * UserAgreementDetailActivity, each with a different agreement type.
 */
package com.talberio.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.fenralia.app.appfactory.activity.sign.UserAgreementDetailActivity
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import kotlinx.android.synthetic.main.activity_settings.*

/** Settings of the "mine" tab; its entry opens the about page. */
class SettingsActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val theme = AppConfigManager.instance.get().theme
        // theme.color and theme.topbarColor are "#RRGGBB" strings built by AppConfigManager, so
        // Color.parseColor accepts them.
        toolbar.setBackgroundColor(Color.parseColor(theme.color))
        titleView.setTextColor(Color.parseColor(theme.topbarColor))
        backButton.imageTintList = Utils.getColorStateList(Color.parseColor(theme.topbarColor))
        backButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }
        // The about entry reports its click to AutoTrackerAgent before opening AboutActivity.
        aboutView.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            startActivity(Intent(this, AboutActivity::class.java))
        }
        // The agreement pages by type: 0 user agreement, 1 privacy policy, 2 account log-off notice.
        userAgreementView.setOnClickListener { UserAgreementDetailActivity.startActivity(this, 0) }
        privacyPolicyView.setOnClickListener { UserAgreementDetailActivity.startActivity(this, 1) }
        logOffView.setOnClickListener { UserAgreementDetailActivity.startActivity(this, 2) }
    }
}
