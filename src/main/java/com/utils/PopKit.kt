/*
 * Builds and shows a centered choice dialog in a PopupWindow. chose inflates the layout, calls
 * buildPopupWindow, which shows the popup at once and dims the Activity window through alpha, then
 * fills in the title, the content and one equal-width button per ChoseItem. Dismissing the popup
 * restores the window alpha before any outside listener runs.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.fenralia.app.newsmodule.R
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

object PopKit {
    /**
     * Returns a popup that is already showing. A null title hides the title view. Each button
     * click dismisses first and then calls the item's listener, so the window is no longer dimmed
     * when that listener runs.
     */
    fun chose(context: Context, title: String?, content: String, vararg items: ChoseItem): PopupWindow {
        val view = LayoutInflater.from(context).inflate(R.layout.popkit_chose_layout, null)
        val pop = buildPopupWindow(context, view, 0.6f)
        val t: TextView = view.findViewById(R.id.tx_title)
        if (title == null) t.visibility = View.GONE else t.text = title
        val c: TextView = view.findViewById(R.id.tx_content)
        c.text = content
        val linear: LinearLayout = view.findViewById(R.id.itemLayout)
        for (n in items.indices) {
            val textView = TextView(context)
            val item = items[n]
            textView.textSize = 17f
            textView.text = item.title
            textView.gravity = Gravity.CENTER
            textView.setTextColor(item.color)
            textView.setOnClickListener { v: View? ->
                AutoTrackerAgent.onViewClick(v)
                pop.dismiss()
                item.click.onClick(v)
            }
            // Width 0 with weight 1 gives each button an equal share of the row, and -1 is
            // MATCH_PARENT height.
            val param = LinearLayout.LayoutParams(0, -1)
            param.weight = 1f
            linear.addView(textView, param)
            // Dividers go only between buttons: three items give three buttons and two 1-pixel
            // lines.
            if (n < items.size - 1) {
                val line = View(context)
                line.setBackgroundColor(Color.parseColor("#cccccc"))
                linear.addView(line, 1, -1)
            }
        }
        return pop
    }

    private fun buildPopupWindow(context: Context, view: View, alpha: Float = 1f,
                                 onDismissListener: PopupWindow.OnDismissListener? = null): PopupWindow {
        // 关闭时恢复窗口透明度并回调外部监听
        val window = object : PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            override fun dismiss() {
                super.dismiss()
                // Popups built with the default alpha of 1 never touch the window attributes, on
                // show or on dismiss.
                if (alpha != 1f) {
                    alpha(context, 1f)
                }
                onDismissListener?.onDismiss()
            }
        }
        // The popup is shown before the focus and background settings below, so update() applies them.
        window.showAtLocation(view, Gravity.CENTER, 0, 0)
        if (alpha != 1f) {
            alpha(context, alpha)
        }
        window.isOutsideTouchable = true
        window.isFocusable = true
        //设置非背景 点击之后PopWindow的消失事件才会响应
        window.setBackgroundDrawable(ColorDrawable())
        window.update()
        return window
    }

    /**
     * Does nothing unless the context is an Activity, so with any other context the popup shows
     * without dimming.
     */
    fun alpha(context: Context, alpha: Float) {
        if (context is Activity) {
            val params = context.window.attributes
            params.alpha = alpha
            context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            context.window.attributes = params
        }
    }

    /**
     * color is a packed ARGB int passed straight to setTextColor.
     */
    class ChoseItem(val title: String, val color: Int, val click: View.OnClickListener)
}
