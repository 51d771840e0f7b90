/*
 * Confirmation popup on the same pop_start_live layout, with no title setter: cancel closes it,
 * and ok calls listener, if one is set, before closing it.
 */
package com.torvarex.moudle_live.view

import android.content.Context
import android.view.View

import com.torvarex.moudle_live.R

class StartLivePop(context: Context) : QuickPopWindow(context) {

    override fun onResLayout() = R.layout.pop_start_live

    override fun setView() {
        getMRootView().findViewById<View>(R.id.cancel).setOnClickListener {
          dismiss()
        }
        getMRootView().findViewById<View>(R.id.ok).setOnClickListener {
            listener?.onOk()
            dismiss()
        }
    }

    //透明度
    override fun shadowAlpha() = 0.8f

    interface OkListener {
        fun onOk()
    }

    /**
     * Optional; when null, ok only dismisses.
     */
    var listener: OkListener? = null

}
