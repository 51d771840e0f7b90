/*
 * Shows one author's paged feed of posts, either their own posts or the posts they liked, with the
 * mode picked by comparing the title argument against two string resources. initArgs reads the
 * author and mode, then initOther registers the LiveEventBus observers and builds the share popup,
 * adapter, video autoplay helper and click listeners in that order. Refresh and load-more move
 * mPageIndex and call getAllDongTaiList, whose Retrofit callback hands each page to updateListUI.
 * Like clicks go through NewsLikePresenter, whose callbacks post a SpiderDongTaiPraise event that
 * the praise observer applies to the matching rows.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.widget.ImageView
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
 * Acts as the refresh-layout listener and as the like presenter's callback target, so paging and
 * like results all land in this fragment.
 */
class UserHomeDongTaiFragmentV2 : HqyNavFragment(),OnRefreshLoadMoreListener, ILikesNumUpdate {

    var linearLayoutManager: LinearLayoutManager?=null
    private var mAdapter: QuanZiDongTaiAdapterV2? = null
    /**
     * The same list instance is handed to the adapter, so clearing it here and calling replaceData
     * empties what the adapter shows.
     */
    private val mDataList: MutableList<DongTaiBean> = mutableListOf()
    private var mAuthorId: String? = null
    private var title:String?=null
    /**
     * Page numbers start at 1. onRefresh resets the index, onLoadMore increments it before the
     * request, and a failed load-more steps it back.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    /**
     * Passed to the detail activities as "fromType". It is 6 for the own-posts tab and 7 for the
     * liked tab, and a title matching neither tab leaves it at 6.
     */
    private var mFromType = 6
    /**
     * Drives autoplay for the list. It is fed each page in updateListUI and paused or resumed with
     * the lifecycle and with tab selection.
     */
    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil?=null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_my_dongtai_v2
    }

    /**
     * The title defaults to the own-posts label only when the "title" key is absent. The same
     * title comparison later chooses the request in getAllDongTaiList.
     */
    override fun initArgs() {
        super.initArgs()
        if (arguments!=null){
            mAuthorId = requireArguments().getString("authorId")
        }
        title =  arguments?.getString("title", getString(R.string.user_home_tab_dongtai))
        if (title == getString(R.string.user_home_tab_dongtai)){
            mFromType = 6
        }else if (title == getString(R.string.user_home_tab_zanguo)){
            mFromType = 7
        }
    }

    override fun initView() {
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    /**
     * Applies a praise event to every adapter item with the same id. When that row is currently
     * laid out, its views are set directly instead of notifying the adapter. A count of 0 shows
     * the "点赞" label instead of a number.
     */
    private val dongtaiPraise: Observer<SpiderDongTaiPraise> = Observer { spiderDongTaiPraise ->
        if (activity == null || requireActivity().isFinishing) return@Observer
        mAdapter?.apply {
            mAdapter?.data?.forEachIndexed { index, item ->
                if (spiderDongTaiPraise!=null && spiderDongTaiPraise.id == item.id) {
                    item.praiseFlag = spiderDongTaiPraise.praiseFlag
                    item.praiseCount = spiderDongTaiPraise.praiseCount
                    // findViewHolderForAdapterPosition returns null for rows that are not laid
                    // out, and then only the item data is changed.
                    val holder : RecyclerView.ViewHolder? = requireView().findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(index)
                    if (holder!=null && holder is BaseViewHolder){
                        val iv_like = holder.getView<ImageView>(R.id.iv_like)
                        val tvLikeCount = holder.getView<TextView>(R.id.tv_likeCount)
                        tvLikeCount?.text = "${if(item.praiseCount>0)item.praiseCount else "点赞"}"
                        iv_like?.isSelected = (item.praiseFlag == 1)
                    }
                }
            }
        }
    }

    /**
     * Each event adds exactly one to the matching item's share count; only the event's id is read.
     * A count of 0 shows the "分享" label.
     */
    private val dongtaiShare: Observer<SpiderDongTaiShare> = Observer { spiderDongTaiShare ->
        if (activity == null || requireActivity().isFinishing) return@Observer
        mAdapter?.apply {
            mAdapter?.data?.forEachIndexed { index, item ->
                if (spiderDongTaiShare!=null && spiderDongTaiShare.id == item.id) {
                   item.shareCount = item.shareCount + 1
                    val holder : RecyclerView.ViewHolder? = requireView().findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(index)
                    if (holder!=null && holder is BaseViewHolder){
                        val tvShareCount = holder.getView<TextView>(R.id.tv_shareCount)
                        tvShareCount?.text = "${if(item.shareCount>0)item.shareCount else "分享"}"
                    }
                }
            }
        }
    }

    /**
     * Observers are tied to this fragment's lifecycle. The presenter and adapter must exist before
     * initListener, because the like and item click handlers use them.
     */
    override fun initOther() {
        super.initOther()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).observe(this, dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).observe(this, dongtaiShare)
        newsLikePresenter = NewsLikePresenter(requireContext(), this)
        showStateView(TYPE_LOADING,false)
        initShare()
        initRecyclerView()
        initListener()
    }

    /**
     * A grid click shares whatever shareArticleItem the last layout_share click built. If none has
     * been built yet, the click does nothing.
     */
    fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = SharePopGridWindow(activity)
        sharePopGridWindow?.setShareGirdListener { parent, view, position, id ->
            shareArticleItem?.let {
                ShareGridClickUtil.ShareGridClickHandle(
                        shareGridDataUtil,
                        position,
                        it,
                        CatalogItem(),
                        activity, null
                )
            }
        }
        shareGridDataUtil?.initBaseShareGridData(activity)
        sharePopGridWindow?.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }

    /**
     * Both items are built on click from the tapped post. mPraiseArticleItem keeps the pre-click
     * like flag and count that updateLikesSuccess reads back.
     */
    var shareArticleItem: ArticleItem? = null
    var mPraiseArticleItem: ArticleItem? = null
    var shareGridDataUtil: ShareGridDataUtil? = null
    var sharePopGridWindow: SharePopGridWindow? = null
    var newsLikePresenter: NewsLikePresenter? = null

    private fun initRecyclerView() {
        mAdapter = QuanZiDongTaiAdapterV2(activity, mDataList)
        // The player helper gets the same RecyclerView and layout manager so it can track which
        // rows are visible.
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context,true)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
        mAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerview))
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(activity, requireView().findViewById<RecyclerView>(R.id.recyclerview), linearLayoutManager)
    }

    private fun initListener() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)

        // Tapping the error or empty view retries page 1, but not while the loading state is
        // already showing.
        loadingView.setOnClickListener {
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING,false)
                onRefresh()
            }
        }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            startDongTaiDetail(position)
        }

        // Child clicks pick the target by view id, and every branch reads the tapped post from the
        // adapter data at that position.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //防止多次点击
            ClickUtils.delayClickable(view)
            when (view.id) {
                R.id.civ_head -> {
                    val intent = Intent()
                    intent.setClass(requireContext(), QuanZiUserHomeActivityV2::class.java)
                    intent.putExtra("selfMediaInfoMeta", mAdapter!!.getData().get(position).selfMediaInfoMeta as Parcelable?)
                    startActivity(intent)
                }
                R.id.recyclerview_image -> {
                    startDongTaiDetail(position)
                }
                R.id.dongtai_videoview -> {
                    val mDataListVideoViewHolder = mAdapter!!.getData().get(position)
                    // Vertical videos open the full-screen video list; other videos open the
                    // normal detail page.
                    if (mDataListVideoViewHolder.isVerticalVideo) {
                        startTikTokVideoList(position)
                    } else {
                        startDongTaiDetail(position)
                    }
                }
                R.id.iv_play -> {
                    // Tapping play on the row that is already the current player position does
                    // nothing, so playback is not restarted.
                    val isMyPlayer = videoListPlayerUtil?.mCurPos == position
                    if (!isMyPlayer) {
                        videoListPlayerUtil?.startPlay(position)
                    }
                }
                R.id.layout_share -> {
                    shareArticleItem = ArticleItem()
                    shareArticleItem?.id = mAdapter!!.getData().get(position).id
                    shareArticleItem?.setLocalShareType(2)
                    // A post with an empty title is shared with its content text as the title.
                    shareArticleItem?.title = if (!TextUtils.isEmpty(mAdapter!!.getData().get(position).title)) {
                        mAdapter!!.getData().get(position).title
                    } else {
                        mAdapter!!.getData().get(position).content
                    }
                    shareArticleItem?.logo = mAdapter!!.getData().get(position).logo
                    shareArticleItem?.url = mAdapter!!.getData().get(position).shareUrl
                    sharePopGridWindow?.show(activity)
                }
                R.id.layout_comment -> {
                    startDongTaiDetail(position,true)
                }
                R.id.layout_like -> {//点赞
                    // Liking needs a logged-in user, and logged-out taps go to login. isPraiseing
                    // blocks new requests until a presenter callback clears it.
                    if (UserInfo.getUserInfo(context).isLogin) {
                        if (!isPraiseing) {
                            mPraiseArticleItem = ArticleItem()
                            mPraiseArticleItem?.id = mAdapter!!.getData().get(position).id
                            mPraiseArticleItem?.title = mAdapter!!.getData().get(position).title
                            mPraiseArticleItem?.setIsSupport(mAdapter!!.getData().get(position).praiseFlag)
                            mPraiseArticleItem?.setSupportCount(mAdapter!!.getData().get(position).praiseCount)
                            mPraiseArticleItem?.commentCount = mAdapter!!.getData().get(position).commentCount
                            val userInfo = UserInfo.getUserInfo(context)
                            // A post already liked (flag 1) is un-liked; any other flag sends a
                            // like. Both calls pass mDianZanType.
                            if (mAdapter!!.getData().get(position).praiseFlag==1){//取消点赞
                                newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(mAdapter!!.getData().get(position).id,userInfo.userid, mDianZanType )
                            }else{
                                newsLikePresenter?.addLikeDataInvoke?.addNewsLike(context, mPraiseArticleItem, userInfo.userid, mDianZanType)
                            }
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
     * 打开动态详情页
     * @param isScrollToComment 进入详情后是否定位到评论区
     */
    private fun startDongTaiDetail(position: Int,isScrollToComment:Boolean=false) {
        // The detail page gets the whole post, the tab's fromType and whether to open at the
        // comment section.
        val intent = Intent()
        intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
        intent.putExtra("tieZiBean", mAdapter?.getData()?.get(position) as Parcelable)
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment",isScrollToComment)
        startActivity(intent)
    }

    private fun startTikTokVideoList(position: Int) {
        // Returns early for non-vertical videos. The video page gets the author id and
        // isShowMore=false.
        if (!mAdapter!!.getData().get(position).isVerticalVideo) {
            return
        }
        val intent = Intent()
        intent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
        intent.putExtra("authorId", mAuthorId)
        intent.putExtra("isShowMore", false)
        intent.putExtra("tieZiBean", mAdapter?.getData()?.get(position) as Parcelable)
        intent.putExtra("fromType", mFromType)
        startActivity(intent)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Page 1 makes updateListUI clear the list and replace the video data instead of appending to
     * it.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getAllDongTaiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * The index is advanced before the request. Example: on page 2 this asks for page 3, and a
     * failure brings it back to 2.
     */
    private fun onLoadMore() {
        mPageIndex++
        getAllDongTaiList()
    }

    override fun onPause() {
        super.onPause()
        videoListPlayerUtil?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The first load runs here only when the tab has already been chosen and nothing has been
        // loaded yet; choosed covers the other order.
        if (isAdded && hadChoosed && isFirstLoadingData){
            onRefresh()
            isFirstLoadingData = false
        }
        videoListPlayerUtil?.onResume()
    }

    /**
     * Ensures only one initial load, whichever of choosed or onResume comes first. Once cleared,
     * it also lets tab switches pause and resume video.
     */
    private var isFirstLoadingData = true

    override fun choosed() {
        super.choosed()
        if (activity!=null&&isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
        if (!isFirstLoadingData){
            videoListPlayerUtil?.onResume()
        }
    }

    override fun unChosoed() {
        super.unChosoed()
        if (!isFirstLoadingData){
            videoListPlayerUtil?.onPause()
        }
    }

    /**
     * Copies only the count from an EventBus ArticleItem, not the like flag, and rebinds each
     * matching row through setData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePraiseCount(data: ArticleItem) {
        if (activity == null || requireActivity().isFinishing) return
        mAdapter?.apply {
            mAdapter?.data?.forEachIndexed { index, item ->
                if (item.id == data.id) {
                    item.praiseCount = data.supportCount
                    mAdapter?.setData(index, item)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity == null || requireActivity().isFinishing) return
        // Refreshes after a login, or on a logout event, because the request adds userId only when
        // logged in.
        if (UserInfo.isLogin(requireContext()) || loginEvent.type==LoginEvent.LoginOut) {
            onRefresh()
        }
    }

    /**
     * Does nothing once the activity is gone or finishing.
     */
    fun setEnableRefresh(enable: Boolean) {
        if (activity == null || requireActivity().isFinishing) return
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(enable)
    }

    /**
     * Without an author id no request is made. updateListUI then gets null, which on page 1 clears
     * the list and shows the empty state.
     */
    fun getAllDongTaiList() {
        if (TextUtils.isEmpty(mAuthorId)) {
            updateListUI()
            return
        }
        var call : Call<BaseDataListBean<DongTaiBean>>?=null
        val jsonObject = JSONObject()
        val userInfo = UserInfo.getUserInfo(requireContext())
        // The own-posts tab POSTs a JSON body that adds status 1. The liked tab sends the same
        // fields as a map, with a null author id turned into "".
        if (title == getString(R.string.user_home_tab_dongtai)){
            try {
                if (userInfo.isLogin) {
                    jsonObject.put("userId", userInfo.userid)
                }
                jsonObject.put("authorId", mAuthorId)
                jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
                jsonObject.put("orderField", "publishDate")
                jsonObject.put("orderDirection", "desc")
                // Example: after one load-more, pageNumber is 2 with pageSize 10.
                jsonObject.put("pageNumber", mPageIndex)
                jsonObject.put("pageSize", PAGE_SIZE)
                jsonObject.put("status", 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Uses the okhttp3 RequestBody.create(MediaType, String) form to send the JSON text.
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
            call = SpiderCmsApi.getSpiderCmsApi(requireContext()).getAllDongTaiList(body, getString(R.string.tenantid))
        }else if (title == getString(R.string.user_home_tab_zanguo)){
            val paramsMap = HashMap<String, Any?>()
            if (userInfo.isLogin) {
                paramsMap["userId"] = userInfo.userid
            }
            paramsMap["authorId"] = mAuthorId?:""
            paramsMap["cmsAppId"] = DataInvokeUtil.Cms_App_Id
            paramsMap["orderField"] = "publishDate"
            paramsMap["orderDirection"] = "desc"
            paramsMap["pageNumber"] = mPageIndex
            paramsMap["pageSize"] = PAGE_SIZE
            call = SpiderCmsApi.getSpiderCmsApi(requireContext()).getMyPraisedDongTaiList(paramsMap,
                getString(R.string.tenantid)
            )
        }
        call?.enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {

            // Responses arriving after the activity is gone or finishing are dropped. A non-2xx
            // response gives a null body, which updateListUI treats like a failed page.
            override fun onResponse(call: Call<BaseDataListBean<DongTaiBean>>, response: Response<BaseDataListBean<DongTaiBean>>) {
                if (activity != null && !requireActivity().isFinishing) {
                    val baseDataBean = response.body()
                    updateListUI(baseDataBean)
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                if (activity != null && !requireActivity().isFinishing) {
                    // On a failed first page, an empty list shows the network error view. With
                    // rows already shown, those rows stay and the state view closes.
                    if (mPageIndex == 1) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        if (mAdapter?.data != null && mAdapter?.data?.size == 0 || mAdapter?.data == null) {
                            showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
                            t.printStackTrace()
                        } else {
                            if (mAdapter?.data != null && mAdapter?.data?.size == 0 || mAdapter?.data == null) {
                                showStateView(TYPE_NO_CONTENT,false)
                            } else {
                                closeStateView()
                            }
                        }
                    } else {
                        // A failed load-more steps the page back so the next pull asks for the
                        // same page again.
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        if (mPageIndex > 1) {
                            --mPageIndex
                        }
                    }
                }
            }
        })
    }


    /**
     * Takes a nullable page; a missing bean, failure flag or missing data all count as "no next
     * page". Page 1 clears the list before adding anything, while later pages append.
     */
    fun updateListUI(bean: BaseDataListBean<DongTaiBean>? = null) {
        val hasNextPage: Boolean
        if (mPageIndex == 1) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            mDataList.clear()
            mAdapter?.replaceData(mDataList)
        } else {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        if (mPageIndex == 1) {
            // The video helper always gets the page's records, or null when the page is missing,
            // even when the adapter adds nothing.
            videoListPlayerUtil?.setData( if (bean!=null &&(bean.data!=null))bean.data.pageRecords else null)//视频自动播放数据
        } else {
            videoListPlayerUtil?.addData( if (bean!=null &&(bean.data!=null))bean.data.pageRecords else null)//视频自动播放数据
        }
        if (bean != null && bean.isSuccess && bean.data != null) {
            hasNextPage = bean.data.isHasNextPage
            // Only non-empty record lists are added, so an empty page leaves the list as it was.
            if (bean.data.pageRecords != null && bean.data.pageRecords.size > 0) {
                mAdapter?.addData(bean.data.pageRecords)
            }
        } else {
            hasNextPage = false
        }

        // The empty and content state is decided only for page 1. Later pages only change the
        // footer.
        if (mPageIndex == 1) {
            if (mAdapter?.data == null || (mAdapter?.data?.size==0)) {
                showStateView(TYPE_NO_CONTENT,false)
            } else {
                closeStateView()
            }
        }

        // With more pages, load-more is re-enabled. Otherwise the footer shows no-more-data and
        // follows the last row.
        if (hasNextPage) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        } else {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableFooterFollowWhenNoMoreData(true)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
        }
    }

    /**
     * Removes both LiveEventBus observers by the same keys used in initOther and releases the
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).removeObserver(dongtaiPraise)
        videoListPlayerUtil?.onDestroy()
    }

    /**
     * Set when a like or unlike request is sent, and cleared by every presenter callback below.
     */
    private var isPraiseing = false
    /**
     * Like type sent with both add and cancel requests.
     */
    val mDianZanType = 10//动态点赞类型

    /**
     * Only clears the in-flight flag; the list itself is not changed.
     */
    override fun updateLikesNum(value: Int) {
        if (activity != null && !requireActivity().isFinishing) {
            isPraiseing = false
        }
    }

    /**
     * Works from the pre-click snapshot in mPraiseArticleItem. An un-like is counted as done
     * without checking data, while a like needs data.state to be true or it falls through to
     * updateLikesFault.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (activity != null && !requireActivity().isFinishing) {
            isPraiseing = false
            mPraiseArticleItem?.apply {
                try {
                    var tempPraiseCount = supportCount
                    var isApiCallSuccess: Boolean
                    if (isSupport == 1) { //取消点赞
                        if (isSupport == 1) {
                            // Example: un-liking a post at 5 gives 4 and flag 0, and a count
                            // already at 0 stays 0.
                            tempPraiseCount--
                            if (tempPraiseCount <= 0) {
                                tempPraiseCount = 0
                            }
                            setIsSupport(0)
                        } else {
                            updateLikesFault(null)
                            return
                        }
                    } else {//点赞
                        isApiCallSuccess = data != null && data.state
                        if (isApiCallSuccess) {
                            tempPraiseCount++
                            setIsSupport(1)
                        } else {
                            updateLikesFault(null)
                            return
                        }
                    }
                    setSupportCount(tempPraiseCount)
                    // Posting the event lets the dongtaiPraise observer update the list rows and
                    // any other observers of this key.
                    LiveEventBus.get<SpiderDongTaiPraise>("SPIDER_QUANZI_DONG_TAI_PRAISE").post(SpiderDongTaiPraise(id, isSupport, supportCount))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shows a failure toast and unblocks liking; the item's count and flag stay unchanged.
     */
    override fun updateLikesFault(data: Any?) {
        if (activity != null && !requireActivity().isFinishing) {
            requireContext().toast(getString(R.string.dianzan_fail))
            isPraiseing = false
        }
    }

    companion object {
        /**
         * authorId is stored only when non-empty, so a fragment made without one never requests
         * data. Note the default title of "" matches neither tab.
         */
        fun newInstance(title: String = "", authorId: String?=null): UserHomeDongTaiFragmentV2 {
            val fragment = UserHomeDongTaiFragmentV2()
            val bundle = Bundle()
            bundle.putString("title", title)
            if (!TextUtils.isEmpty(authorId)){
                bundle.putString("authorId", authorId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
