/*
 * Lets the user pick a place from a list and returns the chosen PoiInfo to the caller as the
 * activity result. The main list starts with a "no location" row and a "my location" row, followed
 * by Address results that SystemLocationUtils geocodes from a keyword. Pull-to-refresh resets
 * loadIndex to 0 and rebuilds the list, while load-more raises loadIndex and appends. A search
 * overlay geocodes the typed text on every edit and highlights it in the results; tapping a result
 * makes it the new keyword, reloads the main list without the two fixed rows and closes the
 * overlay. checkPosition, shared by all view holders, marks the row that moreClicked returns.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.EditTextWithDel
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.map.LatLng
import com.fenralia.app.reslib.map.PoiInfo
import com.fenralia.app.reslib.map.SAddress
import com.fenralia.app.reslib.map.SGeocoderListener
import com.fenralia.app.reslib.map.SLocation
import com.fenralia.app.reslib.map.SLocationListener
import com.fenralia.app.reslib.map.SystemLocationUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.regex.Pattern

/**
 * Also serves as the SLocationListener given to SystemLocationUtils in initView; callBack is
 * empty, so updates from that source change no state here.
 */
class BaoLiaoLocationActivity : BaseBackActivity(), SLocationListener {

    var searchType = true
    var systemLocationUtils: SystemLocationUtils? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_bao_liao_location
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Computed on every read through Utility.isOPenGPS, so it reflects the GPS state at the moment
     * of access rather than a stored value.
     */
    val isLocationEnabled: Boolean
        get() = Utility.isOPenGPS(this)

    /**
     * Assigned in initView before initDefaultList sets its adapter; MyViewHolder's click handler
     * redraws this list to move the check mark.
     */
    private lateinit var recyclerView // 地址列表
            : RecyclerView
    /**
     * Assigned in initSearchView and always given a MySearchRecyclerAdapter.
     */
    private lateinit var searchRecyclerView // 地址列表
            : RecyclerView

    /**
     * Order matters: systemLocationUtils must exist and recyclerView must be assigned before
     * initDefaultList runs, because that method sets the adapter and starts nearbyPoiSearch.
     */
    fun initView() {
        title = getString(R.string.loaction)
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        initStateView()
        systemLocationUtils = SystemLocationUtils(this, this)
        // Tapping the state view retries the initial load, but only when it is not already in the
        // "loading" state, so repeated taps don't start parallel loads.
        loadingView.setOnClickListener {
            if ("loading" != currentState) {
                showStateView("loading", false)
                initDefaultList()
            }
        }
        xSmartRefreshLayout = findViewById(R.id.x_smart_refresh_layout)
        xSmartRefreshLayout?.setEnableRefresh(true) //设置是否启用下拉刷新功能

        xSmartRefreshLayout?.setEnableLoadMore(true) //设置是否启用上拉加载更多功能

        xSmartRefreshLayout?.setOnRefreshListener(OnRefreshListener {
            // With loadIndex at 0, setAdapterData replaces the whole list instead of appending.
            loadIndex = 0
            nearbyPoiSearch(keyWord)
        })
        xSmartRefreshLayout?.setOnLoadMoreListener(OnLoadMoreListener {
            // The raised index is passed as the page to getLocationName, and setAdapterData then
            // appends the results to the existing rows.
            loadIndex++
            nearbyPoiSearch(keyWord)
        })
        recyclerView = findViewById(R.id.location_recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(this@BaoLiaoLocationActivity, RecyclerView.VERTICAL, false))
        // Must follow the recyclerView setup above, since initDefaultList calls setAdapter on it.
        initDefaultList()

        viewCancel = findViewById(R.id.cancel)
        viewCancel?.setTextColor(DefaultBgUtil.getTintColor(this@BaoLiaoLocationActivity))
        viewCancel?.setOnClickListener {
            closeSearch()
        }

        mMoreText.visibility = View.VISIBLE
        setMoreText("确认")
        initSearchView()
    }

    /**
     * Null until initDefaultList builds it; before then the safe calls in setAdapterData and
     * moreClicked do nothing.
     */
    private var recyclerAdapter: RecyclerAdapter? = null
    /**
     * Builds the two fixed rows and then loads nearby results for the current address string. If
     * AppFactoryGlobalConfig already holds an address, this happens at once. Otherwise
     * PermissionUtil is asked for a location first, and on failure only the "noContent" state is
     * shown.
     */
    fun initDefaultList() {
        if (AppFactoryGlobalConfig.location != null && AppFactoryGlobalConfig.location.address != null && AppFactoryGlobalConfig.location.address.address != null) {
            val list = ArrayList<PoiInfo>()
            val textContent = PoiInfo()
            textContent.name = getString(R.string.none_loaction)
            textContent.address = ""
            list.add(textContent)
            // Preselects index 1, the "my location" row, in the list [no location, my location].
            checkPosition = 1
            val poiInfo = PoiInfo()
            poiInfo.name = getString(R.string.my_location)
            poiInfo.address = AppFactoryGlobalConfig.getAddressStr()
            list.add(poiInfo)
            recyclerAdapter = RecyclerAdapter(list, this)
            recyclerView.setAdapter(recyclerAdapter)
            keyWord = AppFactoryGlobalConfig.getAddressStr()
            nearbyPoiSearch(keyWord)
        } else {
            PermissionUtil.getLocation(this, object : ILocation {
                override fun onLocation(location: SLocation) {
                    val poiInfo = PoiInfo()
                    poiInfo.name = getString(R.string.my_location)
                    // Here the row shows the callback's address, but the keyword below still comes
                    // from AppFactoryGlobalConfig.getAddressStr(), not from this SLocation.
                    poiInfo.address = location.addrStr
                    val list = ArrayList<PoiInfo>()

                    val textContent = PoiInfo()
                    textContent.name = getString(R.string.none_loaction)
                    textContent.address = ""
                    list.add(textContent)
                    checkPosition = 1
                    list.add(poiInfo)
                    recyclerAdapter = RecyclerAdapter(list, this@BaoLiaoLocationActivity)
                    recyclerView.setAdapter(recyclerAdapter)
                    keyWord = AppFactoryGlobalConfig.getAddressStr()
                    nearbyPoiSearch(keyWord)
                }

                override fun onFail() {
                    showStateView("noContent", false)
                }
            })
        }

    }

    /**
     * Index into the main list's data for the selected row. It is set to 1 whenever the fixed rows
     * are rebuilt, to 0 when a search result is picked (that list has no fixed rows), and to the
     * tapped row's index on a tap.
     */
    private var checkPosition = 0
    private var viewCancel: TextView? = null

    /**
     * Returns the row at checkPosition under the "location" extra with result code 12358, which
     * the caller must match. If the lookup throws, for example get(0) on a list left empty after a
     * search, no result is set, but the activity still finishes.
     */
    override fun moreClicked() {
        val intent = Intent()
        var location: PoiInfo? = null
        try {
            location = recyclerAdapter?.data?.get(checkPosition)
            intent.putExtra("location", location as Parcelable?)
            setResult(12358, intent)
        } catch (e: Exception) {
        }
        finish()
    }

    /**
     * The text last geocoded for the main list; refresh and load-more reuse it, so after a search
     * pick they page through the picked name's results.
     */
    private var keyWord = ""
    private var showSearchView: View? = null
    private var searchContent: View? = null
    private var searchEdit: EditTextWithDel? = null


    /**
     * Only this layout has its refresh and load-more indicators finished by the geocoder
     * callbacks.
     */
    private var xSmartRefreshLayout: XSmartRefreshLayout? = null
    private var searchXSmartRefreshLayout: XSmartRefreshLayout? = null
    /**
     * Sets up the overlay list and a text watcher that looks up suggestions after every edit; the
     * overlay's own pull listeners have empty bodies.
     */
    private fun initSearchView() {
        searchXSmartRefreshLayout = findViewById(R.id.search_x_smart_refresh_layout)
        searchXSmartRefreshLayout?.setEnableRefresh(true) //设置是否启用下拉刷新功能

        searchXSmartRefreshLayout?.setEnableLoadMore(true) //设置是否启用上拉加载更多功能

        searchXSmartRefreshLayout?.setOnRefreshListener(OnRefreshListener {
        })
        searchXSmartRefreshLayout?.setOnLoadMoreListener(OnLoadMoreListener {
        })
        searchRecyclerView = findViewById(R.id.search_location_recycler_view)
        searchRecyclerView.setLayoutManager(LinearLayoutManager(this@BaoLiaoLocationActivity, RecyclerView.VERTICAL, false))
        searchRecyclerAdapter = MySearchRecyclerAdapter(ArrayList(), this@BaoLiaoLocationActivity)
        searchRecyclerView.setAdapter(searchRecyclerAdapter)

        searchEdit = findViewById(R.id.searchText)
        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.d(TAG, "beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d(TAG, "onTextChanged")
            }

            // Reads the current text from searchEdit. Non-empty text starts a new geocoder lookup;
            // empty text, including the reset done by closeSearch, clears the suggestions.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(searchEdit?.text.toString())) {
                    sugSearch(searchEdit?.text.toString())
                } else {
                    searchRecyclerAdapter?.data?.clear()
                    searchRecyclerAdapter?.notifyDataSetChanged()
                }
            }
        })

        showSearchView = findViewById(R.id.linear_search_box)
        searchContent = findViewById(R.id.search_mask_view)

        // Tapping the collapsed search box opens the overlay.
        showSearchView?.setOnClickListener { showSearch() }
    }

    /**
     * Focus is requested before showKeyBoard because that method acts only when some view holds
     * focus with a window token; INVISIBLE keeps the box's space in the layout.
     */
    private fun showSearch() {
        searchContent?.visibility = View.VISIBLE
        showSearchView?.visibility = View.INVISIBLE
        searchEdit?.requestFocus()
        showKeyBoard()
    }

    /**
     * Hides the soft keyboard from whichever view holds focus; does nothing when no view is
     * focused or it has no window token.
     */
    private fun hintKeyBoard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //得到InputMethodManager的实例
        if (imm.isActive) {
            //如果开启
            if (currentFocus != null) {
                if (currentFocus!!.windowToken != null) {
                    imm.hideSoftInputFromWindow(
                            currentFocus!!.windowToken, 0)
                    //关闭软键盘
                }
            }
        }
    }

    /**
     * The focus check is on currentFocus, but the keyboard is always shown for searchEdit, with
     * SHOW_FORCED.
     */
    private fun showKeyBoard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            if (currentFocus != null) {
                if (currentFocus!!.windowToken != null) {
                    imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED)
                }
            }
        }
    }

    private var searchRecyclerAdapter: MySearchRecyclerAdapter? = null

    /**
     * Clearing the text below fires afterTextChanged with empty input, which clears the already
     * emptied suggestions again; the keyboard is hidden last.
     */
    fun closeSearch() {
        searchContent?.visibility = View.GONE
        showSearchView?.visibility = View.VISIBLE
        searchRecyclerAdapter?.data?.clear()
        searchRecyclerAdapter?.notifyDataSetChanged()
        searchEdit?.setText("")
        hintKeyBoard()
    }

    /**
     * Forward-geocodes the typed text without a page index. An empty result leaves the previous
     * suggestions on screen; errors are ignored. A non-empty result replaces the whole suggestion
     * list and turns off pulling on the overlay.
     */
    fun sugSearch(keyWord: String) {
        systemLocationUtils?.getLocationName(keyWord, object : SGeocoderListener {
            override fun success(addressList: List<Address>) {
                if (addressList.isEmpty()) {
                    return
                }
                searchXSmartRefreshLayout?.setEnableLoadMore(false) //设置是否启用上拉加载更多功能

                searchXSmartRefreshLayout?.setEnableRefresh(false) //设置是否启用下拉刷新功能

                searchXSmartRefreshLayout?.setBackgroundColor(Color.WHITE)
                searchType = true
                val list = ArrayList<PoiInfo>()
                for (address in addressList) {
                    list.add(getPoiList(address))
                }
                searchRecyclerAdapter?.data?.clear()
                searchRecyclerAdapter?.data?.addAll(list)
                searchRecyclerAdapter?.notifyDataSetChanged()
            }

            override fun error() {}
        })
    }

    /**
     * Set to true when a search result is picked, so every later rebuild of the main list leaves
     * out the two fixed rows; nothing in this class sets it back to false.
     */
    private var isSearch = false
    /**
     * Page index for getLocationName: 0 means rebuild the list, and any higher value means append.
     */
    private var loadIndex = 0
    /**
     * A null keyword returns at once without finishing any indicator. With a location, the
     * coordinates are reverse-geocoded and the keyword is used only for the null check; otherwise
     * the keyword is geocoded at page loadIndex. Every call in this class passes no location.
     */
    fun nearbyPoiSearch(keyWord: String?, location: LatLng? = null) {
        keyWord ?: return
        if (location !== null) {
            systemLocationUtils?.getFromLocation(location.latitude, location.longitude, object : SGeocoderListener {
                override fun success(addressList: List<Address>) {
                    setAdapterData(addressList)
                }

                // On failure the current list is kept, and the loading state and the refresh and
                // load-more indicators are dismissed.
                override fun error() {
                    onNearbySearchError()
                }
            })
        } else {
            systemLocationUtils?.getLocationName(keyWord, loadIndex, object : SGeocoderListener {
                override fun success(addressList: List<Address>) {
                    setAdapterData(addressList)
                }

                override fun error() {
                    onNearbySearchError()
                }
            })
        }
    }

    private fun onNearbySearchError() {
        closeStateView()
        xSmartRefreshLayout?.finishRefresh()
        xSmartRefreshLayout?.finishLoadMore()
    }

    /**
     * At loadIndex 0 without a search pick, three addresses give five rows [no location, my
     * location, a, b, c] with checkPosition 1. After a search pick, only the three results are
     * shown and checkPosition stays 0. At loadIndex above 0, three more addresses turn five rows
     * into eight, and checkPosition is unchanged.
     */
    private fun setAdapterData(addressList: List<Address>) {
        closeStateView()
        if (loadIndex == 0) {
            xSmartRefreshLayout?.finishRefresh()
            val list = ArrayList<PoiInfo>()
            if (!isSearch) {
                val textContent = PoiInfo()
                textContent.name = getString(R.string.none_loaction)
                textContent.address = ""
                list.add(textContent)
                checkPosition = 1
                val poiInfo = PoiInfo()
                poiInfo.name = getString(R.string.my_location)
                poiInfo.address = AppFactoryGlobalConfig.getAddressStr()
                // Only rows rebuilt here get coordinates for "my location"; the rows built in
                // initDefaultList carry only a name and an address.
                poiInfo.location = LatLng(AppFactoryGlobalConfig.getLatitude().toDouble(), AppFactoryGlobalConfig.getLongitude().toDouble())
                list.add(poiInfo)
            }
            for (address in addressList) {
                list.add(getPoiList(address))
            }
            recyclerAdapter?.data?.clear()
            recyclerAdapter?.data?.addAll(list)
            recyclerAdapter?.notifyDataSetChanged()
        } else {
            xSmartRefreshLayout?.finishLoadMore()
            for (address in addressList) {
                recyclerAdapter?.data?.add(getPoiList(address))
            }
            recyclerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Name and address both take the first address line, so the title and the detail of a result
     * row show the same text; city comes from the locality.
     */
    private fun getPoiList(suggestionInfo: Address): PoiInfo {
        val poiInfo = PoiInfo()
        poiInfo.name = suggestionInfo.getAddressLine(0)
        poiInfo.city = suggestionInfo.getLocality()
        poiInfo.location = LatLng(suggestionInfo.getLatitude(), suggestionInfo.getLongitude())
        poiInfo.address = suggestionInfo.getAddressLine(0)
        return poiInfo
    }

    override fun onDestroy() {
        super.onDestroy()
        systemLocationUtils?.removeUpdates()
    }

    override fun callBack(location: SLocation?, address: SAddress?) {}

    /**
     * Inner so its holders can read and change checkPosition and redraw recyclerView; open so the
     * search adapter can swap in its own holder type. Item views are inflated without a parent.
     */
    open inner class RecyclerAdapter(
            data: MutableList<PoiInfo>,
            context: Context
    ) : BaseRecyclerAdapter<PoiInfo>(data, context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = layoutInflater?.inflate(R.layout.bao_liao_location_item, null, false)
            return MyViewHolder(itemView!!)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MyViewHolder) {
                // MySearchViewHolder extends MyViewHolder, so this check also passes for search
                // holders.
                holder.onBingViewHolder(position, getItem(position))
            }
        }
    }

    /**
     * Child views are looked up again on every bind rather than cached at construction.
     */
    open inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView? = null
        var imageChecked: ImageView? = null
        var tvDetail: TextView? = null

        open fun onBingViewHolder(position: Int, poi: PoiInfo) {
            setItemViewClickListener(position, poi)
            itemView.setBackgroundColor(Color.WHITE)

            tvTitle = itemView?.findViewById(R.id.tv_title)
            tvDetail = itemView?.findViewById(R.id.tv_detail)
            imageChecked = itemView?.findViewById(R.id.image_check)
            showCheckedPosition(position)
            tvTitle?.setText(poi.name)
            tvDetail?.setText(poi.address)
            if (TextUtils.isEmpty(poi.address)) {
                tvDetail?.visibility = View.GONE
            } else {
                tvDetail?.visibility = View.VISIBLE
            }
        }

        /**
         * Because every row is rebound after a tap, exactly the row whose index equals
         * checkPosition shows the check image.
         */
        open fun showCheckedPosition(position: Int) {
            if (position == checkPosition) {
                imageChecked?.visibility = View.VISIBLE
            } else {
                imageChecked?.visibility = View.GONE
            }
        }

        /**
         * The position is captured at bind time; the notifyDataSetChanged call rebinds all rows,
         * which refreshes each row's captured position and check mark.
         */
        open fun setItemViewClickListener(position: Int, poi: PoiInfo) {
            itemView.setOnClickListener() {
                checkPosition = position
                recyclerView.adapter!!.notifyDataSetChanged()
            }
        }
    }

    inner class MySearchViewHolder(itemView: View) : MyViewHolder(itemView) {
        /**
         * Tapping a suggestion resets paging, switches to search mode and preselects index 0. It
         * then geocodes the suggestion's name for the main list before closing the overlay; the
         * overlay's data is cleared only after poi's name has been read.
         */
        override fun setItemViewClickListener(position: Int, poi: PoiInfo) {
            itemView.setOnClickListener() {
                loadIndex = 0
                isSearch = true
                checkPosition = 0
                keyWord = poi.name
                nearbyPoiSearch(keyWord)
                closeSearch()
            }
        }

        /**
         * The plain title set by the parent bind is replaced with HTML. Pattern.quote makes the
         * typed text match literally, and (?i) matches any case. Distinct matched strings are
         * collected as map keys so each is replaced once: typing "ro" in "Road Broad" gives keys
         * "Ro" and "ro", and each is wrapped in a font tag. escapeReplacement keeps "$" or "\" in
         * the tag from being read as group references.
         */
        override fun onBingViewHolder(position: Int, poi: PoiInfo) {
            super.onBingViewHolder(position, poi)
            var address = poi.address
            tvDetail?.setText(address)
            var name = poi.name
            // highlight every case-insensitive occurrence of the typed text
            val pattern = Pattern.compile("(?i)" + Pattern.quote(searchEdit?.text.toString()))
            val matcher = pattern.matcher(name)
            val keyMap: MutableMap<String, String> = HashMap()
            while (matcher.find()) {
                keyMap[matcher.group()] = matcher.group()
            }
            for ((key) in keyMap) {
                name = name.replace(Regex.escape(key).toRegex(), Regex.escapeReplacement(replaceString(key, resources.getDimension(R.dimen.sp_17).toInt())))
            }
            tvTitle?.setText(Html.fromHtml(name))
        }

        /**
         * Wraps the matched text in a font tag colored with the app server config's color and with
         * the sp_17 dimension as its size.
         */
        private fun replaceString(keyString: String, fontSize: Int): String {
            return "<font color=\"" + AppFactoryGlobalConfig.getAppServerConfigInfo(this@BaoLiaoLocationActivity).getColor() + "\" font-size=\"" + fontSize + "\"px>" + keyString + "</font>"
        }
    }

    /**
     * Uses the same item layout as the main list, but creates and binds MySearchViewHolder rows,
     * so taps run a search pick instead of moving the check mark.
     */
    inner class MySearchRecyclerAdapter(
            data: MutableList<PoiInfo>,
            context: Context
    ) : RecyclerAdapter(data, context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = layoutInflater?.inflate(R.layout.bao_liao_location_item, null, false)
            return MySearchViewHolder(itemView!!)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MySearchViewHolder) {
                holder.onBingViewHolder(position, getItem(position))
            }
        }
    }
}
