/*
 * Popup built from pop_layout_cash_out_tip with one cancel control that only dismisses it;
 * isFullAlpha returns true to the QuickPopWindow base.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.content.Context
import android.view.View

import com.torvarex.moudle_live.view.QuickPopWindow
import com.fenralia.app.appfactory.R

class CashOutTipPop(context: Context) : QuickPopWindow(context) {

    override fun onResLayout(): Int {
        return R.layout.pop_layout_cash_out_tip
    }

    override fun setView() {
        mRootView.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }

    }

    override fun isFullAlpha(): Boolean {
        return true
    }

}
