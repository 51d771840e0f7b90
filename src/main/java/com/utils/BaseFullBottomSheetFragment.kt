/*
 * On each onStart, sizes the dialog's bottom-sheet container to the screen height minus topOffset.
 * It then sets the peek height to peekHeight times the screen height and collapses the sheet, so
 * it opens at the peek height. setTopOffset and peekHeight must be set before the dialog starts.
 */
package com.utils

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that opens at peekHeight (a share of the screen height) and may be dragged up to
 * topOffset pixels below the top.
 */
open class BaseFullBottomSheetFragment : BottomSheetDialogFragment() {
    private var topOffset = 0
    var peekHeight = 0.8f

    fun setTopOffset(topOffset: Int) {
        this.topOffset = topOffset
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext())

    override fun onStart() {
        super.onStart()
        // Without a dialog or its sheet view, nothing is changed.
        val sheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val screen = resources.displayMetrics.heightPixels
        // For example, a 2000 px screen with topOffset 100 gives a sheet 1900 px tall.
        sheet.layoutParams.height = screen - topOffset
        // Assigning layoutParams back makes the view request a layout with the new height;
        // changing the field alone does not.
        sheet.layoutParams = sheet.layoutParams as ViewGroup.LayoutParams
        val behavior = BottomSheetBehavior.from(sheet)
        // With peekHeight 0.8 on a 2000 px screen, the peek is 1600 px.
        behavior.peekHeight = (screen * peekHeight).toInt()
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
