/*
 * Builds bottom-sheet menus from Module entries. Each entry becomes a centred 18sp text row with
 * its own colour and click handler, and a 1-pixel grey divider separates each pair of rows. Both
 * show overloads inflate a fresh bottom_dialog layout and BottomSheetDialog on every call, so no
 * state is shared between calls. They differ only in whether the title is shown and whether the
 * cancel row calls cancel() or dismiss().
 */
package com.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.newsmodule.R

object BottomSheet {

    /**
     * color goes straight to Color.parseColor, so it must be a form that method accepts, such as
     * "#333333" or "red". Otherwise building the row throws IllegalArgumentException. A null click
     * only closes the sheet.
     */
    class Module(val title: String, val color: String, val click: View.OnClickListener? = null)

    /**
     * With no items, the sheet shows just the title and the cancel row.
     */
    fun show(context: Context, title: String, vararg items: Module) {
        val dialog = BottomSheetDialog(context, R.style.ThemeOverlay_App_BottomSheetDialog)
        val bottomDialog = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null)
        val sheetItemContainer: LinearLayout = bottomDialog.findViewById(R.id.sheetItemContainer)

        val titleView: TextView = bottomDialog.findViewById(R.id.titleTextView)
        titleView.text = title

        val cancelView: TextView = bottomDialog.findViewById(R.id.cancelTextView)
        cancelView.setOnClickListener {
            // cancel() runs any cancel listener set on the dialog before dismissing, unlike the
            // untitled overload.
            dialog.cancel()
        }

        items.forEachIndexed { index, module ->
            val m = TextView(context)
            m.text = module.title
            m.setTextColor(Color.parseColor(module.color))
            m.textSize = 18f
            m.gravity = Gravity.CENTER
            // 15dp of padding above and below is converted to pixels, for example 30px at density
            // 2.0.
            m.setPadding(0, dpToPx(context, 15f), 0, dpToPx(context, 15f))
            m.background = ContextCompat.getDrawable(context, R.drawable.bottom_shape)

            m.setOnClickListener {
                // The sheet is dismissed first, then the entry's handler runs with the clicked row
                // as its view.
                dialog.dismiss()
                module.click?.onClick(it)
            }

            val lpm = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            sheetItemContainer.addView(m, lpm)

            // Dividers go only between rows. With 3 items, indices 0 and 1 get a line after them
            // and index 2 does not.
            if (index < items.size - 1) {
                //分割线
                val line = View(context)
                // The height of 1 is raw pixels, not dp, so the line stays one pixel thin at every
                // density.
                line.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1
                )
                line.setBackgroundColor(Color.parseColor("#eeeeee"))
                sheetItemContainer.addView(line)
            }
        }

        /**
         * Rows are all added before the view is set as content and the dialog is shown.
         */
        dialog.setContentView(bottomDialog)
        dialog.show()
    }

    /**
     * Same as the titled overload, except the title view is hidden and the cancel row calls
     * dismiss(), so no cancel listener is run.
     */
    fun show(context: Context, vararg items: Module) {
        val dialog = BottomSheetDialog(context, R.style.ThemeOverlay_App_BottomSheetDialog)
        val bottomDialog = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null)
        val sheetItemContainer: LinearLayout = bottomDialog.findViewById(R.id.sheetItemContainer)

        val titleView: TextView = bottomDialog.findViewById(R.id.titleTextView)
        titleView.visibility = View.GONE

        val cancelView: TextView = bottomDialog.findViewById(R.id.cancelTextView)
        cancelView.setOnClickListener {
            dialog.dismiss()
        }

        items.forEachIndexed { index, module ->
            val m = TextView(context)
            m.text = module.title
            m.setTextColor(Color.parseColor(module.color))
            m.textSize = 18f
            m.gravity = Gravity.CENTER
            m.setPadding(0, dpToPx(context, 15f), 0, dpToPx(context, 15f))
            m.background = ContextCompat.getDrawable(context, R.drawable.bottom_shape)

            m.setOnClickListener {
                dialog.dismiss()
                module.click?.onClick(it)
            }

            val lpm = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            sheetItemContainer.addView(m, lpm)

            if (index < items.size - 1) {
                //分割线
                val line = View(context)
                line.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1
                )
                line.setBackgroundColor(Color.parseColor("#eeeeee"))
                sheetItemContainer.addView(line)
            }
        }

        dialog.setContentView(bottomDialog)
        dialog.show()
    }

    private fun dpToPx(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 15dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (dpValue * scale + 0.5f).toInt()
    }
}
