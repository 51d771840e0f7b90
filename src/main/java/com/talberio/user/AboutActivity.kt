/*
 * About screen that fills in the version text and colours the toolbar, status bar, title and back
 * icon from the theme config. Back finishes the screen, and the info row opens the service
 * agreement screen.
 */
package com.talberio.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        versionView.text = "1.1.0"

        val appConfig = AppConfigManager.instance.get()
        // parseColor throws on a colour string it cannot parse, so the theme values must be valid
        // colours.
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
        infoView.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            startActivity(Intent(this, ServiceAgreementActivity::class.java))
        }
        // The launcher icon is looked up by name at run time. getIdentifier returns 0 when no such
        // mipmap exists, and getDrawable then throws.
        val ic_launcher =
            resources.getIdentifier("ic_launcher", "mipmap", packageName)
        logoView.setImageDrawable(getDrawable(ic_launcher))
    }
}
