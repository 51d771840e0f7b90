/*
 * Shows a bottom sheet built from bottom_sheet_bind_wechat that cannot be dragged. The close icon
 * only dismisses it. The bind action dismisses it and then tells the caller through the listener.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.fragment.LBottomSheetFragment

class BindWechatBottomSheet: LBottomSheetFragment() {

    override fun onLayoutRes(): Int {
        return R.layout.bottom_sheet_bind_wechat
    }

    interface BindWechatListener {
        fun onBindWechatSheetClicked()
    }

    /**
     * This is a plain property and is not stored in the fragment's arguments, so the caller has to
     * set it before the user taps.
     */
    var listener: BindWechatListener? = null

    override fun draggable(): Boolean {
        return false
    }

    override fun onViewCreated(mRootView: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.cancelIV).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.bindActionTv).setOnClickListener {
            // The sheet closes before the callback runs; if no listener is set, the tap only
            // closes the sheet.
            dismiss()
            listener?.onBindWechatSheetClicked()
        }

    }
}
