/*
 * Shows, pages and refreshes the comments of one ArticleItem, taken from the arguments under
 * "data", in a full-screen bottom sheet, and opens a CommentPopupWindow so the user can post or
 * reply. onCreateView binds the views, then initOther builds the adapter, the popup and the
 * CommentListCallBack/CommentListDataInvoker pair before requesting page 1. The shared page
 * counter drives each request and also tells CommentListCallBack whether to replace the adapter
 * rows (page 1) or append to them. A successful submit, an OnCommentUpdate event or a tap on the
 * empty area all go through onRefresh, which resets page to 1. showStateView switches an overlay
 * between loading, empty and network-error looks, preferring a configured image URL over a bundled
 * drawable.
 */
package com.fenralia.app.quanzi

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.project.shanshipin.bean.OnCommentUpdate
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.OtherConfigUtil
import com.fenralia.app.model.utils.PlaceHolderImageUtilsKt
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.adaptor.comment.x.MoreReplyItem
import com.fenralia.app.newsmodule.datacollect.IButtonClickComment
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.quanzi.adapter.DongTaiDetailCommentAdapter
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.BaseFullBottomSheetFragment

import java.util.ArrayList

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class DongTaiDetailFullBottomSheetCommentFragment : BaseFullBottomSheetFragment(), OnRefreshListener,
    OnLoadMoreListener, IButtonClickComment, CommentReplyListener, View.OnClickListener {
    private lateinit var mRootView: View
    private lateinit var mRecyclerView: RecyclerView
    lateinit var commentPop: CommentPopupWindow
    private var articleItem: ArticleItem? = null
    var commentListCallBackDongTaiDetail: CommentListCallBack? = null
    private var emptyTipsText: TextView? = null
    /**
     * One-based page number: initOther and onRefresh reset it to 1, onLoadMore raises it, and
     * CommentListCallBack.success reads it to choose between replacing and appending rows.
     */
    private var page = 1
    private var commentListInvoker: CommentListDataInvoker? = null
    private var mEmptyContent: View? = null
    var loadingLayout: RelativeLayout? = null
    protected var loadingImage: ImageView? = null
    lateinit var mCommentAdapter: DongTaiDetailCommentAdapter
    private lateinit var mRefreshLayout: XSmartRefreshLayout

    private var loadingView: View? = null
    private var mShareViewHolder: ShareViewHolder? = null
    /**
     * The same value goes to the adapter, the popup and every getCommentList request, so all three
     * must stay in step.
     */
    private var type = 13
    protected var loadingProgress: ProgressBar? = null
    private lateinit var tv_title: TextView

    private lateinit var iv_close: ImageView
    private lateinit var view_top_control: View
    private lateinit var tv_say: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_dongtai_detail_fullbottomsheet_comment, container, false)
        initView()
        initOther()
        return mRootView
    }

    private fun initView() {
        // The guard avoids a second registration, which EventBus rejects with an exception;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        view_top_control = Utility.findViewById(mRootView, R.id.view_top_control)
        tv_title = Utility.findViewById(mRootView, R.id.tv_title)
        iv_close = Utility.findViewById(mRootView, R.id.iv_close)
        mRefreshLayout = Utility.findViewById(mRootView, R.id.mRefreshLayout)
        mRecyclerView = Utility.findViewById(mRootView, R.id.mRecyclerView)
        // This lookup may yield null, in which case initStateView falls back to
        // R.id.loadingLayout.
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        emptyTipsText = Utility.findViewById(mRootView, R.id.emptyTipsText)
        mEmptyContent = Utility.findViewById(mRootView, R.id.mEmptyContent)

        view_yline_bottom = Utility.findViewById(mRootView, R.id.view_yline_bottom)

        tv_say = Utility.findViewById(mRootView, R.id.tv_say)
        initStateView()
    }

    private fun initOther() {
        // The article must be read before initCommentList and initCommentPop, because both hand it
        // on; with no arguments it stays null, getNewsComment sends nothing, and the loading
        // overlay stays up.
        if (arguments != null) articleItem = requireArguments().getParcelable<ArticleItem>("data")
        initCommentList()
        initCommentPop()
        mEmptyContent?.setOnClickListener(this)
        tv_say.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        // The callback has to exist first, since the invoker takes it at construction and reports
        // every result to it.
        commentListCallBackDongTaiDetail = CommentListCallBack()
        commentListInvoker = CommentListDataInvoker(commentListCallBackDongTaiDetail)
        page = 1
        emptyTipsText?.text = ""
        //加载数据
        showStateView("loading", false)
        getNewsComment()
    }

    private fun initCommentList() {
        mRefreshLayout.setOnLoadMoreListener(this)
        mRefreshLayout.setOnRefreshListener(this)
        // Content is disabled while a refresh or load-more runs, so rows cannot be tapped while
        // the list is about to be replaced or extended.
        mRefreshLayout.setDisableContentWhenRefresh(true)
        mRefreshLayout.setDisableContentWhenLoading(true)
        mRecyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        mCommentAdapter = DongTaiDetailCommentAdapter(requireActivity())
        mCommentAdapter.isShareVisible = false
        mCommentAdapter.setType(type)
        mCommentAdapter.setCommentReplyListener(this)
        mCommentAdapter.setMShareUrl(articleItem?.url)
        mCommentAdapter.setNewsTitle(articleItem?.title)
        // The share holder is built from the root view and passed to the adapter even though the
        // adapter's share row is turned off just above.
        mShareViewHolder = ShareViewHolder(mRootView)
        mCommentAdapter.setMShareViewHolder(mShareViewHolder)
        mRecyclerView.setAdapter(mCommentAdapter)
    }

    private fun initCommentPop() {
        commentPop = CommentPopupWindow(activity)
        commentPop.setOnCommentListener { content, userName, userId -> collectComment(content, userName.toString(), userId.toString()) }
        commentPop.type = type
        commentPop.isSpider = false
        // The token comes from the arguments and is null when the caller did not supply one.
        commentPop.access_token=arguments?.getString("access_token",null)
        commentPop.setAnonymousView()
        commentPop.articleItem = articleItem
        CommentPopFactroy.articleItem = articleItem
        commentPop.commentListener =
            object : CommentPopupWindow.SubmitCommentListener {
                // After a successful submit, the input is closed and page 1 is reloaded so the new
                // comment shows in the list.
                override fun success() {
                    hideInputComment()
                    this@DongTaiDetailFullBottomSheetCommentFragment.onRefresh(mRefreshLayout)
                }

                override fun failed() {
                }
            }
        // However the popup is closed, the "say" prompt is made visible again.
        commentPop.setOnDismissListener {
            //设置收起键盘
            hideInputComment()
        }
    }

    protected fun hideInputComment() {
        tv_say.setVisibility(View.VISIBLE)
        commentPop.dismiss()
    }

    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        when (v?.id) {
            R.id.mEmptyContent -> onRefresh(mRefreshLayout)
            R.id.tv_say -> {
                // Users who are not logged in are sent to login; logged-in users who are muted get
                // a toast instead of the popup.
                if (!UserInfo.isLogin(requireContext())) {
                    LoginUtils.invokeLogin(requireContext())
                } else {
                    if (OtherConfigUtil.isMuteUser(requireContext())) ToastUtil.show(requireContext(), "禁言中")
                    else{
                        // isReply false makes the popup post a top-level comment rather than a
                        // reply to a chosen item.
                        commentPop.isReply = false
                        commentPop.show(mRootView)
                    }

                }
            }
            R.id.mLoadingView -> {
                if ("loading" != currentState) {
                    showStateView("loading", false)
                    onRefresh(mRefreshLayout)
                }
            }
            R.id.iv_close -> {
                // dismiss() commits a fragment transaction, and doing that after the state is
                // saved throws, so the close button only acts while the sheet is resumed.
                if(isResumed)
                    dismiss()
            }
        }
    }

    /**
     * Requests the current page for this article with the logged-in user's id; the result arrives
     * later in CommentListCallBack.success or fault.
     */
    open fun getNewsComment() {

        if (articleItem != null) {
            val userInfo =
                UserInfo.getUserInfo(context)
            commentListInvoker?.getCommentList(
                type,
                articleItem!!.id.toString(), page, userInfo.userid
            )
        }
    }

    /**
     * Runs on the main thread and reloads from page 1 whenever any OnCommentUpdate is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(commentUpdate: OnCommentUpdate) {
        onRefresh(mRefreshLayout)
    }

    /**
     * Unregisters from EventBus, releases the invoker and tears down the popup, so callbacks and
     * the popup window do not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        commentListInvoker?.destory()
        commentPop.dismiss()
        commentPop.destory()
    }

    override fun collectComment(
        content: String,
        beReplayUserName: String,
        beReplayUserId: String
    ) {
        if (activity != null) {
            val userInfo = UserInfo.getUserInfo(activity)
            if (!userInfo.isLogin) {
            }
        }
    }

    /**
     * The page is raised before the request, so success sees a page above 1 and appends the rows.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        emptyTipsText?.text = ""
        getNewsComment()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Log.e("AAAAAAA", "onLoadMore")
        page = 1
        emptyTipsText?.text = ""
        getNewsComment()
    }

    /**
     * Sets the popup to reply mode and binds the top-level comment that the reply targets.
     */
    override fun onCommentReply(item: NewsCommentItem) {
        if (OtherConfigUtil.isMuteUser(requireContext())) ToastUtil.show(requireContext(), "禁言中")
        else {
            commentPop.isReply = true
            commentPop.setReplyData(item)
            commentPop.show(mRootView)
        }
    }

    /**
     * Same as the overload above, but the reply targets an existing reply row.
     */
    override fun onCommentReply(item: ReplyCommentItem) {
        if (OtherConfigUtil.isMuteUser(requireContext())) ToastUtil.show(requireContext(), "禁言中")
        else {
            commentPop.isReply = true
            commentPop.setReplyData(item)
            commentPop.show(mRootView)
        }
    }

    /**
     * The article is saved under the same "data" key that initOther reads from the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("data", articleItem)
        super.onSaveInstanceState(outState)
    }

    /**
     * Inner class so that it can read page and update the adapter, refresh layout and overlay of
     * the fragment.
     */
    inner class CommentListCallBack : DataInvokeCallBack<CommentListDataReciver> {
        override fun success(data: CommentListDataReciver) {
            // Page 1 comes from the initial load or a refresh, so the refresh spinner and the
            // overlay are cleared; other pages only end the load-more footer.
            if (page == 1) {
                mRefreshLayout.finishRefresh()
                loadingView?.visibility = View.GONE
            } else {
                mRefreshLayout.finishLoadMore()
            }
            // The server's more flag decides whether another page can be requested; the empty
            // check below may turn this off again.
            mRefreshLayout.setEnableLoadMore(data.more)
            if (data.state && null != data.commentList) {
               // The title is only updated when this page has comments, so an empty later page
               // keeps the earlier total.
               if(!data.commentList.isEmpty()){
                   tv_title.text = "全部评论(" + data.total + ")"
               }
                if (page == 1) {
                    // A first-page result replaces all rows, which drops stale rows after a
                    // refresh.
                    mCommentAdapter.getDataList().clear()
                    val list = buildListDate(data.commentList)
                    if (list != null) {
                        mCommentAdapter.getDataList().addAll(list)
                    }
                    mCommentAdapter.notifyDataSetChanged()
                } else {
                    val list = buildListDate(data.commentList)
                    if (list != null) {
                        mCommentAdapter.getDataList().addAll(list)
                        // The insert range starts at the old size: with 10 rows and 5 new ones,
                        // the size becomes 15 and the range is start 10, count 5.
                        mCommentAdapter.notifyItemRangeInserted(
                            mCommentAdapter.getDataList().size - list.size, list.size
                        )
                    }
                }
                // If there are still no rows after the merge, the empty overlay is shown and
                // load-more is disabled, overriding the more flag.
                if (mCommentAdapter.getDataList().size <= 0) {
                    emptyTipsText?.setText(R.string.empty_comment)
                    showStateView("noContent", false)
                    mRefreshLayout.setEnableLoadMore(false)
                }
            } else {
                // A failed state or a null list only shows the empty overlay when nothing is
                // listed yet; rows that are already shown are kept.
                if (mCommentAdapter.getDataList().size == 0) {
                    tv_title.text = "全部评论(0)"
                    fault(null)
                }
            }
        }

        /**
         * A null argument means no content and shows the empty look; any other value shows the
         * network look along with its toast. Both spinners are stopped and load-more is disabled.
         */
        override fun fault(data: Any?) {
            loadingView?.visibility = View.VISIBLE
            if (data == null) {
                showStateView("noContent", false)
            } else {
                showStateView("network", false)
            }
            emptyTipsText?.setText(R.string.empty_comment)
            mRefreshLayout.finishLoadMore()
            mRefreshLayout.finishRefresh()
            mRefreshLayout.setEnableLoadMore(false)
        }

        /**
         * Flattens each comment into one list: the parent, then up to 1000 of its replies tagged
         * with the parent's comment id, then a MoreReplyItem holding the full reply count. For
         * example, a parent with 3 replies yields 5 entries (parent, r0, r1, r2, MoreReplyItem(3,
         * parent)), and a parent with null or empty replies yields only itself.
         */
        private fun buildListDate(commentList: List<NewsCommentItem>?): List<Any>? {
            if (commentList != null) {
                val list: MutableList<Any> =
                    ArrayList()
                for (parentCommentItem in commentList) {
                    val replays = parentCommentItem.replays
                    if (replays != null) {
                        parentCommentItem.replayCount = replays.size
                    }
                    list.add(parentCommentItem)
                    val replays1 = parentCommentItem.replays
                    if (replays1 != null) {
                        if (replays1.size > 0) {
                            for (i in 0 until min(
                                replays1.size,
                                1000
                            )) {
                                val r = replays1[i]
                                r.parentCid = parentCommentItem.commentid
                                list.add(r)
                            }
                            list.add(MoreReplyItem(replays1.size, parentCommentItem))
                        }
                    }
                }
                return list
            }
            return null
        }
    }

    protected var view_yline_bottom: View? = null
    /**
     * Holds the last type passed to showStateView; the image-load failure handler reads it when it
     * runs later.
     */
    protected var currentState: String = "loading"
    /**
     * Each view is looked up only while it is still missing, so repeated calls from showStateView
     * cost little.
     */
    protected open fun initStateView() {
        if (loadingView == null) loadingView = mRootView.findViewById(R.id.loadingLayout)
        if (loadingImage == null || loadingProgress == null) {
            val lv = loadingView
            if (lv != null) {
                loadingImage = lv.findViewById(R.id.image_loading)
                loadingProgress = lv.findViewById(R.id.progressBar)
            }
        }
    }

    /**
     * Does nothing when the fragment has no context or there is no overlay view; otherwise it
     * records type in currentState before any asynchronous image load starts.
     */
    protected open fun showStateView(type: String, forceDefault: Boolean) {
        val context: Context? = context
        val loadingView = loadingView
        if (loadingView != null && context != null) {
            currentState = type
            loadingView.visibility = View.VISIBLE
            initStateView()
            val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
            var url: String?
            var drawableId: Int

            // Any unknown type is drawn like "noContent"; only "network" also shows a toast.
            when (type) {
                "loading" -> {
                    url = appServerConfigInfo.loading
                    drawableId = R.drawable.lib_custom_progress_dialog
                    loadingImage?.visibility = View.GONE
                    loadingProgress?.visibility = View.VISIBLE
                }
                "network" -> {
                    loadingImage?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.GONE
                    url = appServerConfigInfo.network
                    drawableId = R.drawable.net_not_give_force
                    Toast.makeText(context, R.string.net_not_give_force, Toast.LENGTH_SHORT).show()
                }
                "noContent" -> {
                    url = appServerConfigInfo.noContent
                    drawableId = R.drawable.no_content
                    loadingImage?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.GONE
                }
                else -> {
                    url = appServerConfigInfo.noContent
                    drawableId = R.drawable.no_content
                    loadingImage?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.GONE
                }
            }
            // The bundled drawable is kept as the fallback whenever no remote image can be shown.
            val drawable = ContextCompat.getDrawable(context, drawableId)
            // forceDefault shows the bundled drawable directly and skips any URL lookup.
            if (forceDefault) {
                loadingImage?.setImageDrawable(drawable)
                return
            }
            // The image source is chosen in order: the URL from the server config, then the
            // placeholder path for this type, then the bundled drawable.
            if (TextUtils.isEmpty(url))
                url =
                    PlaceHolderImageUtilsKt.getPlaceholderPath(context, type)

            if (!TextUtils.isEmpty(url)) {
                loadingImage?.visibility = View.VISIBLE
                loadingProgress?.visibility = View.GONE
                // The load is asynchronous. On failure, the handler checks the state current at
                // that moment: for "loading" it shows the progress bar, otherwise it shows the
                // bundled drawable.
                GlideUtils.loadUrl(url, context, object : GlideUtils.GlideLoadListener {
                    override fun success() {
                    }

                    override fun success(resource: Drawable) {
                        loadingImage?.setImageDrawable(resource)
                    }

                    override fun failed() {
                        if ("loading" == currentState) {
                            loadingProgress?.visibility = View.VISIBLE
                            loadingImage?.visibility = View.GONE
                        } else {
                            loadingProgress?.visibility = View.GONE
                            loadingImage?.visibility = View.VISIBLE
                            loadingImage?.setImageDrawable(drawable)
                        }
                    }

                })
            } else {
                loadingProgress?.visibility = View.GONE
                loadingImage?.visibility = View.VISIBLE
                loadingImage?.setImageDrawable(drawable)
            }
        }
    }

}
