/*
 * A screen that shows the server's user statement, with the toolbar in the theme colours and back
 * closing it. The statement is requested through DataInvokeUtil.getDeclared. On success, its name
 * becomes the title and its HTML becomes the body. On any failure, the message is shown in the
 * body instead.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import kotlinx.android.synthetic.main.activity_service_agreement.*

/** The user statement of the server, opened from the about page. */
class ServiceAgreementActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_agreement)
        val theme = AppConfigManager.instance.get().theme
        toolbar.setBackgroundColor(Color.parseColor(theme.color))
        titleView.setTextColor(Color.parseColor(theme.topbarColor))
        // The back icon is tinted in the toolbar's text colour so that it stays readable on the
        // theme background.
        backButton.imageTintList = Utils.getColorStateList(Color.parseColor(theme.topbarColor))
        backButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }
        DataInvokeUtil.getDeclared(object : LoadNetworkBack<BaseMessageReciver> {
            override fun Success(data: BaseMessageReciver) {
                val statement = data.orginData.optJSONObject("data")
                // A false state or a missing data object both leave the default title and put the
                // server's message in the body.
                if (!data.state || statement == null) {
                    agreementView.text = data.orginData.optString("message")
                    return
                }
                titleView.text = statement.optString("statement_name")
                // The statement arrives as HTML, so it is rendered with Html.fromHtml rather than
                // shown as raw markup.
                agreementView.text = Html.fromHtml(statement.optString("statement"))
            }

            override fun Failure(msg: Any?) {
                // On failure, whatever object the callback gives is shown through toString().
                agreementView.text = msg.toString()
            }

            override fun otherData(msg: String?) {}
        }, BaseMessageReciver())
    }
}
