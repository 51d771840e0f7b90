/*
 * Bottom sheet from bottom_sheet_bind_cancel_wechat that cannot be dragged and shows a name taken
 * from its arguments. The close icon and the cancel text only dismiss it. Confirm dismisses it and
 * then calls the listener.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.fragment.LBottomSheetFragment

class UnBindWechatBottomSheet : LBottomSheetFragment() {
    interface UnBindWechatListener {
        fun onUnBindWechatSheetClicked()
    }

    override fun onLayoutRes(): Int {
        return R.layout.bottom_sheet_bind_cancel_wechat
    }

    var listener: UnBindWechatListener? = null


    override fun draggable(): Boolean {
        return false
    }

    override fun onViewCreated(mRootView: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wechatNumberTv = requireView().findViewById<TextView>(R.id.wechat_number)
        // The caller must put the name under the key "WECHAT_NAME" in the arguments; if the
        // arguments or the key are missing, the text is null and the view shows nothing.
        wechatNumberTv.text = arguments?.getString("WECHAT_NAME")
        requireView().findViewById<ImageView>(R.id.cancelIV).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.cancelTV).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.confirmTV).setOnClickListener {
            dismiss()
            listener?.onUnBindWechatSheetClicked()
        }

    }

}
