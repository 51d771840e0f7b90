/*
 * Shows a paged, pull-to-refresh feed of posts for either the recommended or the followed tab,
 * chosen by the title argument, with inline video playback, sharing and likes. Each page request
 * is built and sent by getAllDongTaiList, and its callback feeds the same records to the adapter
 * and to DongTaiVideoListPlayerUtil, which share one RecyclerView and layout manager. The first
 * load happens once, from whichever of onResume or choosed first finds the fragment ready. Like
 * requests go through NewsLikePresenter, and their results return through the ILikesNumUpdate
 * methods, which post the new state on a LiveEventBus key this fragment also observes, so the row
 * is redrawn from the posted value.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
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
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.ClickUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 圈子-动态
 *
 */
class QuanZiDongTaiFragmentV2 : HqyNavFragment(), OnRefreshLoadMoreListener, View.OnClickListener, ILikesNumUpdate {
    /**
     * Tab title from the arguments, compared against the two tab strings both in initArgs and in
     * getAllDongTaiList; a title matching neither loads the feed without followFlag, like the
     * recommended tab.
     */
    private var title: String? = null
    private var mAdapter: QuanZiDongTaiAdapterV2? = null
    /**
     * Initial data given to the adapter; cleared again on every first-page response.
     */
    private val mDataList: MutableList<DongTaiBean> = ArrayList()

    /**
     * Shared by the RecyclerView and the video player helper, so both work from the same scroll
     * positions.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil?=null

    /**
     * 1-based page number sent as pageNumber; reset to 1 by onRefresh, raised before each
     * load-more request and lowered again if that request fails.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10

    //1：推荐 2：关注
    private var mFromType=1

    override fun getLayoutResID(): Int {
        return R.layout.fragment_quanzi_dongtai_v2
    }

    override fun initArgs() {
        super.initArgs()
        // Bundle.getString with a default returns the recommended title when the key is missing or
        // holds null, which is what newInstance stores when called without a title.
        val title=arguments?.getString("title",getString(R.string.quanzi_tab_tuijian))
        this.title=title

        // mFromType is forwarded to the detail screens; a title matching neither tab string leaves
        // it at 1.
        if(title==getString(R.string.quanzi_tab_tuijian)){

            mFromType=1
        }else {
            if(title==getString(R.string.quanzi_tab_guanzhu)){

                mFromType=2
            }
        }
    }

    override fun initView() {
        // Must run before initOther, whose initListener attaches the retry click to loadingView.
        loadingView=requireView().findViewById(R.id.mLoadingView)
        initStateView()

    }

    override fun initOther() {
        super.initOther()

        //帖子(动态)点赞通知UI更新
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).observe(
            this
        , dongtaiPraise)

        //动态帖子分享通知UI更新
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).observe(
            this,dongtaiShare)

        // The presenter reports like results back through this fragment's ILikesNumUpdate methods.
        // initRecyclerView has to run before initListener, which attaches the click handlers to
        // mAdapter.
        newsLikePresenter = NewsLikePresenter(requireContext(), this)
        initShare()
        initRecyclerView()
        initListener()
    }
    var shareGridDataUtil: ShareGridDataUtil? = null
    var sharePopGridWindow: SharePopGridWindow? = null
    /**
     * Post currently being shared; set by the share button handler just before the popup is shown,
     * and read by the popup's grid listener when a share target is picked.
     */
    var shareArticleItem: ArticleItem? = null

    fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = SharePopGridWindow(activity)
        // The listener does nothing while shareArticleItem is null, that is, before any share
        // button has been pressed.
        sharePopGridWindow!!.setShareGirdListener { adapter, view1, position, viewType ->
            shareArticleItem?.run {
                ShareGridClickUtil.ShareGridClickHandle(
                    shareGridDataUtil,
                    position,
                    this,
                    CatalogItem(),
                    activity,
                    null
                )
            }
        }
        // The grid data is initialised first because it is handed to the popup on the next line.
        shareGridDataUtil?.initBaseShareGridData(activity)
        sharePopGridWindow!!.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }

    private fun initRecyclerView() {
        mAdapter= QuanZiDongTaiAdapterV2(activity, mDataList)
        linearLayoutManager  = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager=linearLayoutManager
        mAdapter?.bindToRecyclerView( requireView().findViewById<RecyclerView>(R.id.recyclerview))

        // The player helper gets the same RecyclerView and layout manager as the adapter and is
        // later fed the same page records.
        videoListPlayerUtil= DongTaiVideoListPlayerUtil(activity, requireView().findViewById<RecyclerView>(R.id.recyclerview), linearLayoutManager)

    }

    private fun initListener(){

        requireView().findViewById<TextView>(R.id.tv_to_login).setOnClickListener(this)

        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this as OnRefreshLoadMoreListener)
        // Tapping the state view retries a first-page load; the tap is ignored while the loading
        // state is already shown.
        loadingView!!.setOnClickListener { v ->
            AutoTrackerAgent.onViewClick(v)
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }

        // Row taps open the detail screen without scrolling to the comments.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            //item点击
            startDongTaiDetail(position)
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            when(view.id){

                // Avatar tap opens the author's home screen, passing the row's selfMediaInfoMeta.
                R.id.civ_head->{
                    val intent = Intent()
                    intent.setClass(requireContext(), QuanZiUserHomeActivityV2::class.java)
                    intent.putExtra("selfMediaInfoMeta", mAdapter!!.data[position].selfMediaInfoMeta)
                    startActivity(intent)

                }

                R.id.recyclerview_image->{
                    //多图
                    startDongTaiDetail(position)
                }

                // Vertical videos open the swipeable video list; horizontal ones open the normal
                // detail screen.
                R.id.dongtai_videoview->{

                   if(mAdapter!!.data[position].isVerticalVideo){
                       //竖屏视频，进入视频列表
                       startTikTokVideoList(position)
                   }else{
                       //横屏视频
                       startDongTaiDetail(position)
                   }
                }
                // Inline playback starts only when this row is not already the helper's current
                // position, so tapping the playing row again does nothing.
                R.id.iv_play->{

                    //视频
                    if(videoListPlayerUtil?.mCurPos!=position){

                        videoListPlayerUtil?.startPlay(position)
                    }
                }

                // A fresh ArticleItem is built on every tap; localShareType 2 marks it as a post
                // share, and an empty title falls back to the post content.
                R.id.layout_share->{
                    shareArticleItem = ArticleItem()
                    shareArticleItem?.run {
                        id = mAdapter!!.data[position].id
                    }
                    //分享类型：动态分享
                    shareArticleItem?.localShareType=2

                    shareArticleItem?.title =if(!TextUtils.isEmpty(mAdapter!!.data[position].title))mAdapter!!.data[position].title else mAdapter!!.data[position].content
                    shareArticleItem?.logo =mAdapter!!.data[position].logo
                    shareArticleItem?.url =mAdapter!!.data[position].shareUrl

                    sharePopGridWindow?.show(activity)

                }

                R.id.layout_comment->{
                    //评论
                    startDongTaiDetail(position,true)
                }

                R.id.layout_like->{
                    //点赞

                    val userInfo = UserInfo.getUserInfo(context)
                    // Without login the user is sent to login. With login, isPraiseing allows only
                    // one like request at a time, across all rows, until a presenter callback
                    // clears it.
                    if (userInfo.isLogin) {
                        if (!isPraiseing) {
                            // The row's id, title, like flag and counts are copied into
                            // mPraiseArticleItem so updateLikesSuccess can compute the new count
                            // from the state before the request.
                            mPraiseArticleItem = ArticleItem()
                            mPraiseArticleItem?.run {
                                id = mAdapter!!.data[position].id
                            }
                            mPraiseArticleItem?.run {
                                title = mAdapter!!.data[position].title
                            }
                            mPraiseArticleItem?.run {
                                isSupport = mAdapter!!.data[position].praiseFlag
                            }
                            mPraiseArticleItem?.run {
                                supportCount = mAdapter!!.data[position].praiseCount
                            }
                            mPraiseArticleItem?.run {
                                commentCount = mAdapter!!.data[position].commentCount
                            }
                            // praiseFlag 1 means the post is already liked, so the tap cancels the
                            // like; any other value adds one. Both calls pass mDianZanType.
                            if (mAdapter!!.data[position].praiseFlag == 1) {
                                //原来已经点赞
                                newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(
                                    mAdapter!!.data[position].id,
                                    userInfo.userid, mDianZanType
                                )
                            } else {
                                //点赞
                                newsLikePresenter?.addLikeDataInvoke?.addNewsLike(
                                    context,
                                    mPraiseArticleItem,
                                    userInfo.userid,
                                    mDianZanType
                                )
                            }
                            // Set only once a request has been issued; it stays true until
                            // updateLikesNum, updateLikesSuccess or updateLikesFault runs.
                            isPraiseing = true
                        }
                    } else {
                        LoginUtils.invokeLogin(context)
                    }
                }
            }
        }

    }

    /**
     *
     * @param position Int
     */
    private fun startDongTaiDetail(position:Int,isScrollToComment:Boolean=false){

        // Passes the whole row bean plus mFromType; isScrollToComment is true only when called
        // from the comment button.
        val intent = Intent()
        intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
        intent.putExtra("tieZiBean", mAdapter!!.data[position])
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment", isScrollToComment)

        startActivity(intent)

    }

    /**
     * 竖屏视频列表页
     */
    private fun startTikTokVideoList(position:Int){

        // The vertical check is repeated here, so passing a horizontal row opens nothing.
        if(mAdapter!!.data[position].isVerticalVideo){
            //竖屏视频，进入视频列表
            val intent = Intent()
            intent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
            intent.putExtra("isShowMore", false)
            intent.putExtra("tieZiBean", mAdapter!!.data[position])
            intent.putExtra("fromType", mFromType)
            startActivity(intent)
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Called from pull-to-refresh, the retry tap, the first load and login changes; it always
     * restarts from page 1.
     */
    fun onRefresh(){
        mPageIndex = 1
        getAllDongTaiList()
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }
    private fun onLoadMore() {
        // The page number is raised before the request, and onFailure lowers it again. Example:
        // with page 2 loaded, load-more asks for page 3; if that fails it drops back to 2, so the
        // next attempt asks for page 3 again.
        mPageIndex++
        getAllDongTaiList()

    }


    override fun onPause() {
        // Leaving the foreground pauses inline playback; onResume resumes it.
        super.onPause()

        //停止视频播放
        videoListPlayerUtil?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // First load when hadChoosed is true and nothing has been loaded yet; clearing the flag
        // stops choosed from loading a second time.
        if (isAdded && hadChoosed&&isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData=false
        }

        //继续播放视频
        videoListPlayerUtil?.onResume()
    }

    /**
     * Cleared by whichever of onResume or choosed performs the first load, so that load happens
     * once per fragment instance; later loads come from refresh, load-more, retry or login
     * changes.
     */
    private var isFirstLoadingData=true

    override fun choosed() {
        super.choosed()

        // On the first selection with an activity present, this loads data and, because the flag
        // has just been cleared, also resumes the player below.
        if(activity != null&& isFirstLoadingData){
            onRefresh()
            isFirstLoadingData=false
        }

        if(!isFirstLoadingData){
            //首次未加载过数据，onresume的时候回自动加载，此处不需要
            videoListPlayerUtil?.onResume()
        }
    }

    override fun unChosoed() {
        super.unChosoed()
        // Playback is paused on leaving the tab only after a first load has happened.
        if(!isFirstLoadingData){
            //首次未加载过数据，onresume的时候回自动加载，此处不需要
            videoListPlayerUtil?.onPause()
        }
    }

    /**
     * Builds the JSON body for the current tab and page and enqueues it; the response either
     * replaces the list (page 1) or appends to it. Example body for page 2 of the followed tab
     * with login: followFlag 1, userId, cmsAppId, orderField publishDate, orderDirection desc,
     * pageNumber 2, pageSize 10.
     */
    fun getAllDongTaiList(){
        //动态列表
        val userInfo = UserInfo.getUserInfo(requireContext())
        val `object` = JSONObject()
        // The followed tab without login shows the login prompt in place of the list and returns
        // before any request is sent.
        if(title!=getString(R.string.quanzi_tab_tuijian)){

            //关注
            if(title==getString(R.string.quanzi_tab_guanzhu)){
                //未登录
                if(!userInfo.isLogin){

                    requireView().findViewById<LinearLayout>(R.id.layout_no_login_ui).visibility= View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility=View.GONE
                    return

                }else{

                    //关注
                    `object`.put("followFlag", 1)
                }
            }
        }

        // Hides the login prompt and shows the list again once a request is going out, for example
        // after the user has logged in.
        if( requireView().findViewById<LinearLayout>(R.id.layout_no_login_ui).visibility== View.VISIBLE){

            requireView().findViewById<LinearLayout>(R.id.layout_no_login_ui).visibility= View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility=View.VISIBLE
        }
        try {
            // userId is sent on either tab when logged in, not only for the followed feed.
            if(userInfo.isLogin){
                `object`.put("userId", userInfo.userid)
            }

            `object`.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            `object`.put("orderField", "publishDate")
            `object`.put("orderDirection", "desc")
            `object`.put("pageNumber", mPageIndex)
            `object`.put("pageSize", PAGE_SIZE)



        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), `object`.toString())
        // The tenant id string resource goes along with the body. Both callbacks check that the
        // activity is present and not finishing before touching any views.
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getAllDongTaiList(body, getString(R.string.tenantid)).enqueue(object :
            Callback<BaseDataListBean<DongTaiBean>> {
            override fun onResponse(
                call: Call<BaseDataListBean<DongTaiBean>>,
                response: Response<BaseDataListBean<DongTaiBean>>
            ) {
                if (activity != null && !activity!!.isFinishing) {

                    val body = response.body()
                    // Page 1 stops the refresh spinner and empties both the adapter and the player
                    // before new records are added, so a page-1 response without usable data ends
                    // in the empty state.
                    if (mPageIndex == 1) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                        mDataList.clear()
                        if(mAdapter!=null){

                            mAdapter!!.replaceData(mDataList)
                        }

                        videoListPlayerUtil?.clearAll()
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    // The player gets the raw pageRecords, which may be null, whether or not the
                    // response reports success.
                    if (mPageIndex == 1) {
                        videoListPlayerUtil?.setData(body?.data?.pageRecords)
                    } else {
                        videoListPlayerUtil?.addData(body?.data?.pageRecords)
                    }

                    // hasNextPage is false unless the response is successful and carries data;
                    // records are appended only when the list is non-empty.
                    val hasNextPage = if (body != null && body.isSuccess && body.data != null) {
                        val nextPage = body.data!!.isHasNextPage
                        val pageRecords: MutableList<DongTaiBean>? = body.data!!.pageRecords
                        if (pageRecords != null && pageRecords.size > 0) {
                            mAdapter?.addData(pageRecords)
                        }
                        nextPage
                    } else {
                        false
                    }
                    // Only page 1 chooses between the empty state and the list; a later page with
                    // no records leaves the current list on screen.
                    if (mPageIndex == 1) {
                        if (mAdapter == null || mAdapter!!.data == null) {
                            showStateView(TYPE_NO_CONTENT, false)
                        } else {
                            val data: MutableList<*> = mAdapter!!.data
                            if (mAdapter != null && data != null && data.size == 0) {
                                showStateView(TYPE_NO_CONTENT, false)
                            } else {
                                closeStateView()
                            }
                        }
                    }
                    // With more pages load-more stays enabled; without, the footer shows
                    // no-more-data only when the list has items, and an empty list keeps its
                    // current load-more setting.
                    if (hasNextPage) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableFooterFollowWhenNoMoreData(true)
                        val hasData = mAdapter?.data?.isNotEmpty()!!
                        if (hasData) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        }
                    }

                }
            }

            // A page-1 failure shows the network error state only when the list is empty,
            // otherwise the existing list stays. A later page failure rolls the page number back
            // by one.
            override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                if (activity != null && !activity!!.isFinishing) {
                    if (mPageIndex == 1) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        if (mAdapter == null || mAdapter!!.data == null || mAdapter!!.data.size == 0) {
                            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                            t.printStackTrace()
                        } else {
                            closeStateView()
                        }
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        if (mPageIndex > 1) {
                            mPageIndex = mPageIndex - 1
                        }
                    }
                }
            }
        })
    }


    /**
     * Only the login button in the no-login prompt is handled here.
     */
    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        ClickUtils.delayClickable(v)
        if(v?.id==R.id.tv_to_login){

            LoginUtils.invokeLogin(requireContext())
        }
    }

    override fun onDestroy() {
        // Removes both LiveEventBus observers and releases the video player.
        super.onDestroy()
        //取消帖子(动态)点赞、分享通知
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).removeObserver(dongtaiShare)

        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).removeObserver(dongtaiPraise)

        videoListPlayerUtil?.onDestroy()
    }

    //帖子(动态)点赞通知UI更新
    private val dongtaiPraise = Observer<SpiderDongTaiPraise?> {
        // Applies a posted like state to every row whose id matches: the row data always, and the
        // like icon and count when the row has a bound view holder. A count of zero shows the
        // placeholder label instead of a number.
        if (activity != null && !requireActivity().isFinishing) {
            if (mAdapter != null) {
                val data = mAdapter!!.data
                if (data != null) {
                    var i = 0
                    while (i < data.size) {
                        if (it != null && it.id == data[i].id) {
                            data[i].praiseFlag=(it.praiseFlag)
                            data[i].praiseCount=(it.praiseCount )
                            // findViewHolderForAdapterPosition returns null for rows that are off
                            // screen or not laid out, so those rows only get their data changed.
                            val itemViewHolder = requireView().findViewById<RecyclerView>(R.id.recyclerview)
                                .findViewHolderForAdapterPosition(i)
                            if (itemViewHolder != null) {
                                if (itemViewHolder is BaseViewHolder) {
                                    val baseViewHolder = itemViewHolder
                                    val iv_like = baseViewHolder.getView<ImageView>(R.id.iv_like)
                                    val tv_likeCount = baseViewHolder.getView<TextView>(R.id.tv_likeCount)
                                    if (tv_likeCount != null) {
                                        tv_likeCount.text =
                                            if (data[i].praiseCount>0) data[i].praiseCount.toString() else "点赞"
                                    }
                                    if (iv_like != null) {
                                        iv_like.isSelected = data[i].praiseFlag==1
                                    }
                                }
                            }
                        }
                        i++
                    }
                }
            }
        }
    }

    //帖子(动态)分享通知UI更新
    private val dongtaiShare = Observer<SpiderDongTaiShare?> {
        if (activity != null && !requireActivity().isFinishing) {
            if (mAdapter != null) {
                val data = mAdapter!!.data
                if (data != null) {
                    var i = 0
                    while (i < data.size) {
                        if (it != null && it.id == data[i].id) {

                            // The share event is matched by id only; each matching row's count
                            // goes up by one, for example 4 becomes 5, without reading any count
                            // from the event.
                            data[i].shareCount=(data[i].shareCount+1)
                            val itemViewHolder =requireView().findViewById<RecyclerView>(R.id.recyclerview)
                                .findViewHolderForAdapterPosition(i)
                            if (itemViewHolder != null) {
                                if (itemViewHolder is BaseViewHolder) {
                                    val baseViewHolder = itemViewHolder
                                    val textView = baseViewHolder.getView<TextView>(R.id.tv_shareCount)

                                    if (textView != null) {
                                        textView.text =
                                            if (data[i].shareCount>0) data[i].shareCount.toString() else "分享"
                                    }
                                }
                            }
                        }
                        i++
                    }
                }
            }
        }
    }

    /**
     * True while a like or unlike request is outstanding; it blocks like taps on every row.
     */
    private var isPraiseing = false
    //点赞
    val mDianZanType = 10

    var newsLikePresenter: NewsLikePresenter? = null
    /**
     * Snapshot of the row being liked; updateLikesSuccess changes it in place and then posts its
     * state.
     */
    var mPraiseArticleItem: ArticleItem? = null // 点赞实体类
    /**
     * Handles LoginEvent on the main thread; refreshes when the user is now logged in or a logout
     * event arrives, so the followed tab switches between the prompt and the feed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity != null && !requireActivity()!!.isFinishing) {
            if (UserInfo.isLogin(requireContext()) ||  loginEvent.type == LoginEvent.LoginOut) {
                onRefresh()
            }
        }
    }

    /**
     * Only releases the in-flight flag; the count is not touched.
     */
    override fun updateLikesNum(value: Int) {
        if (activity != null && !requireActivity()!!.isFinishing) {
            isPraiseing = false
        }
    }

    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (activity != null && !requireActivity()!!.isFinishing) {
            isPraiseing = false
            // The new count comes from the snapshot, not the server. An unliked item needs
            // data.state true to become liked at count+1, otherwise it is treated as a failure; a
            // liked item becomes unliked at count-1, floored at 0. Example: count 5 unliked with
            // state true gives 6; count 0 liked gives -1, clamped to 0.
            if (mPraiseArticleItem != null) {
                try {
                    val supportCount = mPraiseArticleItem!!.supportCount
                    var newSupportCount: Long = 0
                    if (mPraiseArticleItem!!.isSupport != 1) {
                        if (data != null && data!!.state) {
                            newSupportCount = supportCount + 1
                            mPraiseArticleItem!!.isSupport = 1
                        } else {
                            newSupportCount = 0
                            updateLikesFault(null)
                            return
                        }
                    } else {
                        if (mPraiseArticleItem!!.isSupport == 1) {
                            newSupportCount = supportCount - 1
                            if (newSupportCount <= 0) {
                                newSupportCount = 0
                            }
                            mPraiseArticleItem!!.isSupport = 0
                        } else {
                            newSupportCount = 0
                            updateLikesFault(null)
                            return
                        }
                    }
                    // The result is posted on the praise key, so the dongtaiPraise observer
                    // redraws the matching row.
                    mPraiseArticleItem!!.supportCount = newSupportCount

                    //修改UI
                    LiveEventBus
                        .get<SpiderDongTaiPraise>("SPIDER_QUANZI_DONG_TAI_PRAISE")
                        .post(SpiderDongTaiPraise(mPraiseArticleItem!!.id, mPraiseArticleItem!!.isSupport, mPraiseArticleItem!!.supportCount))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shows the like-failure toast and releases the in-flight flag; updateLikesSuccess also calls
     * it when an add returns without success.
     */
    override fun updateLikesFault(data: Any?) {
        if (activity != null && !requireActivity()!!.isFinishing) {
            toast(requireContext(), getString(R.string.dianzan_fail))
            isPraiseing = false
        }
    }


    companion object {
        /**
         * Stores the title even when it is null; initArgs then falls back to the recommended tab.
         */
        fun newInstance(title: String?=null): QuanZiDongTaiFragmentV2 {
            val fragment = QuanZiDongTaiFragmentV2()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle

            return fragment
        }
    }


}
