/*
 * Click handler that opens a GoldCoinPayDialog for the given article, source, listener and vipBuy
 * flag when the user is logged in, and otherwise starts login. Each click creates a new dialog,
 * and every dialog forwards its dismissal to the listener stored in dismiss.
 */
package com.fenralia.app.newsmodule.pay

import android.content.DialogInterface
import android.view.View

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

open class GoldCoinPayClickListener(
    private var articleItem: ArticleItem,
    private var source: String,
    private var buyStatusListener: BuyStatusListener,
    private var vipBuy: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        if (UserInfo.getUserInfo(v.context).isLogin) {
            val dlg = GoldCoinPayDialog(v.context, articleItem, source, buyStatusListener,vipBuy)
            // The lambda reads dismiss only when the dialog closes, so a listener set after show
            // still runs. If none is set, the dismissal is ignored.
            dlg.setOnDismissListener { dialog -> dismiss?.onDismiss(dialog) }
            dlg.show()
        } else {
            LoginUtils.invokeLogin(v.context)
        }
    }

    var dismiss: DialogInterface.OnDismissListener? = null


    fun setOnDismissListener(dismiss: DialogInterface.OnDismissListener) {
        this.dismiss = dismiss
    }
}
