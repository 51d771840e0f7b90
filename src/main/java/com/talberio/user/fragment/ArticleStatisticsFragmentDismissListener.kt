package com.talberio.user.fragment

import android.widget.PopupWindow
import android.widget.TextView
import com.talberio.user.R

/** Turns the filter's arrow back down when the window closes. */
internal class ArticleStatisticsFragmentDismissListener(private val fragment: ArticleStatisticsFragment) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // The window can close after the view is gone; ?. then skips the icon reset.
        fragment.view?.findViewById<TextView>(R.id.filterView)
            ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_24dp, 0)
    }
}
