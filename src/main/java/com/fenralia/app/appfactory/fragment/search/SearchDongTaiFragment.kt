/*
 * Shows a keyword search over DongTaiBean posts as a paged, pull-to-refresh list that the user can
 * sort by hitCount or publishDate. getHuaTiList posts the keyword, sort field, page number and
 * page size as JSON. Its callback clears the list on page 1, appends the returned records, gives
 * the same records to the video player helper, and turns load-more on or off from hasNextPage.
 * Likes go through NewsLikePresenter, and its success callback posts the new count on the
 * "SPIDER_QUANZI_DONG_TAI_PRAISE" LiveEventBus key, which this fragment also observes to redraw
 * visible rows. Share counts arrive through a similar key. isFirstLoadingData makes the first load
 * happen once, from onResume or choosed, whichever comes first.
 */
package com.fenralia.app.appfactory.fragment.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.SpiderDongTaiPraise
import com.fenralia.app.newsmodule.utils.SpiderDongTaiShare
import com.fenralia.app.quanzi.DongTaiDetailActivity
import com.fenralia.app.quanzi.DongTaiDetailVideoActivity
import com.fenralia.app.quanzi.DongTaiVideoListPlayerUtil
import com.fenralia.app.quanzi.QuanZiUserHomeActivityV2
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
 * Passes itself as the refresh/load-more listener, the sort RadioGroup listener and the
 * like-result callback, so all of these land in the methods below.
 */
class SearchDongTaiFragment : HqyNavFragment(), OnRefreshLoadMoreListener, ISearch,
    RadioGroup.OnCheckedChangeListener, ILikesNumUpdate {


    private var type: String? = null
    /**
     * Sent as "keyWords" on every request. updateKeyword replaces it, so a refresh after a keyword
     * change searches the new value.
     */
    private var keyWord: String? = null

    private var mAdapter: QuanZiDongTaiAdapterV2? = null
    /**
     * The list given to the adapter at construction. Page-1 responses clear it before new records
     * are appended.
     */
    private val mDataList: MutableList<DongTaiBean> = ArrayList()
    /**
     * One-based page counter. onRefresh resets it to 1, onLoadMore raises it, and a failed
     * load-more lowers it again. The callbacks read its current value to decide whether to replace
     * the list or append to it.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    private var mOrderField = "hitCount" //hitCount最热; publishDate最新发布

    /**
     * Passed unchanged as the "fromType" extra to both detail activities.
     */
    private var mFromType = 5

    /**
     * Passed as the type argument to both addNewsLike and cancelNewsLike.
     */
    val mDianZanType = 10
    /**
     * Stays true until onResume or choosed has started the first load. Later calls then only
     * resume the video player and do not reload.
     */
    private var isFirstLoadingData = true
    /**
     * Kept in step with the list through setData on page 1 and addData on later pages. It is
     * paused and resumed with the lifecycle and with tab selection.
     */
    private var videoListPlayerUtil: DongTaiVideoListPlayerUtil? = null

    public var linearLayoutManager: LinearLayoutManager? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_search_dongtai
    }

    /**
     * Reads the same bundle keys that newInstance writes, so the key names in both places must
     * match.
     */
    override fun initArgs() {
        super.initArgs()
        type = arguments?.getString("type")
        keyWord = arguments?.getString("keyWord")
    }

    override fun initView() {
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView();
    }

    /**
     * Order matters here. initRecyclerView creates mAdapter before initListener attaches click
     * listeners through mAdapter?.let; if the order were reversed, no row clicks would be wired.
     * initShare must run before a share tap can use sharePopGridWindow. No data is requested here;
     * the first load waits for onResume or choosed.
     */
    override fun initOther() {
        super.initOther()

        // Observed with the fragment as lifecycle owner, so events are delivered only while it is
        // active. onDestroy also removes both observers explicitly.
        LiveEventBus.get(
            "SPIDER_QUANZI_DONG_TAI_PRAISE",
            SpiderDongTaiPraise::class.java
        ).observe(this, dongtaiPraise);

        LiveEventBus.get(
            "SPIDER_QUANZI_DONG_TAI_SHARE",
            SpiderDongTaiShare::class.java
        ).observe(this, dongtaiShare);

        // The presenter reports results back through updateLikesNum, updateLikesSuccess and
        // updateLikesFault on this fragment.
        newsLikePresenter = NewsLikePresenter(requireContext(), this as ILikesNumUpdate?)
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initShare()
        initListener()
    }

    /**
     * Applies a praise event to every adapter item with the same id. It writes the flag and count
     * into the bean and patches the bound views directly, without notifying the adapter. Only rows
     * whose view holders exist right now are redrawn; other rows show the new values when they are
     * next bound from the bean. Example: an event with count 3 and flag 1 sets the label to "3"
     * and selects the like icon. A count of 0 shows the fixed placeholder text instead.
     */
    private val dongtaiPraise = object : Observer<SpiderDongTaiPraise?> {
        override fun onChanged(value: SpiderDongTaiPraise?) {
            if (activity == null) return
            if (activity!!.isFinishing) return
            if (mAdapter == null || mAdapter!!.getData() == null) return
            for (i in mAdapter!!.getData().indices) {
                val bean = mAdapter!!.getData()[i]
                if (value != null && value.id == bean.id) {
                    bean.praiseFlag =
                        value.praiseFlag
                    bean.praiseCount =
                        value.praiseCount
                    // findViewHolderForAdapterPosition returns null for rows that are not laid
                    // out, and those rows are skipped.
                    val vh =
                        requireView().findViewById<RecyclerView>(R.id.recyclerview)
                            .findViewHolderForAdapterPosition(
                                i
                            )
                    if (vh != null && vh is BaseViewHolder) {
                        val ivPriase: ImageView? = vh.getView(com.fenralia.app.newsmodule.R.id.iv_like)
                        val tvPriase: TextView? = vh.getView(com.fenralia.app.newsmodule.R.id.tv_likeCount)
                        tvPriase?.setText(
                            if (bean.praiseCount > 0) bean.praiseCount
                                .toString() else "点赞"
                        )
                        if (ivPriase != null) ivPriase.setSelected(bean.praiseFlag == 1)
                    }
                }
            }
        }
    }

    /**
     * The share event carries only the id, so each event adds one to the local count. For example,
     * 4 becomes 5; the count is not read from the server. The label shows the number once it is
     * above zero.
     */
    private val dongtaiShare = object : Observer<SpiderDongTaiShare?> {
        override fun onChanged(value: SpiderDongTaiShare?) {
            if (activity == null) return
            if (activity!!.isFinishing) return
            if (mAdapter == null || mAdapter!!.getData() == null) return
            for (i in mAdapter!!.getData().indices) {
                val bean = mAdapter!!.getData()[i]
                if (value != null && value.id == bean.id) {
                    bean.shareCount = bean.shareCount + 1
                    val vh =
                        requireView().findViewById<RecyclerView>(R.id.recyclerview)
                            .findViewHolderForAdapterPosition(
                                i
                            )
                    if (vh != null && vh is BaseViewHolder) {
                        val tvShare: TextView? = vh.getView(com.fenralia.app.newsmodule.R.id.tv_shareCount)
                        tvShare?.setText(
                            if (bean.shareCount > 0) bean.shareCount
                                .toString() else "分享"
                        )
                    }
                }
            }
        }
    }


    /**
     * The adapter, the player helper and the RecyclerView all share one LinearLayoutManager, so
     * the helper can map adapter positions to on-screen views.
     */
    private fun initRecyclerView() {
        mAdapter = QuanZiDongTaiAdapterV2(activity as Activity?, mDataList)
        linearLayoutManager = ViewUtils.generateRecyclerLinearLayoutManager(
            context,
            true
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .setLayoutManager(linearLayoutManager)
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerview))
        videoListPlayerUtil = DongTaiVideoListPlayerUtil(
            activity as Activity?,
            requireView().findViewById<View>(R.id.recyclerview) as RecyclerView?,
            linearLayoutManager
        )
    }

    private fun initListener() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this as OnRefreshLoadMoreListener?)
        requireView().findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener(this as RadioGroup.OnCheckedChangeListener?)
        // Retry on the loading/error view. Taps are ignored while a load is already showing, so
        // repeated taps do not stack up refresh requests.
        loadingView.setOnClickListener {
            if (currentState == TYPE_LOADING) return@setOnClickListener
            showStateView(TYPE_LOADING, false)
            onRefresh()
        }
        mAdapter?.let {
            it.setOnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                startDongTaiDetail(position)
            }
        }
        mAdapter?.let {
            it.setOnItemChildClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                when (view.id) {
                    R.id.civ_head -> {
                        val intent = Intent()
                        intent.setClass(requireContext(), QuanZiUserHomeActivityV2::class.java)
                        // Opens the author's home page, passing the item's selfMediaInfoMeta as
                        // the only extra.
                        intent.putExtra("selfMediaInfoMeta", mAdapter!!.data[position].selfMediaInfoMeta)
                        startActivity(intent)
                    }
                    R.id.recyclerview_image -> {
                        startDongTaiDetail(position)
                    }
                    // Vertical videos open the full-screen video activity; any other video opens
                    // the normal detail page.
                    R.id.dongtai_videoview -> {
                        if (mAdapter!!.data[position].isVerticalVideo) {
                            startTikTokVideoList(position)
                        } else {
                            startDongTaiDetail(position)
                        }

                    }
                    R.id.iv_play -> {
                        // Tapping play on the row that is already playing does nothing, so
                        // playback does not restart.
                        if (videoListPlayerUtil != null && videoListPlayerUtil!!.mCurPos == position) return@setOnItemChildClickListener
                        if (videoListPlayerUtil != null) {
                            videoListPlayerUtil!!.startPlay(position)
                        }
                    }

                    R.id.layout_share -> {
                        // Copies the tapped item into shareArticleItem before the popup opens. The
                        // grid listener set in initShare reads this field later, so the most
                        // recently tapped item is the one shared. An empty title falls back to the
                        // post content.
                        shareArticleItem = ArticleItem()
                        shareArticleItem!!.id = mAdapter!!.data[position].id
                        shareArticleItem!!.localShareType = 2
                        shareArticleItem!!.title =
                            if (TextUtils.isEmpty(mAdapter!!.data[position].title)) mAdapter!!.data[position].content else mAdapter!!.data[position].title
                        shareArticleItem!!.logo = mAdapter!!.data[position].logo
                        shareArticleItem!!.url = mAdapter!!.data[position].shareUrl
                        if (sharePopGridWindow != null) {
                            sharePopGridWindow!!.show(activity as Activity?)
                        }
                    }
                    R.id.layout_comment -> {
                        startDongTaiDetail(position, isScrollToComment = true)
                    }
                    // Needs a logged-in user; otherwise the login flow starts and nothing is sent.
                    // While isPraiseing is true, further taps are ignored until one of the
                    // presenter callbacks clears it.
                    R.id.layout_like -> {
                        val userInfo = UserInfo.getUserInfo(context)
                        if (userInfo.isLogin) {
                            if (!isPraiseing) {
                                // Snapshot of the item's like state before the request.
                                // updateLikesSuccess uses its isSupport value to tell whether the
                                // request was an add or a cancel.
                                mPraiseArticleItem = ArticleItem()
                                mPraiseArticleItem!!.id = mAdapter!!.data[position].id
                                mPraiseArticleItem!!.title =
                                    mAdapter!!.data[position].title
                                mPraiseArticleItem!!.isSupport =
                                    mAdapter!!.data[position].praiseFlag
                                mPraiseArticleItem!!.supportCount =
                                    (mAdapter!!.data[position].praiseCount)
                                mPraiseArticleItem!!.commentCount =
                                    (mAdapter!!.data[position].commentCount)
                                //点赞
                                if (mAdapter!!.data[position].praiseFlag == 1) {
                                    if (newsLikePresenter != null && newsLikePresenter!!.addLikeDataInvoke != null) {
                                        newsLikePresenter!!.addLikeDataInvoke.cancelNewsLike(
                                            mAdapter!!.data[position].id,
                                            userInfo.userid,
                                            mDianZanType
                                        )
                                    }
                                } else {
                                    if (newsLikePresenter != null && newsLikePresenter!!.addLikeDataInvoke != null) {
                                        newsLikePresenter!!.addLikeDataInvoke.addNewsLike(
                                            context,
                                            mPraiseArticleItem,
                                            userInfo.userid,
                                            mDianZanType
                                        )
                                    }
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


    }

    /**
     * Sends the whole bean as "tieZiBean". The comment button passes isScrollToComment true; every
     * other entry point uses the default false.
     */
    private fun startDongTaiDetail(position: Int, isScrollToComment: Boolean = false) {
        val intent = Intent()
        intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
        intent.putExtra("tieZiBean", mAdapter!!.data[position])
        intent.putExtra("fromType", mFromType)
        intent.putExtra("isScrollToComment", isScrollToComment)
        startActivity(intent)
    }

    /**
     * Checks isVerticalVideo again, so a call for a non-vertical item starts nothing.
     */
    private fun startTikTokVideoList(position: Int) {
        if (mAdapter!!.data[position].isVerticalVideo) {
            val intent = Intent()
            intent.setClass(requireContext(), DongTaiDetailVideoActivity::class.java)
            intent.putExtra("isShowMore", false)
            intent.putExtra("tieZiBean", mAdapter!!.data[position])
            intent.putExtra("fromType", mFromType)
            startActivity(intent)
        }
    }

    var shareArticleItem: ArticleItem? = null
    var sharePopGridWindow: SharePopGridWindow? = null
    var shareGridDataUtil: ShareGridDataUtil? = null
    /**
     * SBShareUtils supplies the share targets. Its base grid data is built and then handed to the
     * popup's adapter. Grid taps are dropped while no item has been chosen for sharing, and an
     * empty CatalogItem is passed with each share.
     */
    fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = SharePopGridWindow(activity as Context?)
        sharePopGridWindow!!.setShareGirdListener { parent, view, position, id ->
            if (shareArticleItem != null) ShareGridClickUtil.ShareGridClickHandle(
                shareGridDataUtil,
                position,
                shareArticleItem,
                CatalogItem(),
                activity as Activity?,
                null
            )
        }
        shareGridDataUtil?.initBaseShareGridData(activity as Context?)
        sharePopGridWindow!!.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }

    var newsLikePresenter: NewsLikePresenter? = null
    var mPraiseArticleItem: ArticleItem? = null
    private var isPraiseing = false
    /**
     * Either sort button stores the new order field and reloads from page 1. Any other checked id
     * changes nothing.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        ClickUtils.delayClickable(group)
        if (checkedId == R.id.rbtn_zuire) {
            mOrderField = "hitCount"
            onRefresh()
        } else if (checkedId == R.id.rbtn_zuixin) {
            mOrderField = "publishDate"
            onRefresh()
        }
    }

    /**
     * Always stores the keyword. It reloads only while the fragment is attached; otherwise the
     * stored value is used by the next load.
     */
    override fun updateKeyword(keyword: String?) {
        keyWord = keyword;
        if (isAdded) {
            onRefresh();
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Starts again from page 1. The response then clears the list instead of appending to it.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getHuaTiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * Asks for the next page. If that request fails, onFailure steps the counter back.
     */
    private fun onLoadMore() {
        mPageIndex++
        getHuaTiList()
    }

    /**
     * The first load happens here only if this tab has already been chosen (hadChoosed). The
     * player is resumed on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded && hadChoosed && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
        if (videoListPlayerUtil != null) videoListPlayerUtil!!.onResume()
    }

    /**
     * Loads the first page when the tab is chosen, unless onResume already did. The player is
     * resumed only once a first load has been started.
     */
    override fun choosed() {
        super.choosed()
        if (activity != null && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
        if (!isFirstLoadingData && videoListPlayerUtil != null) videoListPlayerUtil!!.onResume()
    }

    /**
     * Pauses video only after the first load has started, matching the resume condition in
     * choosed.
     */
    override fun unChosoed() {
        super.unChosoed()
        if (!isFirstLoadingData && videoListPlayerUtil != null) videoListPlayerUtil!!.onPause()
    }


    /**
     * Example body for page 2, sorted by publishDate: keyWords, cmsAppId, orderField
     * "publishDate", orderDirection "desc", pageNumber 2 and pageSize 10. With a null keyWord,
     * Android's JSONObject.put drops the "keyWords" name from the body.
     */
    fun getHuaTiList() {
        val json = JSONObject()
        json.put("keyWords", keyWord)
        json.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
        json.put(
            "orderField", mOrderField
        ) //hitCount最热; publishDate最新发布
        json.put("orderDirection", "desc")
        json.put("pageNumber", mPageIndex)
        json.put("pageSize", PAGE_SIZE)
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"), json.toString()
        )
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getAllDongTaiList(
            requestBody, getString(R.string.tenantid)
        )
            .enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<DongTaiBean>>,
                    response: Response<BaseDataListBean<DongTaiBean>>
                ) {
                    // The response can arrive after the screen has left. These checks stop view
                    // lookups once the activity is gone or finishing.
                    if (activity == null) return
                    if (activity!!.isFinishing) return
                    val responseBean = response.body()
                    // Ends whichever indicator started the request: refresh for page 1, load-more
                    // otherwise. Page 1 also empties the list before the new records are added.
                    if (mPageIndex == 1) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh()
                        mDataList.clear()
                        mAdapter?.replaceData(mDataList)
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                    }
                    if (mPageIndex == 1) {
                        // The player helper gets the page's records, or null, even when isSuccess
                        // is false, so its data follows the response and not the adapter's append
                        // rule.
                        if (videoListPlayerUtil != null) videoListPlayerUtil!!.setData(
                            if (responseBean != null && responseBean.data != null) responseBean.data.pageRecords else null
                        )
                    } else {
                        if (videoListPlayerUtil != null) videoListPlayerUtil!!.addData(
                            if (responseBean != null && responseBean.data != null) responseBean.data.pageRecords else null
                        )
                    }
                    // Defaults to false, so a failed or empty body marks the list as having no
                    // more data.
                    var isLoadMoreNext = false
                    if (responseBean != null && responseBean.isSuccess && responseBean.data != null) {
                        isLoadMoreNext = responseBean.data.isHasNextPage
                        if (responseBean.data.pageRecords != null && responseBean.data.pageRecords.size > 0) mAdapter?.addData(
                            responseBean.data.pageRecords
                        )
                    }
                    // The empty-state view is decided only on page 1. An empty later page leaves
                    // the existing rows and state view as they are.
                    if (mPageIndex == 1) {
                        if (mAdapter?.data != null && mAdapter?.data!!.size != 0) closeStateView() else showStateView(
                            TYPE_NO_CONTENT,
                            false
                        )
                    }
                    if (isLoadMoreNext) {
                        // Re-enables load-more and clears the no-more-data flag. A refresh after a
                        // fully loaded list needs this, or the footer would stay in its finished
                        // state.
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableLoadMore(true)
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .setNoMoreData(false)
                    } else {
                        // No more pages: no more data is marked, so load-more stops asking.
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableFooterFollowWhenNoMoreData(true)
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                    }
                }

                // On page 1, an empty list shows the network-error state, while existing rows stay
                // visible and the state view closes. On a later page, the counter steps back so
                // the next load-more asks for the same page again; for example, a failed page 3
                // leaves the counter at 2.
                override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                    if (activity == null) return
                    if (activity!!.isFinishing) return
                    if (mPageIndex == 1) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh()
                        if (mAdapter?.data == null || mAdapter!!.data!!.size == 0) {
                            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                            t.printStackTrace()
                        } else if (mAdapter?.data != null && mAdapter!!.data.size != 0) closeStateView() else showStateView(
                            TYPE_NO_CONTENT,
                            false
                        )
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                        if (mPageIndex > 1) mPageIndex--
                    }
                }
            })


    }

    /**
     * EventBus handler run on the main thread. It copies supportCount into praiseCount for every
     * matching item and redraws each one through setData. praiseFlag is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePraiseCount(data: ArticleItem) {
        if (activity == null) return
        if (requireActivity().isFinishing) return
        if (mAdapter == null || mAdapter!!.data == null) return
        for (i in mAdapter!!.data.indices) {
            val item = mAdapter!!.data[i]
            if (item.id == data.id) {
                item.praiseCount = (data.supportCount)
                if (mAdapter != null) mAdapter!!.setData(i, item)
            }
        }
    }

    /** 监听登录状态变化的事件 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity == null) return
        if (requireActivity().isFinishing) return
        if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
            onRefresh()
        }
    }


    /**
     * Removes both LiveEventBus observers and releases the video player along with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get(
            "SPIDER_QUANZI_DONG_TAI_SHARE",
            SpiderDongTaiShare::class.java
        ).removeObserver(
            dongtaiShare
        );
        LiveEventBus.get(
            "SPIDER_QUANZI_DONG_TAI_PRAISE",
            SpiderDongTaiPraise::class.java
        ).removeObserver(
            dongtaiPraise
        );
        if (videoListPlayerUtil != null) videoListPlayerUtil!!.onDestroy()
    }

    /**
     * This callback only clears the busy flag, so another like tap is accepted.
     */
    override fun updateLikesNum(likesNum: Int) {
        if (activity == null) return
        if (requireActivity().isFinishing) return
        isPraiseing = false
    }

    /**
     * The direction comes from the snapshot. If isSupport was not 1, this was an add, and it
     * counts only when data.state is true; otherwise it is reported through updateLikesFault. If
     * isSupport was 1, this was a cancel, and the count drops by one with a floor of 0. Examples:
     * 5 not liked with state true gives 6 liked; 0 liked gives 0 unliked. The result is posted on
     * the praise key, and dongtaiPraise, which is also subscribed here, redraws the rows.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (activity == null) return
        if (requireActivity().isFinishing) return
        isPraiseing = false
        if (mPraiseArticleItem != null) {
            try {
                var supportCount = mPraiseArticleItem!!.supportCount
                if (mPraiseArticleItem!!.isSupport != 1) {
                    if (data != null && data.state) {
                        supportCount += 1
                        mPraiseArticleItem!!.isSupport = 1
                    } else {
                        updateLikesFault(null)
                        return
                    }
                } else {
                    if (mPraiseArticleItem!!.isSupport == 1) {
                        supportCount -= 1
                        if (supportCount <= 0) {
                            supportCount = 0
                        }
                        mPraiseArticleItem!!.isSupport = 0
                    } else {
                        updateLikesFault(null)
                        return
                    }
                }
                mPraiseArticleItem!!.supportCount = supportCount
                LiveEventBus.get<SpiderDongTaiPraise>("SPIDER_QUANZI_DONG_TAI_PRAISE")
                    .post(
                        SpiderDongTaiPraise(
                            mPraiseArticleItem!!.id,
                            mPraiseArticleItem!!.isSupport,
                            mPraiseArticleItem!!.supportCount
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the like-failure toast and clears the busy flag. updateLikesSuccess also calls it when
     * an add is rejected.
     */
    override fun updateLikesFault(s: Any?) {
        if (activity == null) return
        if (requireActivity().isFinishing) return
        toast(requireContext(), getString(com.fenralia.app.newsmodule.R.string.dianzan_fail))
        isPraiseing = false
    }

    companion object {
        /**
         * Stores keyWord and type under the keys that initArgs reads back. type defaults to null.
         */
        fun newInstance(keyWord: String?, type: String? = null): SearchDongTaiFragment {
            val fragment = SearchDongTaiFragment()
            val args = Bundle()
            args.putString("keyWord", keyWord)
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
