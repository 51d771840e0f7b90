/*
 * Builds a search bar from a layout resource and switches it between an idle state and a search
 * state. The nested builder inflates the layout, wires its click, text, touch and editor
 * listeners, and can set up a full-screen overlay that is created only after the bar's first
 * layout. Entering search saves the current text, shows the keyboard, sets isLayoutFrozen on the
 * nearest SBRecyclerView ancestor, repositions and shows the overlay, then notifies the listener.
 * Closing undoes these steps, and cancelling first restores the saved text.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenralia.app.model.view.SBRecyclerView
import com.fenralia.app.newsmodule.R
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

/**
 * Instances come only from SearchViewBuilder.build, which fills the view fields; outside code can
 * read them but not replace them.
 */
class SearchViewUtils private constructor() {

    var imageStart: ImageView? = null
        private set
    var imageClose: ImageView? = null
        private set
    var searchEdit: EditText? = null
        private set
    var searchView: View? = null
        private set

    /**
     * The image click handlers read the builder's own listener, so assigning a new value here
     * later changes only the show and close callbacks.
     */
    var listenerOn: OnSearchViewEventListener? = null

    ///搜索时覆盖在页面上的遮罩视图
    private var searchSuspensionView: View? = null

    ///进入搜索时保存的进入时文本框内文字, 供取消搜索时使用
    private var searchString: String = ""

    /**
     * searchEdit must already be set because of the !! below. The start image is made unclickable
     * while searching, and the close image appears only if there is text.
     */
    fun showRelativeSearch() {
        imageStart?.isClickable = false
        searchEdit?.isCursorVisible = true
        val editable: Editable = searchEdit!!.text
        // Kept so cancelSearch can put back the text that was there when search began.
        searchString = editable.toString()
        if (editable.isNotEmpty()) {
            imageClose?.visibility = View.VISIBLE
        }
        searchEdit?.requestFocus()

        showKeyBoard()

        // Stays true until closeRelativeSearch clears it; if there is no SBRecyclerView ancestor,
        // nothing changes.
        findSearchParent()?.isLayoutFrozen = true
        // The bar may have moved since the overlay was built, so the overlay is resized before it
        // is shown.
        updateSearchViewSuspensionPosition()
        searchSuspensionView?.visibility = View.VISIBLE
        listenerOn?.onShowSearchRelativeView()
    }

    /**
     * Walks up the ViewParent chain from searchEdit and returns the first SBRecyclerView it finds,
     * or null if there is none or searchEdit is unset.
     */
    private fun findSearchParent(): SBRecyclerView? {
        var parent = searchEdit?.parent
        var hasFind = false
        while (parent != null) {
            if (parent is SBRecyclerView) {
                hasFind = true
                break
            }
            parent = parent.parent
        }
        return if (hasFind) {
            parent as SBRecyclerView
        } else {
            null
        }
    }

    /**
     * Reverses showRelativeSearch but leaves the text as it is; cancelSearch restores it first.
     */
    fun closeRelativeSearch() {
        imageStart?.isClickable = true
        imageClose?.visibility = View.GONE
        searchEdit?.isCursorVisible = false
        closeKeyBoard()
        searchSuspensionView?.visibility = View.GONE
        val parent: SBRecyclerView? = findSearchParent()
        parent?.isLayoutFrozen = false
        listenerOn?.onCloseSearchRelativeView()
    }

    private fun closeKeyBoard() {
        val inputMethodManager = searchView?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses searchEdit's window token, so searchEdit must still be set when this runs.
        inputMethodManager.hideSoftInputFromWindow(searchEdit!!.windowToken, 0)
    }

    private fun showKeyBoard() {
        val inputMethodManager = searchView?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Runs after searchEdit has requested focus in showRelativeSearch.
        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Any earlier overlay is first removed from its parent. The new one is built in a layout
     * listener, because the bar's screen position and height are known only after layout.
     */
    private fun buildSearchViewSuspension(activity: Activity, topColor: Int = 0, bottomColor: Int = Color.parseColor("#80000000")) {
        if (searchSuspensionView?.parent != null) {
            (searchSuspensionView?.parent as ViewGroup).removeView(searchSuspensionView)
        }
        searchView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val decorView: ViewGroup = activity.window.decorView as ViewGroup
                val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
                val linearLayout = LinearLayout(activity)
                linearLayout.orientation = LinearLayout.VERTICAL
                linearLayout.setBackgroundColor(0)
                // The container fills the whole decor view and is added as its last child.
                decorView.addView(linearLayout, layoutParams)
                val topView = View(activity)
                topView.setOnClickListener { v -> AutoTrackerAgent.onViewClick(v) }
                topView.setBackgroundColor(topColor)
                val location = intArrayOf(0, 0)
                searchView?.getLocationOnScreen(location)
                // The top strip is as tall as the bar's screen y. For example, a bar at y=240 gets
                // a 240px strip, and tapping it does not cancel the search.
                linearLayout.addView(topView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, location[1]))

                val bottomView = View(activity)
                bottomView.setBackgroundColor(bottomColor)
                val bottomViewLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                // The bottom part fills what is left, with a top margin equal to the bar's height
                // so the bar itself stays uncovered. For example, a bar at y=240 with height 120
                // leaves a bottom part starting at y=360.
                bottomViewLayoutParams.topMargin = searchView!!.height
                bottomView.setOnClickListener { v ->
                    AutoTrackerAgent.onViewClick(v)
                    cancelSearch()
                }
                linearLayout.addView(bottomView, bottomViewLayoutParams)
                searchSuspensionView = linearLayout
                // The overlay starts hidden, and showRelativeSearch makes it visible.
                searchSuspensionView?.visibility = View.GONE
                // The listener removes itself, so the overlay is built only once per call.
                searchView?.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Does nothing until the overlay exists. It relies on child 0 being the top strip and child 1
     * being the bottom part, in the order they were added.
     */
    fun updateSearchViewSuspensionPosition() {
        if (searchSuspensionView == null) {
            return
        }
        val linearLayout: LinearLayout = searchSuspensionView as LinearLayout
        val location = intArrayOf(0, 0)
        searchView?.getLocationOnScreen(location)
        //根据搜索框的位置,更新遮罩蒙层的位置
        val topViewLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, location[1])
        linearLayout.getChildAt(0).layoutParams = topViewLayoutParams
        val bottomViewLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        bottomViewLayoutParams.topMargin = searchView!!.height
        linearLayout.getChildAt(1).layoutParams = bottomViewLayoutParams
    }

    /**
     * Also runs when the bottom part of the overlay is tapped.
     */
    fun cancelSearch() {
        searchEdit?.setText(searchString)
        searchEdit?.clearFocus()
        closeRelativeSearch()
    }

    /**
     * Each setter returns the builder so calls can be chained, and build() then creates the
     * instance.
     */
    class SearchViewBuilder constructor(private val context: Context) {

        private var parent: ViewGroup? = null
        private var attentionParent = false
        private var listenerOn: OnSearchViewEventListener? = null
        private var activity: Activity? = null
        private var topColor: Int = 0
        private var bottomColor: Int = 0

        private var needSuspensionView = false

        /**
         * When attentionParent is false, build() does not add the view to parent; the caller must
         * add searchView itself.
         */
        fun setSearchParent(parent: ViewGroup, attentionParent: Boolean = false): SearchViewBuilder {
            this.parent = parent
            this.attentionParent = attentionParent
            return this
        }

        fun setSearchViewEventListener(listenerOn: OnSearchViewEventListener): SearchViewBuilder {
            this.listenerOn = listenerOn
            return this
        }

        /**
         * The overlay is built only if needSuspensionView is true and the activity is not null.
         */
        fun needSuspensionView(activity: Activity, needSuspensionView: Boolean = false,
                               topColor: Int = 0, bottomColor: Int = Color.parseColor("#80000000")): SearchViewBuilder {
            this.activity = activity
            this.needSuspensionView = needSuspensionView
            this.topColor = topColor
            this.bottomColor = bottomColor
            return this
        }

        fun build(): SearchViewUtils {
            val searchViewUtils = SearchViewUtils()
            searchViewUtils.listenerOn = listenerOn
            // With attentionParent true the inflated view is added to parent, and searchView
            // still holds the layout root.
            val inflatedView = LayoutInflater.from(context).inflate(R.layout.lib_search, parent, false)
            if (attentionParent) {
                parent?.addView(inflatedView)
            }
            searchViewUtils.searchView = inflatedView
            // If an id is missing from the layout, findViewById returns null and the safe calls
            // below skip wiring that view.
            searchViewUtils.imageStart = searchViewUtils.searchView?.findViewById(R.id.image_start)
            searchViewUtils.imageStart?.setOnClickListener { v ->
                AutoTrackerAgent.onViewClick(v)
                listenerOn?.onStartImageClick()
            }

            searchViewUtils.imageClose = searchViewUtils.searchView?.findViewById(R.id.image_close)
            searchViewUtils.imageClose?.setOnClickListener { v ->
                AutoTrackerAgent.onViewClick(v)
                // Clearing the text only empties the field; it does not end search mode.
                searchViewUtils.searchEdit?.setText("")
                listenerOn?.onCloseImageClick()
            }

            searchViewUtils.searchEdit = searchViewUtils.searchView?.findViewById(R.id.searchText)
            searchViewUtils.searchEdit?.addTextChangedListener(SearchTextWatcher(searchViewUtils))
            searchViewUtils.searchEdit?.setOnTouchListener(SearchTouchListener(searchViewUtils))
            searchViewUtils.searchEdit?.setOnEditorActionListener(SearchEditorActionListener(searchViewUtils))

            // Without an activity, the overlay is skipped and only an error is logged, so later
            // overlay calls do nothing.
            if (needSuspensionView) {
                if (activity != null) {
                    searchViewUtils.buildSearchViewSuspension(activity!!, topColor, bottomColor)
                } else {
                    Log.e("SearchViewUtils", "needSuspensionView is true but activity is null")
                }
            }

            return searchViewUtils
        }
    }

}
