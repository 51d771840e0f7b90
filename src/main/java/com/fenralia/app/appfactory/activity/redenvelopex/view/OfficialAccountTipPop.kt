/*
 * Popup built from pop_official_account with two actions. The first closes the popup and then asks
 * the listener to refresh user info. The second only forwards to onGoAction.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.content.Context
import android.view.View

import com.torvarex.moudle_live.view.QuickPopWindow
import com.fenralia.app.appfactory.R

class OfficialAccountTipPop(context: Context) : QuickPopWindow(context) {

    interface OfficialAccountTipPopListener {
        fun refreshUserInfo()
        fun onGoAction()
    }

    var listener: OfficialAccountTipPopListener? = null

    override fun onResLayout(): Int {
        return R.layout.pop_official_account
    }

    override fun setView() {
        mRootView.findViewById<View>(R.id.action1).setOnClickListener {
            dismiss()
            listener?.refreshUserInfo()
        }
        mRootView.findViewById<View>(R.id.action2).setOnClickListener {
            // Unlike action1, this does not dismiss the popup, so it stays showing unless the
            // listener closes it.
            listener?.onGoAction()
        }
    }

    override fun isFullAlpha(): Boolean {
        return true
    }

}
