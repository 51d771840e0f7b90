/*
 * Shows one author's profile header and a paged list of that author's posts, with date header rows
 * inserted into the list, pull-to-refresh, load-more and swipe-to-delete. onCreate runs initView,
 * then initData, then initListener. initData fills the header from the intent's SelfMediaInfoMeta,
 * builds the adapter, and starts two parallel requests: one for the profile and one for list page
 * 1. mPageIndex and the adapter's data are shared between the refresh, load-more and delete
 * callbacks. The collapsing app bar's offset drives the title bar's opacity, the icon set and the
 * status-bar mode.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.adapter.MyZuoPinAdapter
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.ClickUtils
import com.utils.DataUtils
import com.utils.TimeUtils
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import com.lanmelor.details.been.info.SelfMediaInfoMode

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import kotlin.math.abs

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the refresh and load-more callbacks of its own refresh layout, and handles clicks on
 * the back and share icons.
 */
class MyZuoPinActivity : BaseBackActivity(), View.OnClickListener,
    OnRefreshLoadMoreListener {
    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_my_zuopin
    }

    /**
     * Its height is subtracted from the collapsing layout's height to get the scroll distance at
     * which the header counts as fully collapsed.
     */
    private var toolbar: Toolbar? = null
    private var tv_top_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_share: ImageView? = null
    private var iv_top_bg: ImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var iv_head: CircleImageView? = null
    private var tv_tag: TextView? = null
    private var tv_intro: TextView? = null
    /**
     * Starts as the intent extra. getMediaNumberInfo replaces it with the server copy, which keeps
     * the old isHasAttention value.
     */
    private var selfMediaInfoMeta: SelfMediaInfoMeta? = null
    private var view_titlebar_bg: View? = null

    private var mAdapter: MyZuoPinAdapter? = null
    /**
     * List handed to the adapter at construction; cleared when a page-1 response arrives.
     */
    private val mDataList: MutableList<DongTaiBean> = ArrayList()
    /**
     * Empty when the intent carries no meta or no userId. Sent as authorId in both requests and
     * passed on to the detail screen.
     */
    protected var author_id = ""
    /**
     * 1-based page number. Refresh sets it to 1, load-more increments it, and a failed load-more
     * decrements it again.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    /**
     * Passed unchanged as the "fromType" extra when opening a post's detail.
     */
    private var mFromType = 8
    /**
     * Order matters. Views must be found before initData uses them, and initData creates mAdapter
     * before initListener attaches the item click listener; otherwise the `?.` call would silently
     * skip the listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
        initListener()
    }

    fun initView() {
        view_titlebar_bg = findViewById(R.id.view_titlebar_bg)
        toolbar = findViewById(R.id.titleLayout)
        tv_top_title = findViewById(R.id.tv_top_title)
        iv_back = findViewById(R.id.iv_back)
        iv_share = findViewById(R.id.iv_share)
        iv_top_bg = findViewById(R.id.iv_top_bg)
        appBarLayout = findViewById(R.id.appBarLayout)
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout)
        iv_head = findViewById(R.id.iv_head)
        tv_tag = findViewById(R.id.tv_tag)
        tv_intro = findViewById(R.id.tv_intro)
        // loadingView is not declared here; it is assigned from the inherited class.
        loadingView = findViewById(R.id.mLoadingView)
    }

    private fun initData(savedInstanceState: Bundle?) {
        if (loadingView != null) loadingView.setBackgroundResource(R.color.transparent)
        // A missing extra leaves the meta null, so the header fields get null text and the images
        // get only their default drawables.
        selfMediaInfoMeta = intent.getParcelableExtra("selfMediaInfoMeta")
        author_id = selfMediaInfoMeta?.userId ?: ""
        // Draws the header at once from the intent data; it is drawn again when the profile
        // response arrives.
        updateUserInfoUI()
        // Must run before onRefresh, so that the list response has an adapter to add rows to.
        initRecyclerView()
        //获取作者数据
        getMediaNumberInfo()
        onRefresh()
    }

    private fun initListener() {
        (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setOnRefreshLoadMoreListener(this)
        iv_back?.setOnClickListener(this)
        iv_share?.setOnClickListener(this)

        // Date header rows are not clickable. A post row opens its detail screen with the post
        // itself, fromType, the author id and isShowMore set to false.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mAdapter!!.data[position].isLocalGroup) {
                return@setOnItemClickListener
            }
            ClickUtils.delayClickable(view)
            val intent = Intent()
            intent.setClass(this@MyZuoPinActivity, DongTaiDetailActivity::class.java)
            // The post is cast to Parcelable so it fits the Intent extra overload.
            intent.putExtra("tieZiBean", mAdapter!!.data[position] as Parcelable)
            intent.putExtra("fromType", mFromType)
            intent.putExtra("authorId", author_id)
            intent.putExtra("isShowMore", false)
            startActivity(intent)
        }
        // A one-element array, so the listener lambda can store the collapse distance it computes
        // lazily.
        val yOff = intArrayOf(0)
        // Deferred with post, so the offset listener is attached only after the collapsing layout
        // has had a chance to be measured.
        collapsingToolbarLayout?.post {
            appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (yOff[0] <= 0) {
                    if (collapsingToolbarLayout != null && toolbar != null) {
                        yOff[0] = collapsingToolbarLayout!!.measuredHeight - toolbar!!.height
                    }
                }
                // Fully collapsed: the bar is opaque, the background white, the icons gray and the
                // status bar light. If yOff stays 0, this branch is always taken, which keeps the
                // division below from running with a zero divisor.
                if (abs(verticalOffset) >= yOff[0]) {
                    Log.d(
                        "APPTAG",
                        "verticalOffset:" + verticalOffset + ",,,yOff[0]:" + yOff[0] + ",,,alpha:" + 1
                    )
                    view_titlebar_bg!!.alpha = 1f
                    tv_top_title?.alpha = 1f
                    (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setBackgroundResource(R.color.white)
                    iv_back?.setImageResource(R.drawable.icon_huati_type_back_gray)
                    iv_share?.setImageResource(R.drawable.icon_huati_type_share_gray)
                    StatusBarUtil.setLightMode(this@MyZuoPinActivity)
                } else {
                    (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setBackgroundResource(R.drawable.shape_user_home_tab_bg)
                    // Fraction of the collapse done. Offset -225 with yOff 450 gives 0.5, so the
                    // title bar is half opaque. The value stays below 1 in this branch.
                    val rate = abs(verticalOffset * 1.0f / yOff[0])
                    view_titlebar_bg!!.alpha = rate
                    tv_top_title?.alpha = rate
                    Log.d(
                        "APPTAG",
                        "verticalOffset:" + verticalOffset + ",,,yOff[0]:" + yOff[0] + ",,,rate:" + rate
                    )
                    // Only a fully expanded header (rate 0) gets white icons and the dark
                    // status-bar mode. Any partial collapse already switches to the gray icons.
                    if (DataUtils.isFloatEquals(rate, 0f)) {
                        iv_back?.setImageResource(R.drawable.icon_huati_type_back_white)
                        iv_share?.setImageResource(R.drawable.icon_huati_type_share)
                        StatusBarUtil.setDarkMode(this@MyZuoPinActivity)
                    } else {
                        iv_back?.setImageResource(R.drawable.icon_huati_type_back_gray)
                        iv_share?.setImageResource(R.drawable.icon_huati_type_share_gray)
                        StatusBarUtil.setLightMode(this@MyZuoPinActivity)
                    }
                }
            })
        }
    }

    /**
     * Builds the adapter over mDataList and installs the swipe menu creator and menu click
     * handling before binding the adapter to the SwipeRecyclerView.
     */
    private fun initRecyclerView() {
        mAdapter = MyZuoPinAdapter(mDataList)
        (findViewById<View>(R.id.recyclerview) as SwipeRecyclerView).setLayoutManager(
            ViewUtils.generateRecyclerLinearLayoutManager(
                this,
                true
            )
        )

        //  * 侧滑菜单创建器
        val mSwipeMenuCreator =
            SwipeMenuCreator { leftMenu, rightMenu, position ->
                rightMenu.menuItems.clear()
                if ((mAdapter!!.data[position] as DongTaiBean).isLocalGroup) {
                    return@SwipeMenuCreator
                }
                val deleteItem = SwipeMenuItem(this@MyZuoPinActivity)
                deleteItem.setBackgroundColor(-0x10000)
                deleteItem.setHeight(resources.getDimensionPixelSize(R.dimen.dimen64))
                deleteItem.setTextColor(-0x1)
                deleteItem.setTextSize(16)
                deleteItem.setWidth(resources.getDimensionPixelSize(R.dimen.dimen65))
                deleteItem.setText(R.string.delete)
                rightMenu.addMenuItem(deleteItem)
            }
        (findViewById<View>(R.id.recyclerview) as SwipeRecyclerView?)?.setOnItemMenuClickListener { menuBridge, position ->
            try {
                val direction = menuBridge.direction // 左侧还是右侧菜单。
                // Only a menu click whose direction is -1 triggers deletion. An out-of-range
                // position, a failed cast or a JSONException from deleteDongTai is printed here
                // instead of propagating.
                if (-1 == direction) {
                    val labelItemDTO = mAdapter!!.data[position]
                    deleteDongTai(labelItemDTO as DongTaiBean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Closes the menu whether the delete was started or threw.
            menuBridge.closeMenu()
        }
        (findViewById<View>(R.id.recyclerview) as SwipeRecyclerView?)?.setSwipeMenuCreator(
            mSwipeMenuCreator
        )
        // Bound last, after the layout manager, menu creator and menu click listener are set.
        mAdapter?.bindToRecyclerView(findViewById<View>(R.id.recyclerview) as RecyclerView)
    }


    /**
     * Each click is reported to the tracker and then passed to ClickUtils.delayClickable before
     * dispatch. Back calls onBackPressed; share does nothing.
     */
    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.iv_share -> {
            }

            else -> {}
        }
    }

    /**
     * Loads the avatar and the header background with fallback drawables and sets the name and
     * description. Each image is loaded only if its default drawable resolves.
     */
    fun updateUserInfoUI() {
        val defaultDrawable =
            ContextCompat.getDrawable(this, R.drawable.default_head)
        if (defaultDrawable != null) {
            iv_head?.let {
                load(it, selfMediaInfoMeta?.userImage, defaultDrawable)
            }
        }
        tv_tag?.text = selfMediaInfoMeta?.userName
        tv_intro?.text = selfMediaInfoMeta?.description
        val defaultNewDrawable =
            ContextCompat.getDrawable(this, R.drawable.bg_user_home_default_v2)
        if (defaultNewDrawable != null) {
            iv_top_bg?.let {
                load(it, selfMediaInfoMeta?.backgroundImageUrl, defaultNewDrawable)
            }
        }
    }

    /**
     * Sends an empty token when the user is not logged in. The response is parsed into
     * SelfMediaInfoMode, and the result is handled on the schedulers set by RxUtils.
     */
    fun getMediaNumberInfo() {
        var token = ""
        if (UserInfo.isLogin(this)) {
            token = UserInfo.getUserInfo(this).access_token
        }
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberInfo(author_id, token)
            .compose(
                TransUtils.fastJSonTransform(
                    SelfMediaInfoMode::class.java
                )
            ).compose(RxUtils.schedulersTransformer())
            .subscribe({ mDataDTOSelfMediaInfoMode ->
                if (isFinish) {
                    return@subscribe
                }
                try {
                    // The server meta does not overwrite the follow state known locally;
                    // isHasAttention is copied over before replacing the meta. Without meta, the
                    // header is redrawn from the existing data.
                    if (mDataDTOSelfMediaInfoMode?.data?.meta != null) {
                        mDataDTOSelfMediaInfoMode.data.meta.isHasAttention =
                            selfMediaInfoMeta?.isHasAttention ?: false
                        selfMediaInfoMeta = mDataDTOSelfMediaInfoMode.data.meta
                    }
                    updateUserInfoUI()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) { throwable -> if (isFinish) {} }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check skips unregistering when no registration exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Resets to the first page; the response clears the list before adding rows.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getAllDongTaiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // Incremented before the request; onFailure rolls it back so the next load-more asks for
        // the same page again.
        mPageIndex++
        getAllDongTaiList()
    }

    /**
     * Posts a JSON query for the author's posts, newest addDate first, with the current page and
     * size and statusList [1..5]. A JSONException while building the body is printed, and whatever
     * body was built is still sent.
     */
    fun getAllDongTaiList() {
        val body = JSONObject()
        try {
            body.put("userId", UserInfo.getUserInfo(this).userid)
            body.put("authorId", author_id)
            body.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            body.put("orderField", "addDate")
            body.put("orderDirection", "desc")
            body.put("pageNumber", mPageIndex)
            body.put("pageSize", PAGE_SIZE)
            val labelDTOS = JSONArray("[]")
            labelDTOS.put(1)
            labelDTOS.put(2)
            labelDTOS.put(3)
            labelDTOS.put(4)
            labelDTOS.put(5)
            body.put("statusList", labelDTOS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            body.toString()
        )
        // The tenant id from resources goes with the request body.
        SpiderCmsApi.getSpiderCmsApi(this)
            .getAuthorDongTaiList(
                requestBody,
                getString(R.string.tenantid)
            ).enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {

                override fun onResponse(
                    call: Call<BaseDataListBean<DongTaiBean>>,
                    response: Response<BaseDataListBean<DongTaiBean>>
                ) {
                    // Responses arriving while the activity finishes are dropped.
                    if (isFinishing) {
                        return
                    }
                    val body: BaseDataListBean<DongTaiBean>? = response.body()
                    // Page mode is read from mPageIndex when the response arrives. Page 1 ends the
                    // refresh and empties the list; later pages end load-more and append.
                    if (mPageIndex == 1) {
                        (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).finishRefresh()
                        mDataList.clear()
                        mAdapter?.replaceData(mDataList)
                    } else {
                        (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).finishLoadMore()
                    }
                    // Stays false for a null, unsuccessful or data-less body, which turns off
                    // further loading below.
                    var hasNextPage = false
                    if (body != null && body.isSuccess && body.data != null) {
                        hasNextPage = body.data.isHasNextPage
                        // Inserts a date header before a post unless one with the same formatted
                        // date already exists. Example: if A and B format to X and C to Y, the
                        // rows added are [header X, A, B, header Y, C]. If header X came from an
                        // earlier page, A and B are appended without a new header.
                        if (body.data.pageRecords != null && body.data.pageRecords.size > 0) {
                            val addList = ArrayList<DongTaiBean>()
                            for (bean in body.data.pageRecords) {
                                var repetition = false
                                if (mAdapter?.data != null) {
                                    for (da in mAdapter!!.data) {
                                        // Compares only against header rows, and only when both
                                        // dates are non-empty; a null format result counts as "".
                                        // A post with an empty addDate never matches, so each such
                                        // post gets its own header.
                                        if (da.isLocalGroup && !TextUtils.isEmpty(bean.addDate) &&
                                            !TextUtils.isEmpty(da.addDate)
                                        ) {
                                            val c =
                                                TimeUtils.toFormat(bean.addDate, TimeUtils.YYYY_FORMAT)
                                                    ?: ""
                                            val p = TimeUtils.toFormat(da.addDate, TimeUtils.YYYY_FORMAT)
                                                ?: ""
                                            if (c == p) {
                                                repetition = true
                                            }
                                        }
                                    }
                                }
                                // Also checks headers created earlier in this same page, which are
                                // not in the adapter yet.
                                for (da in addList) {
                                    if (da.isLocalGroup&& !TextUtils.isEmpty(bean.addDate) &&
                                        !TextUtils.isEmpty(da.addDate)) {
                                        val c =
                                            TimeUtils.toFormat(bean.addDate, TimeUtils.YYYY_FORMAT)
                                                ?: ""
                                        val p =
                                            TimeUtils.toFormat(da.addDate, TimeUtils.YYYY_FORMAT)
                                                ?: ""
                                        if (c == p) {
                                            repetition = true
                                        }
                                    }
                                }
                                if (!repetition) {
                                    // Synthetic header row: a DongTaiBean with isLocalGroup true
                                    // and the post's addDate. Click and swipe handling both skip
                                    // these rows.
                                    val groupData = DongTaiBean()
                                    groupData.isLocalGroup = true
                                    groupData.addDate = bean.addDate
                                    addList.add(groupData)
                                }
                                addList.add(bean)
                            }
                            // All rows from one page are appended in a single call.
                            mAdapter?.addData(addList)
                        }
                    }
                    // The empty state is decided only on the first page. Header rows exist only
                    // next to posts, so a size of 0 means no posts.
                    if (mPageIndex == 1) {
                        if (mAdapter?.data != null) {
                            if (mAdapter!!.data.size == 0) {
                                showStateView("noContent", false)
                            } else {
                                closeStateView()
                            }
                        } else {
                            showStateView("noContent", false)
                        }
                    }
                    // When there is no next page, the layout shows no-more-data. Otherwise
                    // load-more is re-enabled and that flag cleared.
                    if (!hasNextPage) {
                        (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setNoMoreData(
                            true
                        )
                    } else {
                        (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setEnableLoadMore(
                            true
                        )
                        (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setNoMoreData(
                            false
                        )
                    }
                }

                // A failed first page keeps the rows already shown, because the list is cleared
                // only in onResponse. It closes the state view when rows exist and shows the
                // network state when the list is empty.
                override fun onFailure(
                    call: Call<BaseDataListBean<DongTaiBean>>,
                    throwable: Throwable
                ) {
                    if (isFinishing()) {
                        return
                    }
                    if (mPageIndex == 1) {
                        (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).finishRefresh()
                        if (mAdapter?.data != null && mAdapter?.data?.size != 0) {
                            if (mAdapter?.data != null && mAdapter?.data?.size != 0) {
                                closeStateView()
                            } else {
                                showStateView("noContent", false)
                            }
                        } else {
                            showStateView("network", false)
                            throwable.printStackTrace()
                        }
                    } else {
                        (findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).finishLoadMore()
                        // Reverts the increment from onLoadMore, never going below 1.
                        if (mPageIndex > 1) {
                            mPageIndex--
                        }
                    }
                }
            })
    }

    /**
     * Builds the delete body from the logged-in user's nickname and spider_userid ("" when null),
     * the app id and the post id; the id is also passed separately in the call. JSONObject.put may
     * throw, which is why the caller wraps it in a try.
     */
    @Throws(JSONException::class)
    fun deleteDongTai(dongTaiBean: DongTaiBean) {
        val userInfo = UserInfo.getUserInfo(this)
        val body = JSONObject()
        body.put("addUser", userInfo.nickname)
        body.put("authorId", userInfo.spider_userid?:"")
        body.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
        body.put("id", dongTaiBean.id)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            body.toString()
        )
        SpiderCmsApi.getSpiderCmsApi(this)
            .deleteDongTai(
                requestBody,
                dongTaiBean.id,
                getString(R.string.tenantid)
            ).enqueue(object : Callback<BaseDataBean<String>> {


                override fun onResponse(
                    call: Call<BaseDataBean<String>>,
                    response: Response<BaseDataBean<String>>
                ) {
                    if (isFinishing) {
                        return
                    }
                    // On success, removes the first adapter row equal to the post, if one is still
                    // present, and shows the success toast. Any other response shows the failure
                    // toast.
                    val responseBody: BaseDataBean<*>? = response.body()
                    if (responseBody != null && responseBody.isSuccess) {
                        if (mAdapter != null && mAdapter?.data != null) {
                            val index = mAdapter?.data?.indexOf(dongTaiBean) ?: -1
                            if (index >= 0) {
                                mAdapter?.remove(index)
                            }
                        }
                        ToastUtil.showIconToast(
                            this@MyZuoPinActivity,
                            this@MyZuoPinActivity.getString(R.string.delete_success),
                            R.drawable.color_chosed
                        )
                    } else {
                        ToastUtil.showIconToast(
                            this@MyZuoPinActivity,
                            this@MyZuoPinActivity.getString(R.string.delete_fail),
                            R.drawable.attention_failed
                        )
                    }
                }

                // Network failure shows the same failure toast unless the activity is finishing.
                override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                    if (isFinishing) {
                        return
                    }
                    ToastUtil.showIconToast(
                        this@MyZuoPinActivity,
                        this@MyZuoPinActivity.getString(R.string.delete_fail),
                        R.drawable.attention_failed
                    )
                }
            })
    }

}
