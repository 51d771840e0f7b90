/*
 * Shows a bottom sheet that lists text rows and reports which one was tapped. The caller
 * optionally sets tagData, then calls a show overload with strings or string resource IDs. Each
 * row keeps its position, and a tap dismisses the sheet before passing that index and the current
 * tagData to the listener. The close view only dismisses. onCreate stretches the window to full
 * size and clears the status bar colour.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.newsmodule.R
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class SimpleBottomSheetDialog(context: Context, listener: ItemClickListener? = null) : BottomSheetDialog(context, R.style.ProgressDialogStyle), View.OnClickListener {

    var listener:ItemClickListener? = null
    var bitemContainer: LinearLayout? = null
    private var tvClose: TextView? = null
    var tagData: Any? = null

    init {
        this.listener = listener
        // The layout is set here so that initView can find its views when show runs.
        setContentView(R.layout.bts_litm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            if (window!!.attributes != null) {
                val params = window!!.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                window!!.attributes = params
                setTranslucentStatus()
            }
        }
    }

    /**
     * Uses window!!, so it needs a window. onCreate only calls it after checking that one exists.
     */
    fun setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window!!.statusBarColor = Color.TRANSPARENT
        } else {
            window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Runs on every show call. Rows are appended to the container and earlier rows are never
     * removed, so a second show adds its rows after the first set.
     */
    private fun initView() {
        bitemContainer = findViewById<LinearLayout>(R.id.bitemContainer)
        tvClose = findViewById<TextView>(R.id.tv_close)
        tvClose?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        dismiss()
    }

    fun show(items: Array<String?>) {
        initView()
        val container = bitemContainer
        if (container != null) {
            var i = 0
            for (item in items) {
                // Each row's listener captures its own copy of the index. i counts every item,
                // including null strings, so indexes match array positions.
                val index = i
                val tv = createTextView()
                tv.text = item
                container.addView(tv, createLp())
                tv.setOnClickListener { v ->
                    AutoTrackerAgent.onViewClick(v)
                    // Dismissing first means the listener runs after the sheet starts closing.
                    // tagData is read at tap time, so later changes to it are seen.
                    dismiss()
                    listener?.itemClicked(index,tagData)

                }
                i++
            }
        }
        super.show()
    }

    fun show(itemsResId: Array<Int>) {
        initView()
        val container = bitemContainer
        if (container != null) {
            var i = 0
            for (item in itemsResId) {
                val index = i
                val tv = createTextView()
                // This setText overload treats item as a string resource ID, not as text.
                tv.setText(item)
                container.addView(tv, createLp())
                tv.setOnClickListener { v ->
                    AutoTrackerAgent.onViewClick(v)
                    dismiss()
                    listener?.itemClicked(index,tagData)
                }
                i++
            }
        }
        super.show()
    }

    /**
     * Each row fills the width, and its height comes from the dimen57 resource.
     */
    fun createLp(): LayoutParams {
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelOffset(R.dimen.dimen57))
        lp.gravity = Gravity.CENTER
        return lp
    }

    fun createTextView(): TextView {
        val tv = TextView(context)
        tv.setTextColor(-0xff8501)
        tv.isFocusable = true
        tv.isClickable = true
        tv.gravity = Gravity.CENTER
        // getDimension already returns pixels, so the size is given in px to avoid scaling it a
        // second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.dimen20sp))
        return tv
    }

    interface ItemClickListener {
        fun itemClicked(index: Int, tagData: Any?)
    }

}
