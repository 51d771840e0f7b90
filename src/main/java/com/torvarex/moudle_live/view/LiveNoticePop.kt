/*
 * Confirmation popup with a settable title: cancel closes it, while ok calls listener and then
 * closes it.
 */
package com.torvarex.moudle_live.view

import android.content.Context
import android.view.View
import android.widget.TextView

import com.torvarex.moudle_live.R

class LiveNoticePop(context: Context) : QuickPopWindow(context) {

    var title: TextView? = null

    /**
     * Takes effect only after setView has assigned title; before that, title is null and the text
     * is dropped.
     */
    fun setTitle(s: String) {
        title?.text = s;
    }

    override fun onResLayout() = R.layout.pop_start_live

    override fun setView() {
        title = getMRootView().findViewById(R.id.title);
        getMRootView().findViewById<View>(R.id.cancel).setOnClickListener {
          dismiss()
        }
        getMRootView().findViewById<View>(R.id.ok).setOnClickListener {
            // Listener runs before dismiss; a null listener just closes the popup.
            listener?.onOk()
            dismiss()
        }
    }

    //透明度
    override fun shadowAlpha() = 0.8f

    interface OkListener {
        fun onOk()
    }

    var listener: OkListener? = null

}
