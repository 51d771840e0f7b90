/*
 * Shows one image from the url extra under a toolbar themed from the app config. Glide loads the
 * image into the image view, and back finishes the activity.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import kotlinx.android.synthetic.main.activity_official_letter.*

class OfficialLetterActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_letter)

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
        // The same default drawable stands in while the image loads and when loading fails, so a
        // failed load looks like a pending one.
        val options = RequestOptions()
        options.placeholder(R.drawable.ic_image_default)
        options.error(R.drawable.ic_image_default)
        // Binding Glide to this activity ties the request to its lifecycle, so the request is
        // paused or cleared along with the screen.
        Glide.with(this@OfficialLetterActivity).load(intent.getStringExtra("url")).apply(options).into(imageView)
    }
}
