/*
 * Shows one topic: a header with its image, name and collapsible summary, plus a pull-to-refresh,
 * paged list of posts under it, both fetched through SpiderCmsApi. onCreate builds the views,
 * reads the topic passed in the intent, draws the header from it, then requests the fresh topic
 * detail and page 1 of posts at the same time. Refresh and load-more only change mPageIndex and
 * call getAllDongTaiList, whose callback uses that index to decide between replacing and appending
 * rows. A like tap stores a snapshot in mPraiseArticleItem and calls the presenter; its callback
 * posts a SpiderDongTaiPraise event that the dongtaiPraise observer applies to matching rows. For
 * sharing, shareArticleItem is first set to the topic or to one post, then read when a share-grid
 * cell is tapped.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.SpiderDongTaiPraise
import com.fenralia.app.newsmodule.utils.SpiderDongTaiShare
import com.fenralia.app.quanzi.adapter.QuanZiDongTaiAdapterV2
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.ClickUtils
import com.lanmelor.view.CollapsedTextViewAppfac

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each interface has one source: OnClickListener serves the send-post and login buttons,
 * OnItemClickListener serves the share grid (registered in initShare), and ILikesNumUpdate
 * receives the like presenter's results.
 */
class HuaTiDetailActivity : BaseBackActivity(), View.OnClickListener,
        OnRefreshLoadMoreListener, AdapterView.OnItemClickListener, ILikesNumUpdate {

    //头部话题id
    var mHuaTiId: Long = 0

    /**
     * Starts as the "huaTiBean" intent extra and is replaced by the server copy in getHuaTiDetail;
     * while it is null, getHuaTiDetail makes no request.
     */
    private var huaTiBean: HuaTiBean? = null
    private var view_titlebar_yline: View? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_huati_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: initData creates mAdapter inside initRecyclerView, and initListener
        // reaches the adapter through ?. so run earlier it would silently attach no row listeners.
        initView()
        initData(savedInstanceState)
        initListener()
    }

    fun initView() {
        view_titlebar_yline = findViewById(R.id.view_titlebar_yline)
        // loadingView is the state view that initListener later makes clickable as a retry button.
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
    }


    private var mAdapter: QuanZiDongTaiAdapterV2? = null
    private val mDataList: MutableList<DongTaiBean> = ArrayList()

    /**
     * Page numbers start at 1, and the value 1 is also what tells the list callback to clear
     * existing rows instead of appending.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    /**
     * Passed as "fromType" to both post detail screens opened from this list.
     */
    private var mFromType = 3

    private fun initData(savedInstanceState: Bundle?) {
        // Checked first because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Both observers are bound to this activity's lifecycle and are also removed explicitly in
        // onDestroy.
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).observe(this, dongtaiPraise)

        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).observe(this, dongtaiShare)
        newsLikePresenter = NewsLikePresenter(this, this)
        huaTiBean = intent.getParcelableExtra<HuaTiBean>("huaTiBean")
        // Falls back to 0 when no topic was passed; this id is sent as topicId in every list
        // request.
        mHuaTiId = huaTiBean?.id ?: 0
        setTitle("话题详情")
        if (view_titlebar_yline != null) {
            view_titlebar_yline!!.visibility = View.VISIBLE
        }
        mTop_back.setImageResource(R.drawable.icon_huati_type_back_gray)
        mTitlebar_More.normalImg = ContextCompat.getDrawable(this, R.drawable.icon_huati_type_share_gray)
        mTitlebar_More.pressImg = ContextCompat.getDrawable(this, R.drawable.icon_huati_type_share_gray)
        mTitlebar_More.updateEffDrawable()
        // content_show_top_color is overridden below to "#333333", so the share icon is tinted
        // that gray in both its normal and pressed states.
        val color_show_top_normal = Color.parseColor(content_show_top_color)
        mTitlebar_More.setTint(color_show_top_normal, color_show_top_normal)
        mTitlebar_More.visibility = View.VISIBLE
        mTitileBar.setBackgroundColor(Color.WHITE)
        mTitileBar.visibility = View.VISIBLE
        mTitlebar_MoreContainer.visibility = View.VISIBLE
        // Drawn from the intent's copy first so the header appears at once; getHuaTiDetail redraws
        // it when the server copy arrives.
        initHuaTiUI()
        initRecyclerView()
        initShare()
        // The detail request and the first list page run in parallel, and neither callback waits
        // for the other.
        getHuaTiDetail()
        onRefresh()


    }

    //视频播放帮助类
    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null

    private fun initRecyclerView() {
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        mAdapter = QuanZiDongTaiAdapterV2(this, mDataList)
        // Kept in a field because the video helper below needs the same layout manager to track
        // which row is on screen.
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
        recyclerview.layoutManager = linearLayoutManager
        mAdapter?.bindToRecyclerView(recyclerview)

        // The helper's own record list is kept in step with the adapter by the clearAll, setData
        // and addData calls in getAllDongTaiList.
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(this, recyclerview, linearLayoutManager)
    }

    var shareGridDataUtil: ShareGridDataUtil? = null
    var sharePopGridWindow: SharePopGridWindow? = null
    /**
     * The popup reports grid taps to onItemClick, which passes the tapped position to
     * shareGridDataUtil together with whatever shareArticleItem holds at that moment.
     */
    protected fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = SharePopGridWindow(this)
        sharePopGridWindow!!.setShareGirdListener(this)

        shareGridDataUtil?.initBaseShareGridData(this)
        sharePopGridWindow!!.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_send_dongtai).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_login).setOnClickListener(this)

        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // Tapping the state view retries the first page, unless a load is already shown as
        // running.
        loadingView.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            if ("loading" != currentState) {
                showStateView("loading", false)
                onRefresh()
            }
        }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            startDongTaiDetail(position)
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                R.id.civ_head -> {
                    //点击头像跳转到个人圈子
                    val intent = Intent()
                    intent.setClass(this, QuanZiUserHomeActivityV2::class.java)
                    // Opens the author's personal page with the post's selfMediaInfoMeta, cast to
                    // Parcelable to fit the intent extra.
                    intent.putExtra("selfMediaInfoMeta", mAdapter!!.data.get(position).selfMediaInfoMeta as Parcelable)
                    startActivity(intent)
                }
                R.id.recyclerview_image -> {
                    //跳转详情
                    startDongTaiDetail(position)
                }
                R.id.dongtai_videoview -> {
                    //点击视频
                    if (mAdapter!!.data.get(position).isVerticalVideo) {
                        startTikTokVideoList(position)
                    } else {
                        startDongTaiDetail(position)
                    }

                }
                R.id.iv_play ->{
                    // 当前已在播放这一条时不重复开始
                    val isCurrentPosition = videoListPlayerUtil?.mCurPos == position
                    if (!isCurrentPosition) {
                        videoListPlayerUtil?.startPlay(position)
                    }
                }
                R.id.layout_share -> {
                    //分享
                    shareArticleItem = ArticleItem()
                    shareArticleItem?.localShareType = 2
                    if (shareArticleItem != null) {
                        shareArticleItem?.id = mAdapter!!.data[position].id
                    }

                    if (shareArticleItem != null) {
                        // Posts with an empty title are shared under their content text.
                        shareArticleItem?.title = if (!TextUtils.isEmpty(mAdapter!!.data[position].title)) mAdapter!!.data[position].title else mAdapter!!.data[position].content
                    }
                    if (shareArticleItem != null) {
                        shareArticleItem?.logo = mAdapter!!.data[position].logo
                    }

                    if (shareArticleItem != null) {
                        shareArticleItem?.url = mAdapter!!.data[position].shareUrl
                    }
                    sharePopGridWindow?.show(this)
                }
                R.id.layout_comment -> {
                    //评论
                    startDongTaiDetail(position, true)

                }
                R.id.layout_like -> {
                    //点赞
                    val userInfo = UserInfo.getUserInfo(this)
                    if (userInfo.isLogin) {
                        // isPraiseing blocks a second like request until one of the presenter
                        // callbacks clears it, so rapid taps send only one request.
                        if (!isPraiseing) {
                            // This snapshot records the state before the request, which
                            // updateLikesSuccess uses to tell a like from an unlike.
                            mPraiseArticleItem = ArticleItem()
                            mPraiseArticleItem?.id = mAdapter!!.data[position].id
                            if (mPraiseArticleItem != null) {
                                mPraiseArticleItem?.title = mAdapter!!.data[position].title
                            }
                            if (mPraiseArticleItem != null) {
                                mPraiseArticleItem?.isSupport = mAdapter!!.data[position].praiseFlag
                            }
                            if (mPraiseArticleItem != null) {
                                mPraiseArticleItem?.supportCount = mAdapter!!.data[position].praiseCount
                            }
                            if (mPraiseArticleItem != null) {
                                mPraiseArticleItem?.commentCount = mAdapter!!.data[position].commentCount
                            }


                            // praiseFlag 1 means already liked, so the tap cancels; any other
                            // value adds a like.
                            if (mAdapter!!.data[position].praiseFlag == 1) {
                                newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(mAdapter!!.data[position].id, userInfo.userid, mDianZanType)
                            } else {
                                newsLikePresenter?.addLikeDataInvoke?.addNewsLike(this, mPraiseArticleItem, userInfo.userid, mDianZanType)
                            }
                            isPraiseing = true
                        }
                    } else {
                        LoginUtils.invokeLogin(this)
                    }

                }
            }

        }

    }

    /**
     * isScrollToComment defaults to false, so only the comment button opens the detail at its
     * comments.
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean = false) {
        val intent = Intent()
        intent.setClass(this, DongTaiDetailActivity::class.java)
        intent.putExtra("tieZiBean", mAdapter!!.data.get(position) as Parcelable)
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment", isScrollToComment)
        startActivity(intent)

    }


    private fun startTikTokVideoList(position: Int) {
        // Re-checks the flag, so calling this for a non-vertical post does nothing.
        if (mAdapter!!.data.get(position).isVerticalVideo) {
            val intent = Intent()
            intent.setClass(this, DongTaiDetailVideoActivity::class.java)
            intent.putExtra("isShowMore", false)
            intent.putExtra("tieZiBean", mAdapter!!.data.get(position) as Parcelable)
            intent.putExtra("fromType", mFromType)
            startActivity(intent)
        }
    }

    /**
     * The title-bar share button shares the topic: shareArticleItem then points to the same object
     * as articleItem, which initHuaTiUI builds.
     */
    override fun moreClicked() {
        if (articleItem != null) {
            articleItem!!.localShareType = 1
        }

        shareArticleItem = articleItem

        sharePopGridWindow?.show(this)
    }

    /**
     * Video playback follows the activity's lifecycle through the helper.
     */
    override fun onResume() {
        super.onResume()
        videoListPlayerUtil?.onResume()
    }

    override fun onPause() {
        super.onPause()
        videoListPlayerUtil?.onPause()
    }

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        // delayClickable runs before dispatch so a double tap does not open two screens.
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.tv_to_login -> LoginUtils.invokeLogin(this)
            R.id.tv_send_dongtai -> {
                // Writing a post needs a login; otherwise the login flow starts.
                if (UserInfo.isLogin(this)) {
                    FaBuDongTaiActivity.startActivity(this)
                } else {
                    LoginUtils.invokeLogin(this)
                }
            }
        }
    }

    //接收登录状态变化的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        // Events can arrive while the screen is closing, and then the list is not reloaded.
        if (isFinishing) {
            return
        }
        // Reloads after a login or a logout, because the list request carries userId only for a
        // logged-in user.
        if (UserInfo.isLogin(this) || loginEvent.type == LoginEvent.LoginOut) {
            onRefresh()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // 移除分享和点赞的观察者
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).removeObserver(dongtaiPraise)
        videoListPlayerUtil?.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Resets to the first page; the callback then clears the old rows before adding new ones.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getAllDongTaiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * The index goes up before the request, and the failure path steps it back so the same page is
     * requested again.
     */
    private fun onLoadMore() {
        mPageIndex++
        getAllDongTaiList()
    }

    /**
     * A failed request is ignored, so the header keeps what the intent provided.
     */
    fun getHuaTiDetail() {
        if (huaTiBean == null) {
            return
        }
        val userInfo = UserInfo.getUserInfo(this)
        SpiderCmsApi.getSpiderCmsApi(this).getHuaTiDetail(mHuaTiId, userInfo.userid, getString(R.string.tenantid)).enqueue(object : Callback<BaseDataBean<HuaTiBean?>?> {
            override fun onResponse(call: Call<BaseDataBean<HuaTiBean?>?>, response: Response<BaseDataBean<HuaTiBean?>?>) {
                if (isFinishing) {
                    return
                }
                val body = response.body()
                if (body != null && body.isSuccess && body.data != null) {
                    // Only a successful body with data replaces the topic; otherwise the current
                    // header stays.
                    huaTiBean = body.data
                    initHuaTiUI()
                }
            }

            override fun onFailure(call: Call<BaseDataBean<HuaTiBean?>?>, t: Throwable) {
                if (isFinishing) {
                    return
                }
            }
        })
    }

    /**
     * Besides filling the header, this rebuilds articleItem, the share payload for the topic, on
     * every call.
     */
    fun initHuaTiUI() {
        val iv_huati_logo = findViewById<ImageView>(R.id.iv_huati_logo)
        if (iv_huati_logo != null) {
            iv_huati_logo.load(huaTiBean?.img)
        }

        val tv_huati_title = findViewById<TextView>(R.id.tv_huati_title)
        if (tv_huati_title != null) {
            tv_huati_title.setText(huaTiBean?.name)
        }
        // This single orange colors both the expand/collapse tip text and the tinted arrow icons.
        val color_show_top_normal_orange = Color.parseColor("#EB721F")

        val collapsedTextView_huati_content = findViewById<CollapsedTextViewAppfac>(R.id.collapsedTextView_huati_content)
        collapsedTextView_huati_content.setTipsColor(color_show_top_normal_orange)
        val orangeClose = Utility.tintDrawable(color_show_top_normal_orange, ContextCompat.getDrawable(this, R.drawable.ic_close_12))
        collapsedTextView_huati_content.setCollapsedDrawable(orangeClose)
        val orangeOpen = Utility.tintDrawable(color_show_top_normal_orange, ContextCompat.getDrawable(this, R.drawable.ic_open_12))
        collapsedTextView_huati_content.setExpandedDrawable(orangeOpen)
        collapsedTextView_huati_content.setCollapsedText("收起")
        collapsedTextView_huati_content.setExpandedText("展开")

        collapsedTextView_huati_content.setShowTipsTextAndDrawable(true)

        collapsedTextView_huati_content.text = huaTiBean?.summary

        // A fresh object on every call, so moreClicked always shares the most recent topic data.
        articleItem = ArticleItem()
        articleItem!!.localShareType = 1
        if (articleItem != null) {
            // Without a topic the share id becomes 0.
            articleItem!!.id = huaTiBean?.id ?: 0
        }

        if (articleItem != null) {
            articleItem!!.logo = huaTiBean?.img
        }

        if (articleItem != null) {
            articleItem!!.title = huaTiBean?.name
        }
        if (articleItem != null) {
            articleItem!!.summary = huaTiBean?.summary
        }

        if (articleItem != null) {
            articleItem!!.url = huaTiBean?.shareUrl
        }
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return true
    }

    protected override fun getContent_show_top_color() = "#333333"


    private var articleItem: ArticleItem? = null

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Does nothing until a topic or post has been chosen for sharing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        if (shareArticleItem != null) {
            ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, shareArticleItem!!, CatalogItem(), this, null)
        }
    }

    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Sends a JSON body holding topicId, userId (only when logged in), cmsAppId, sorting by
     * publishDate descending, pageNumber and pageSize; for example, a second page of ten sends
     * pageNumber 2 and pageSize 10.
     */
    fun getAllDongTaiList() {
        val userInfo = UserInfo.getUserInfo(this)
        val jsonObject = JSONObject()
        jsonObject.put("topicId", mHuaTiId)
        try {
            if (userInfo.isLogin) {
                jsonObject.put("userId", userInfo.userid)
            }
            jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)

            jsonObject.put("orderField", "publishDate")
            jsonObject.put("orderDirection", "desc")

            jsonObject.put("pageNumber", mPageIndex)
            jsonObject.put("pageSize", PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
        SpiderCmsApi.getSpiderCmsApi(this).getAllDongTaiList(requestBody, getString(R.string.tenantid)).enqueue(object : Callback<BaseDataListBean<DongTaiBean>?> {
            override fun onResponse(call: Call<BaseDataListBean<DongTaiBean>?>, response: Response<BaseDataListBean<DongTaiBean>?>) {
                if (isFinishing) {
                    return
                }
                val refreshLayout = findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                val body = response.body()
                // On the first page the old rows and the video helper's records are cleared, so a
                // refresh never mixes old and new posts.
                if (mPageIndex == 1) {
                    refreshLayout.finishRefresh()
                    mDataList.clear()
                    mAdapter?.replaceData(mDataList)
                    videoListPlayerUtil?.clearAll()
                } else {
                    refreshLayout.finishLoadMore()
                }
                // The video helper receives the page records even when the body or its data is
                // null.
                if (mPageIndex == 1) {

                    videoListPlayerUtil?.setData(body?.data?.pageRecords);
                } else {
                    videoListPlayerUtil?.addData(body?.data?.pageRecords);
                }
                var hasNextPage = false
                // Rows are appended only when the response reports success and holds at least one
                // record.
                if (body?.isSuccess == true && body?.data != null) {
                    hasNextPage = body?.data?.isHasNextPage ?: false
                    if (body?.data?.pageRecords != null && body?.data?.pageRecords!!.size > 0) {
                        mAdapter?.addData(body.data!!.pageRecords)
                    }
                }
                // The empty-state view is decided only for the first page; later pages never
                // replace the list with it.
                if (mPageIndex == 1) {
                    if (mAdapter?.data == null || mAdapter?.data?.size == 0) {
                        showStateView("noContent", false)
                    } else {
                        closeStateView()
                    }
                }
                // With no further page, the footer shows "no more data" only when the list has
                // rows; an empty list leaves load-more as it was.
                if (hasNextPage) {
                    refreshLayout.setEnableLoadMore(true)
                    refreshLayout.setNoMoreData(false)
                } else {
                    refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
                    if (mAdapter?.data != null && !mAdapter?.data!!.isEmpty()) {
                        refreshLayout.setEnableLoadMore(true)
                        refreshLayout.setNoMoreData(true)
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>?>, t: Throwable) {
                if (isFinishing) {
                    return
                }
                val refreshLayout = findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                // If the first page fails while rows are already shown, those rows stay and the
                // state view closes; with no rows the network-error state is shown.
                if (mPageIndex == 1) {
                    refreshLayout.finishRefresh()
                    if (mAdapter?.data != null && !mAdapter?.data!!.isEmpty()) {
                        if (mAdapter?.data != null && mAdapter?.data!!.size == 0) {
                            showStateView("noContent", false)
                        } else {
                            closeStateView()
                        }
                    } else {
                        showStateView("network", false)
                        t.printStackTrace()
                    }
                } else {
                    refreshLayout.finishLoadMore()
                    // For example, if page 3 fails the index returns to 2, so the next pull-up
                    // asks for page 3 again.
                    if (mPageIndex > 1) {
                        mPageIndex--
                    }
                }
            }
        })
    }



    //点赞
    private var isPraiseing: Boolean = false
    /**
     * Holds the like state from before the request; written on a like tap and read in
     * updateLikesSuccess.
     */
    var mPraiseArticleItem: ArticleItem? = null
    val mDianZanType = 10
    /**
     * Applies a praise event to every row whose id matches: it stores the new flag and count in
     * the data and updates the like icon and count of a row that is on screen.
     */
    private val dongtaiPraise = Observer<SpiderDongTaiPraise> { praise ->
        if (isFinishing) {
            return@Observer
        }
        if (mAdapter == null || mAdapter?.data == null) {
            return@Observer
        }

        for (i in mAdapter?.data!!.indices) {
            val dongTaiBean = mAdapter?.data!![i]
            if (praise != null && praise.id == dongTaiBean.id) {
                mAdapter?.data!![i].praiseFlag = praise.praiseFlag
                mAdapter?.data!![i].praiseCount = praise.praiseCount
                // RecyclerView returns null for rows that are not laid out, so only rows on screen
                // are redrawn here.
                val holder = findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(i)
                if (holder != null && holder is BaseViewHolder) {
                    val holder1 = holder as BaseViewHolder
                    val iv_like = holder1.getView<ImageView>(R.id.iv_like)
                    val tv_likeCount = holder1.getView<TextView>(R.id.tv_likeCount)
                    if (tv_likeCount != null) {
                        // A count of 0 shows the "点赞" label instead of a number.
                        tv_likeCount.text = if (mAdapter!!.data[i].praiseCount > 0) mAdapter!!.data[i].praiseCount.toString() else "点赞"
                    }
                    iv_like?.isSelected = mAdapter!!.data[i].praiseFlag == 1
                }
            }
        }

    }
    var newsLikePresenter: NewsLikePresenter? = null

    override fun updateLikesNum(value: Int) {
        if (isFinishing) {
            return
        }
        // Only releases the isPraiseing guard so the next like tap is accepted.
        isPraiseing = false
    }

    /**
     * Works out the new like state from the snapshot, then broadcasts it so the matching row is
     * updated through dongtaiPraise.
     */
    override fun updateLikesSuccess(reciver: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (isFinishing) {
            return
        }
        isPraiseing = false
        try {
            if (mPraiseArticleItem == null) {
                return
            }
            val likeCount = mPraiseArticleItem!!.supportCount

            // A like counts as done only if the receiver reports state true; otherwise it is
            // handled as a failure and a toast is shown.
            if (mPraiseArticleItem?.isSupport != 1) {
                val like = reciver != null && reciver.state
                if (!like) {
                    updateLikesFault(null)
                    return
                }
                mPraiseArticleItem!!.supportCount = likeCount + 1
                mPraiseArticleItem!!.isSupport = 1
            } else {
                if (mPraiseArticleItem?.isSupport == 1) {
                    // An unlike lowers the count and keeps it at zero or above: 5 becomes 4, and 0
                    // stays 0.
                    mPraiseArticleItem!!.supportCount = if (likeCount + -1 > 0) likeCount + -1 else 0
                    mPraiseArticleItem!!.isSupport = 0
                } else {
                    updateLikesFault(null)
                    return
                }
            }
            // Posting to the bus, not editing the row here, lets the same observer path update the
            // list.
            LiveEventBus.get<SpiderDongTaiPraise>("SPIDER_QUANZI_DONG_TAI_PRAISE").post(SpiderDongTaiPraise(mPraiseArticleItem!!.id, mPraiseArticleItem!!.isSupport, mPraiseArticleItem!!.supportCount))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateLikesFault(reciver: Any?) {
        if (isFinishing) {
            return
        }
        // Shows a failure toast and releases the guard so the user can try again.
        toast(this, getString(R.string.dianzan_fail))
        isPraiseing = false
    }

    //转发成功通知item更新转发数量
    private val dongtaiShare = Observer<SpiderDongTaiShare> { share ->
        if (isFinishing) {
            return@Observer
        }
        if (mAdapter == null || mAdapter?.data == null) {
            return@Observer
        }
        for (i in mAdapter?.data!!.indices) {
            val dongTaiBean = mAdapter?.data!![i]
            if (share != null && share.id == dongTaiBean.id) {
                mAdapter?.data!![i].shareCount = mAdapter!!.data[i].shareCount + 1
                val holder = findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(i)
                if (holder != null && holder is BaseViewHolder) {
                    val holder1 = holder as BaseViewHolder
                    val tv_shareCount = holder1.getView<TextView>(R.id.tv_shareCount)
                    if (tv_shareCount != null) {
                        tv_shareCount.text = if (mAdapter!!.data[i].shareCount > 0) mAdapter!!.data[i].shareCount.toString() else "分享"
                    }
                }
            }
        }
    }

    /**
     * Set by moreClicked for the topic or by a row's share button for one post, and read by
     * onItemClick when a share target is tapped.
     */
    var shareArticleItem: ArticleItem? = null
}
