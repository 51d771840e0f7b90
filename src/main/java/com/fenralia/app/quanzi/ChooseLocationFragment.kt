/*
 * Bottom-sheet place picker with two panels: a main list of geocoder results found from the app's
 * global location, and a search panel that geocodes typed text. Each panel keeps its rows in an
 * ArrayList of LocationInfo that its adapter is built on, so every change is written to the list
 * and then announced with notifyDataSetChanged. Results come from SystemLocationUtils through
 * SGeocoderListener callbacks into updateAllUI or updateSearchResultUI, which rebuild or append
 * rows and then choose between the list and the shared loading/empty state view. Tapping a row
 * marks it checked, hands it to the select listener after 200 ms and dismisses the sheet;
 * onCancel, dismiss and dismissAllowingStateLoss each also notify the dismiss listener.
 */
package com.fenralia.app.quanzi

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.location.Address
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.EditTextWithDel
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.utils.getPlaceholderPath
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.adapter.ChooseLocationAdapter
import com.fenralia.app.quanzi.adapter.ChooseLocationSearchResultAdapter
import com.fenralia.app.quanzi.model.LocationInfo
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.map.LatLng
import com.fenralia.app.reslib.map.PoiInfo
import com.fenralia.app.reslib.map.SAddress
import com.fenralia.app.reslib.map.SGeocoderListener
import com.fenralia.app.reslib.map.SLocation
import com.fenralia.app.reslib.map.SLocationListener
import com.fenralia.app.reslib.map.SystemLocationUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.BaseFullBottomSheetFragment
import com.utils.ClickUtils
import com.utils.KeyBoardUtils

/**
 * 选择位置
 */
open class ChooseLocationFragment : BaseFullBottomSheetFragment(), OnRefreshLoadMoreListener, View.OnClickListener, SLocationListener {
    private lateinit var mRootView: View
    /**
     * Set through the fluent setter; receives the tapped row's LocationInfo just before the sheet
     * dismisses.
     */
    private var onSelectItemClickListener: OnSelectItemClickListener? = null
    private var onDismissListener: OnDismissListener? = null
    private lateinit var view_top_control: View
    private lateinit var tv_title: TextView
    private lateinit var iv_close: ImageView
    private lateinit var layout_search_one: LinearLayout
    private lateinit var refreshLayout_one: XSmartRefreshLayout
    private lateinit var recyclerview_one: RecyclerView
    private lateinit var layout_search_and_cancel: LinearLayout
    private lateinit var et_search_two: EditTextWithDel
    private lateinit var tv_cancel_two: TextView
    private lateinit var refreshLayout_two: XSmartRefreshLayout
    private lateinit var recyclerview_search_result: RecyclerView
    /**
     * Found in initView by R.id.mLoadingView; initStateView falls back to R.id.loadingLayout when
     * this is still null and then finds the image and progress bar inside it.
     */
    private var loadingView: View? = null
    protected var loadingImage: ImageView? = null
    protected var loadingProgress: ProgressBar? = null
    /**
     * Page number passed to getLocationName. updateAllUI reads it: at 0 the list is rebuilt with
     * its header rows, at any higher value results are appended. onRefresh resets it to 0 and
     * onLoadMore raises it by one.
     */
    private var mPageIndex = 0
    /**
     * Read by updateSearchResultUI: at 0 each result replaces the search list and clears its
     * checked position; any other value would append and only end the load-more animation.
     */
    private var mSearchPageIndex = 0
    private var mAllAdapter: ChooseLocationAdapter? = null
    /**
     * Rows of the main list, given to mAllAdapter. After a first-page load, index 0 is always the
     * "none" row.
     */
    private val mAllDataList = ArrayList<LocationInfo>()
    private var mSearchResultAdapter: ChooseLocationSearchResultAdapter? = null
    private val mSearchResultDataList = ArrayList<LocationInfo>()
    /**
     * Index of the checked row in mAllDataList, or -1 for none. A first-page rebuild sets it to 0
     * because the "none" row starts checked.
     */
    private var mCheckAllPosition = -1
    /**
     * Index of the checked row in mSearchResultDataList, or -1; each first-page search result
     * resets it to -1 because no search row starts checked.
     */
    private var mCheckSearchPosition = -1
    /**
     * True while the search panel is visible. Search callbacks only touch the state view when it
     * is true, so a late search result does not cover the main list with an empty state.
     */
    var isShowSearch = false
    var systemLocationUtils: SystemLocationUtils? = null
    /**
     * 当前状态
     */
    protected var currentState = "loading"

    /**
     * The order matters: initView binds the views, initData builds the adapters on the recyclers,
     * and initListener runs last because it attaches item clicks through mAllAdapter?. and
     * mSearchResultAdapter?., which would be skipped if the adapters were still null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_choose_location, container, false)
        initView()
        initData()
        initListener()
        return mRootView
    }

    private fun initView() {
        view_top_control = Utility.findViewById(mRootView, R.id.view_top_control)
        tv_title = Utility.findViewById(mRootView, R.id.tv_title)
        iv_close = Utility.findViewById(mRootView, R.id.iv_close)
        layout_search_one = Utility.findViewById(mRootView, R.id.layout_search_one)
        refreshLayout_one = Utility.findViewById(mRootView, R.id.refreshLayout_one)
        recyclerview_one = Utility.findViewById(mRootView, R.id.recyclerview_one)
        layout_search_and_cancel = Utility.findViewById(mRootView, R.id.layout_search_and_cancel)
        et_search_two = Utility.findViewById(mRootView, R.id.et_search_two)
        tv_cancel_two = Utility.findViewById(mRootView, R.id.tv_cancel_two)
        refreshLayout_two = Utility.findViewById(mRootView, R.id.refreshLayout_two)
        recyclerview_search_result = Utility.findViewById(mRootView, R.id.recyclerview_search_result)
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        initStateView()
    }

    private fun initData() {
        initHuatiAllList()
        initHuatiSearchResultList()
        // Must be created before getAllLocationList, since nearbyPoiSearch calls it through ?. and
        // would otherwise return without ever ending the loading state.
        systemLocationUtils = SystemLocationUtils(requireContext(), this)
        getAllLocationList()
    }

    /**
     * Shows the loading state first. When no global location is known, no query is made and the
     * list shows only the "no location" row.
     */
    private fun getAllLocationList() {
        showStateView("loading", false)
        if (AppFactoryGlobalConfig.location != null) {
            val location = AppFactoryGlobalConfig.location
            // The keyword is the global location's address string, or an empty string when any
            // link of that chain is null.
            nearbyPoiSearch(location?.address?.address ?: "")
        } else {
            updateAllUI(emptyList())
        }
    }

    private fun initListener() {
        iv_close.setOnClickListener(this)
        layout_search_one.setOnClickListener(this)
        tv_cancel_two.setOnClickListener(this)
        refreshLayout_one.setEnableRefresh(true)
        refreshLayout_one.setEnableAutoLoadMore(true)
        refreshLayout_one.setOnRefreshLoadMoreListener(this)
        et_search_two.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Clearing the field empties the results instead of querying with an empty
                // keyword.
                if (TextUtils.isEmpty(et_search_two.text.toString())) {
                    clearSearchResultData()
                } else {
                    if (AppFactoryGlobalConfig.location != null) {
                        sugSearch(et_search_two.text.toString())
                    } else {
                        // With no global location no query is made; a null result empties the list
                        // and, while the panel is shown, shows the noContent state.
                        updateSearchResultUI(null)
                    }
                }
            }
        })
        // The IME search action or an Enter key hides the keyboard and runs the query again for
        // the current text. Returning false leaves the editor's default handling in place.
        et_search_two.setOnEditorActionListener { _, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyBoardUtils.hideSoftInput(requireContext(), et_search_two)
                if (AppFactoryGlobalConfig.location != null) {
                    sugSearch(et_search_two.text.toString())
                } else {
                    updateSearchResultUI(null)
                }
            }
            false
        }
        // Moves the single check mark. Example: row 0 checked and row 3 tapped sets row 0
        // unchecked, row 3 checked and mCheckAllPosition to 3; tapping the already checked row
        // skips this and goes straight to delivery.
        mAllAdapter?.setOnItemClickListener { _, view, i ->
            ClickUtils.delayClickable(view)
            if (i != mCheckAllPosition) {
                if (mCheckAllPosition != -1) {
                    mAllDataList.get(mCheckAllPosition).isLocalChecked = (false)
                }
                mAllDataList.get(i).isLocalChecked = (true)
                mCheckAllPosition = i
                mAllAdapter?.notifyDataSetChanged()
            }
            // The 200 ms delay lets the new check mark be drawn before the sheet closes. The row
            // is read from the list by index when the runnable runs, not at tap time.
            view.postDelayed({
                onSelectItemClickListener?.onSelectItemClick(mAllDataList.get(i))
                dismiss()
            }, 200)
        }
        mSearchResultAdapter?.setOnItemClickListener { _, view, i ->
            ClickUtils.delayClickable(view)
            if (i != mCheckSearchPosition) {
                if (mCheckSearchPosition != -1) {
                    mSearchResultDataList.get(mCheckSearchPosition).isLocalChecked =(false)
                }
                mSearchResultDataList.get(i).isLocalChecked=(true)
                mCheckSearchPosition = i
                mSearchResultAdapter?.notifyDataSetChanged()
            }
            // Same delayed hand-off as the main list, delivering the search row at index i.
            view.postDelayed({
                onSelectItemClickListener?.onSelectItemClick(mSearchResultDataList.get(i))
                dismiss()
            }, 200)
        }
    }

    override fun onStart() {
        peekHeight = 1f
        super.onStart()
    }

    private fun initHuatiAllList() {
        mAllAdapter = ChooseLocationAdapter(mAllDataList)
        recyclerview_one.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(requireContext(), true)
        mAllAdapter?.bindToRecyclerView(recyclerview_one)
    }

    /**
     * Builds the main list from geocoder addresses. On page 0 it ends the refresh, clears the
     * list, adds the checked "none" row and, when a global location exists, a second row holding
     * its addrStr and its latitude and longitude. Each address then becomes a row. Example: page 0
     * with a global location and 3 addresses gives 5 rows; a following page of 2 gives 7, and the
     * check stays where it was. It ends with updateUI(false), which also closes the search panel
     * if it is open.
     */
    fun updateAllUI(result: List<Address>) {
        if (mPageIndex == 0) {
            refreshLayout_one.finishRefresh()
            mAllDataList.clear()
            val locationInfo = LocationInfo()
            locationInfo.localLocationType = -1
            locationInfo.poiInfo.name = getString(R.string.none_loaction)
            locationInfo.poiInfo.address = "所在位置"
            locationInfo.isLocalChecked=(true)
            mAllDataList.add(locationInfo)
            mCheckAllPosition = 0
            if (AppFactoryGlobalConfig.location != null) {
                val locationInfo2 = LocationInfo()
                locationInfo2.localLocationType = -1
                locationInfo2.poiInfo.name = "我的位置"
                locationInfo2.poiInfo.address= (AppFactoryGlobalConfig.location.addrStr)
                locationInfo2.poiInfo.location=(LatLng.CREATOR.creatorLatLng(
                        AppFactoryGlobalConfig.latitude.toDouble(),
                        AppFactoryGlobalConfig.longitude.toDouble()
                ))
                mAllDataList.add(locationInfo2)
            }
        } else {
            // Later pages keep the existing rows and check, and only end the load-more animation.
            refreshLayout_one.finishLoadMore()
        }
        if (result.isNotEmpty()) {
            for (address in result) {
                val locationInfo = LocationInfo()
                locationInfo.poiInfo= (getPoiList(address))
                mAllDataList.add(locationInfo)
            }
        }
        mAllAdapter?.notifyDataSetChanged()
        updateUI(false)
    }

    /**
     * Name and address both take the first address line, city takes locality, and the coordinates
     * come from the Address.
     */
    private fun getPoiList(suggestionInfo: Address): PoiInfo {
        var poi = PoiInfo()
        poi.name = (suggestionInfo.getAddressLine(0))
        poi.city = (suggestionInfo.locality)
        poi.location =(LatLng(suggestionInfo.latitude, suggestionInfo.longitude))
        poi.address = (suggestionInfo.getAddressLine(0))
        return poi
    }

    private fun initHuatiSearchResultList() {
        mSearchResultAdapter = ChooseLocationSearchResultAdapter(mSearchResultDataList)
        recyclerview_search_result.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(requireContext(), true)
        mSearchResultAdapter?.bindToRecyclerView(recyclerview_search_result)
    }

    /**
     * Called when the search text is cleared and whenever the panel is opened or closed, so old
     * results never show on entry.
     */
    fun clearSearchResultData() {
        mSearchResultDataList.clear()
        mSearchResultAdapter?.notifyDataSetChanged()
    }

    /**
     * Every click is reported to AutoTrackerAgent before it is handled.
     */
    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        when (v?.id) {
            R.id.iv_close -> {
                // Dismiss only when the fragment is resumed.
                if (isResumed) {
                    dismiss()
                }
            }
            R.id.layout_search_one -> {
                updateUI(true)
            }
            R.id.tv_cancel_two -> {
                updateUI(false)
            }
        }
    }

    /**
     * Switches between the panels. Opening hides the main list, shows the search row and its list,
     * focuses the field, shows the keyboard and clears old results. Closing reverses this, then
     * shows the list or the noContent state depending on whether mAllDataList has rows.
     */
    fun updateUI(isShowSearch: Boolean) {
        this.isShowSearch = isShowSearch
        if (this.isShowSearch) {
            layout_search_and_cancel.visibility = View.VISIBLE
            refreshLayout_two.visibility = View.VISIBLE
            refreshLayout_one.visibility = View.GONE
            et_search_two.requestFocus()
            KeyBoardUtils.showSoftInput(requireContext(), et_search_two)
            clearSearchResultData()
        } else {
            layout_search_and_cancel.visibility = View.GONE
            refreshLayout_two.visibility = View.GONE
            refreshLayout_one.visibility = View.VISIBLE
            // Setting empty text fires the TextWatcher, whose empty branch clears the search
            // results as well.
            et_search_two.setText("")
            et_search_two.clearFocus()
            clearSearchResultData()
            KeyBoardUtils.hideSoftInput(requireContext(), et_search_two)
            if (mAllDataList.size != 0) {
                closeStateView()
            } else {
                showStateView("noContent", false)
            }
        }
    }

    /**
     * Asks the same keyword query for its next page. updateAllUI then appends instead of
     * resetting, because mPageIndex is no longer 0.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPageIndex += 1
        val location = AppFactoryGlobalConfig.location
        nearbyPoiSearch(location?.address?.address ?: "")
    }

    /**
     * Runs a fresh query from the first page, so the list is rebuilt.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPageIndex = 0
        getAllLocationList()
    }

    /**
     * Looks views up only while the fields are still null, so the repeated calls from
     * showStateView do no further searching once they are found.
     */
    protected open fun initStateView() {
        if (mRootView != null && loadingView == null) {
            loadingView = mRootView.findViewById<View>(com.fenralia.app.newsmodule.R.id.loadingLayout)
        }
        if (loadingImage == null || loadingProgress == null) {
            val view = loadingView
            if (view != null) {
                loadingImage = view.findViewById(com.fenralia.app.newsmodule.R.id.image_loading)
                loadingProgress = view.findViewById(com.fenralia.app.newsmodule.R.id.progressBar)
            }
        }
    }

    /**
     * Shows the overlay for a state: "loading" shows the spinner, while "network", "noContent" and
     * any other type show the image; "network" also shows a toast. Each type has a local drawable
     * and a URL from the server config info. With forceDefault the local drawable is used
     * directly; otherwise an empty URL falls back to getPlaceholderPath, and an empty result of
     * that falls back to the local drawable.
     */
    protected open fun showStateView(type: String, forceDefault: Boolean) {
        val context = context
        if (loadingView != null && context != null) {
            // Stored before any image load starts, so the failure callback compares against the
            // latest state.
            currentState = type
            loadingView!!.visibility = View.VISIBLE
            initStateView()
            var drawable: Drawable? = null
            val info = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
            var url: String? = null
            when (type) {
                "loading" -> {
                    drawable = ContextCompat.getDrawable(context, R.drawable.lib_custom_progress_dialog)
                    loadingImage?.setVisibility(View.GONE)
                    loadingProgress?.setVisibility(View.VISIBLE)
                    url = info.loading
                }
                "network" -> {
                    drawable = ContextCompat.getDrawable(context, R.drawable.net_not_give_force)
                    loadingImage?.setVisibility(View.VISIBLE)
                    loadingProgress?.setVisibility(View.GONE)
                    url = info.network
                    Toast.makeText(context, R.string.net_not_give_force, Toast.LENGTH_SHORT).show()
                }
                "noContent" -> {
                    drawable = ContextCompat.getDrawable(context, R.drawable.no_content)
                    url = info.noContent
                    loadingImage?.setVisibility(View.VISIBLE)
                    loadingProgress?.setVisibility(View.GONE)
                }
                else -> {
                    drawable = ContextCompat.getDrawable(context, R.drawable.no_content)
                    url = info.noContent
                    loadingImage?.setVisibility(View.VISIBLE)
                    loadingProgress?.setVisibility(View.GONE)
                }
            }
            //forceDefault 强制使用本地占位
            val finalDrawable = drawable
            if (forceDefault) {
                loadingImage?.setImageDrawable(drawable)
            } else {
                // Example: if the server config's noContent URL is empty, the placeholder path for
                // "noContent" is tried; only if that is also empty does the else branch show the
                // local drawable.
                url = if (TextUtils.isEmpty(url)) getPlaceholderPath(context, type) else url
                if (!TextUtils.isEmpty(url)) {
                    // The image replaces the spinner even for "loading", so a remote loading
                    // picture is shown in its place.
                    loadingImage?.setVisibility(View.VISIBLE)
                    loadingProgress?.setVisibility(View.GONE)
                    GlideUtils.loadUrl(url, context, object : GlideUtils.GlideLoadListener {
                        override fun success() {}
                        override fun success(drawable: Drawable) {
                            loadingImage?.setImageDrawable(drawable)
                        }

                        // On failure the loading state gets its spinner back; every other state
                        // shows its local drawable.
                        override fun failed() {
                            if ("loading" == currentState) { //loading
                                loadingProgress?.setVisibility(View.VISIBLE)
                                loadingImage?.setVisibility(View.GONE)
                            } else {
                                loadingProgress?.setVisibility(View.GONE)
                                loadingImage?.setVisibility(View.VISIBLE)
                                loadingImage?.setImageDrawable(finalDrawable)
                            }
                        }
                    })
                } else {
                    loadingProgress?.setVisibility(View.GONE)
                    loadingImage?.setVisibility(View.VISIBLE)
                    loadingImage?.setImageDrawable(finalDrawable)
                }
            }
        }
    }

    /**
     * Only hides the overlay; currentState keeps its last value.
     */
    open fun closeStateView() {
        if (loadingView != null) {
            loadingView!!.setVisibility(View.GONE)
        }
    }

    /**
     * With coordinates it reverse-geocodes them; otherwise it geocodes the keyword for page
     * mPageIndex. Both branches send success to updateAllUI. On error they end both the refresh
     * and load-more animations and return to the main panel, which shows noContent when the list
     * is empty.
     */
    fun nearbyPoiSearch(keyWord: String, location: LatLng? = null) {
        if (location != null) {
            systemLocationUtils?.getFromLocation(location.latitude, location.longitude, object : SGeocoderListener {
                override fun success(result: List<Address>) {
                    updateAllUI(result)
                }

                override fun error() {
                    refreshLayout_one.finishRefresh()
                    refreshLayout_one.finishLoadMore()
                    updateUI(false)
                }
            })
        } else {
            systemLocationUtils?.getLocationName(keyWord, mPageIndex, object : SGeocoderListener {
                override fun success(result: List<Address>) {
                    updateAllUI(result)
                }

                override fun error() {
                    refreshLayout_one.finishRefresh()
                    refreshLayout_one.finishLoadMore()
                    updateUI(false)
                }
            })
        }
    }

    /**
     * The keyword is stored on the adapter before the query starts. This overload takes no page
     * number. On error the list is left as it is, and the state view is only updated while the
     * panel is shown.
     */
    fun sugSearch(keyWord: String) {
        mSearchResultAdapter?.keyWord = keyWord
        systemLocationUtils?.getLocationName(keyWord, object : SGeocoderListener {
            override fun success(result: List<Address>) {
                updateSearchResultUI(result)
            }

            override fun error() {
                if (isShowSearch) {
                    if (mSearchResultDataList.size != 0) {
                        closeStateView()
                    } else {
                        showStateView("noContent", false)
                    }
                }
            }
        })
    }

    /**
     * Maps each address the same way getPoiList does: name and address from the first line, city
     * from locality, and the coordinates.
     */
    private fun updateSearchResultUI(result: List<Address>?) {
        if (mSearchPageIndex == 0) {
            refreshLayout_two.finishRefresh()
            mSearchResultDataList.clear()
            mCheckSearchPosition = -1
        } else {
            refreshLayout_two.finishLoadMore()
        }
        if (!result.isNullOrEmpty()) {
            for (address in result) {
                val locationInfo = LocationInfo()
                locationInfo.poiInfo.name= (address.getAddressLine(0))
                locationInfo.poiInfo.city= (address.locality)
                locationInfo.poiInfo.location=(LatLng(address.latitude, address.longitude))
                locationInfo.poiInfo.address = (address.getAddressLine(0))
                mSearchResultDataList.add(locationInfo)
            }
        }else{
            // A null or empty result turns off load-more on the search list.
            refreshLayout_two.setEnableLoadMore(false)
        }
        mSearchResultAdapter?.notifyDataSetChanged()
        if (isShowSearch) {
            if (mSearchResultDataList.size != 0) {
                closeStateView()
            } else {
                showStateView("noContent", false)
            }
        }
    }

    /**
     * Runs when the dialog is cancelled and notifies the dismiss listener, as the two dismiss
     * methods also do.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Log.d("APPTAG", "CalendarBottomSheetFragment->onCancel")
        onDismissListener?.dismiss()
    }

    override fun dismiss() {
        // A row's delayed dismiss can come after the sheet has already gone.
        if (!isAdded) return
        // requireContext would throw once the fragment is detached, which is why the isAdded check
        // comes first. The keyboard is hidden before the sheet goes away.
        KeyBoardUtils.hideSoftInput(requireContext(), et_search_two)
        super.dismiss()
        Log.d("APPTAG", "CalendarBottomSheetFragment->dismiss")
        onDismissListener?.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        Log.d("APPTAG", "CalendarBottomSheetFragment->dismissAllowingStateLoss")
        onDismissListener?.dismiss()
    }

    /**
     * Both setters return this, so they can be chained when the sheet is built.
     */
    fun setOnSelectItemClickListener(onSelectItemClickListener: OnSelectItemClickListener?): ChooseLocationFragment? {
        this.onSelectItemClickListener = onSelectItemClickListener
        return this
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener?): ChooseLocationFragment? {
        this.onDismissListener = onDismissListener
        return this
    }

    /**
     * Both header rows have localLocationType -1, and this code gives the "none" row no
     * coordinates; geocoded rows keep LocationInfo's default type.
     */
    interface OnSelectItemClickListener {
        fun onSelectItemClick(data: LocationInfo?)
    }

    interface OnDismissListener {
        fun dismiss()
    }

    /**
     * SLocationListener callback from SystemLocationUtils. Its body is empty, so location updates
     * change neither list.
     */
    override fun callBack(location: SLocation?, address: SAddress?) {

    }
}
