/*
 * Shows an HTML fragment from the launching intent inside a themed preview screen. The fragment is
 * wrapped in a fixed page shell and loaded into the web view. The toolbar, status bar, title and
 * up button are coloured from the app theme config.
 */
package com.talberio.tools

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebSettings

import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import kotlinx.android.synthetic.main.preview_activity.*

class PreviewActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preview_activity)
        // Wide viewport plus overview mode makes the page fit the screen width on load, and
        // single-column layout reflows text to that width.
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // The extra is inserted unescaped. If it is absent, the template writes the text null into
        // the body. The style rule hides any element with class zwf.
        val html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><style>.zwf{display:none} body{background:#F8F8F8;}</style></head><body >" +
                "${intent.getStringExtra("html")}</body></html>"
        // loadDataWithBaseURL takes the page itself, not a URL, so the extra must hold markup.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        val appConfig = AppConfigManager.instance.get()
        val mainColorInt = Color.parseColor(appConfig.theme.color)
        window.statusBarColor = mainColorInt
        toolbar.setBackgroundColor(mainColorInt)
        val topBarColor = Color.parseColor(appConfig.theme.topbarColor)
        navUpButton.imageTintList = Utils.getEnabledColorStateList(topBarColor, 255)
        navUpButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            onBackPressed()
        }
        titleView.setTextColor(topBarColor)
        titleView.text = "编辑预览"

    }
}
