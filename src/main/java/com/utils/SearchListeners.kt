package com.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/** Shows the clear icon while the box holds text. */
class SearchTextWatcher(private val searchViewUtils: SearchViewUtils) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A visible cursor stands for edit mode. Text set in code while not editing keeps the icon
        // hidden.
        val editing = searchViewUtils.searchEdit?.isCursorVisible == true
        searchViewUtils.imageClose?.visibility = if (editing && !s.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}

/** A tap into the box begins the search. */
class SearchTouchListener(private val searchViewUtils: SearchViewUtils) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only the lift of a tap, and only while not yet editing, starts the search. Taps inside
        // an active search do nothing here.
        if (event?.action == MotionEvent.ACTION_UP && searchViewUtils.searchEdit?.isCursorVisible != true) {
            searchViewUtils.showRelativeSearch()
        }
        // Returning false leaves the event to the box, which still focuses and places the cursor.
        return false
    }
}

/** The keyboard's search key searches, as the start icon does, and closes the search. */
class SearchEditorActionListener(private val searchViewUtils: SearchViewUtils) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Other actions return false so their default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        searchViewUtils.listenerOn?.onStartImageClick()
        searchViewUtils.closeRelativeSearch()
        // True consumes the action.
        return true
    }
}
