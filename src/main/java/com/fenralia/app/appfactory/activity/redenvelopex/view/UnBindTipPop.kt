/*
 * Confirmation popup from pop_layout_unbind_wechat_tip. Cancel only dismisses it, while confirm
 * dismisses it and then calls the listener's confirm method.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.content.Context
import android.view.View

import com.torvarex.moudle_live.view.QuickPopWindow
import com.fenralia.app.appfactory.R

class UnBindTipPop(context: Context) : QuickPopWindow(context) {

    interface UnBindWechatTipsListener {
        fun onUnBindWechatTipsConfirm()
    }

    var listener: UnBindWechatTipsListener? = null
    override fun onResLayout(): Int {
        return R.layout.pop_layout_unbind_wechat_tip
    }

    override fun setView() {
        mRootView.findViewById<View>(R.id.cancelTv).setOnClickListener { dismiss() }
        // The popup is dismissed before the callback, so the listener runs after it closes; with
        // no listener set, confirm behaves like cancel.
        mRootView.findViewById<View>(R.id.confirmTv).setOnClickListener {
            dismiss()
            listener?.onUnBindWechatTipsConfirm()
        }

    }

    override fun isFullAlpha(): Boolean {
        return true
    }

}
