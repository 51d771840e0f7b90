/*
 * Shows the paged comment list for one article in a pull-to-refresh RecyclerView and lets the user
 * post comments or replies through a popup. initView reads the arguments, wires the views, the
 * adapter and the CommentPopupWindow, and registers with EventBus. initOther then creates the
 * CommentListDataInvoker with CommentListCallBack and loads page 1. Refresh resets the shared page
 * counter to 1 and load-more raises it; the callback either replaces or appends flattened rows
 * (comment, its replies, a "more" row) in the adapter. A successful post, taps on the loading or
 * empty view, and OnCommentUpdate events all lead back to a page-1 reload.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.torvarex.project.shanshipin.bean.OnCommentUpdate
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.interfaces.ICommentObj
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.OtherConfigUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.adaptor.comment.x.MoreReplyItem
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.newsmodule.datacollect.IButtonClickComment
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.quanzi.adapter.DongTaiDetailCommentAdapter
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 动态详情评论列表
 */
open class DongTaiDetailCommentFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener,
    IButtonClickComment, CommentReplyListener, View.OnClickListener {

    private var componentItem: ComponentItem? = null
    private var hideCommentIco = false
    private var articleItem: ArticleItem? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    lateinit var adapter: DongTaiDetailCommentAdapter
    var mEmptyContent: View? = null
    private var emptyTipsText: TextView? = null
    private var mShareViewHolder: ShareViewHolder? = null

    /**
     * Default comment type sent to the list request and the popup; getBundleData replaces it when
     * the arguments carry "commentType".
     */
    private var type = 13
    /**
     * Stays -1 unless setAdapter finds a componentItem, in which case it copies that item's widget
     * value.
     */
    private var componentWidget = -1

    private var lemesaylinly: View? = null
    private var commentIco: ImageView? = null
    private var isSpider = false
    override fun getLayoutResID(): Int {
        return R.layout.fragment_dongtai_detail_comment_x
    }

    /**
     * Open hook that pushes spider, type and widget settings into the adapter; it needs adapter to
     * be assigned first, so setRecyclerView calls it only after creating the adapter.
     */
    open fun setAdapter() {
        adapter.setSpider(isSpider)
        adapter.setType(type)
        if (componentItem != null) {
            componentWidget = componentItem!!.widget
            adapter.setComponentWidget(componentItem!!.widget)
        }
    }

    /**
     * One-based page of the comment list; onRefresh resets it to 1, onLoadMore increments it, and
     * CommentListCallBack.fault decrements it.
     */
    private var page = 1

    /**
     * Reads the launch arguments; the "data" and "HIDE_COMMENT_ICO" keys match what
     * onSaveInstanceState writes.
     */
    private fun getBundleData() {
        articleItem = fragmentArguments.getParcelable("data")
        componentItem = fragmentArguments.getParcelable("componentItem")
        hideCommentIco = fragmentArguments.getBoolean("HIDE_COMMENT_ICO", false)
        type = fragmentArguments.getInt("commentType", type)
    }

    private fun findView() {
        mRefreshLayout = Utility.findViewById(mRootView, R.id.mRefreshLayout)
        mRecyclerView = Utility.findViewById(mRootView, R.id.mRecyclerView)
        emptyTipsText = Utility.findViewById(mRootView, R.id.emptyTipsText)
        mEmptyContent = Utility.findViewById(mRootView, R.id.mEmptyContent)
        lemesaylinly = Utility.findViewById(mRootView, R.id.lemesaylinly)
        commentIco = Utility.findViewById(mRootView, R.id.letmeSaybtn)
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
    }


    /**
     * Registers this fragment as both refresh and load-more listener and builds the adapter with
     * share disabled and this fragment as the reply listener.
     */
    private fun setRecyclerView() {
        mRefreshLayout?.setOnLoadMoreListener(this)
        mRefreshLayout?.setOnRefreshListener(this)
        // Blocks touches on the list while a refresh or load-more is running.
        mRefreshLayout?.setDisableContentWhenRefresh(true)
        mRefreshLayout?.setDisableContentWhenLoading(true)
        mRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        adapter = DongTaiDetailCommentAdapter(requireContext())
        adapter.setShareVisible(false)
        adapter.setType(type)

        adapter.setCommentReplyListener(this)
        adapter.setMShareUrl(articleItem?.url)
        adapter.setNewsTitle(articleItem?.title)
        mShareViewHolder = ShareViewHolder(mRootView)
        adapter.setMShareViewHolder(mShareViewHolder)
        mRecyclerView?.adapter = adapter
        setAdapter()
    }

    /**
     * Dispatches clicks by view id: the comment button opens XCommentActivity, the loading and
     * empty views retry page 1, and the input bar opens the popup for a new top-level comment.
     */
    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        val i = v?.id
        if (i == R.id.letmeSaybtn) {
            gotoCommentActivity()
        } else if (i == R.id.mLoadingView) {
            // Ignores taps while the loading state is already shown, so repeated taps don't start
            // extra requests.
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                mRefreshLayout?.let { onRefresh(it) }
            }
        } else if (i == R.id.mEmptyContent) {
            if (mRefreshLayout != null) {
                onRefresh(mRefreshLayout!!)
            }

        } else if (i == R.id.lemesaylinly) {
            // Muted users get a toast and the popup is not opened.
            if (OtherConfigUtil.isMuteUser(v!!.context)) {
                ToastUtil.show(v.context, "禁言中")
                return
            }
            commentPop.isReply = false
            commentPop.show(activity?.window?.decorView)
        }
    }

    /**
     * Assigned in initView; onClick, the reply handlers and onDestroy all use it, so they depend
     * on initView having run.
     */
    lateinit var commentPop: CommentPopupWindow
    /**
     * Order matters: arguments are read before the adapter is built because setRecyclerView uses
     * articleItem and type, and findView must run before the listeners are attached to the views
     * it looks up.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        getBundleData()
        findView()
        setRecyclerView()
        commentIco?.visibility = if (hideCommentIco) View.GONE else View.VISIBLE
        commentIco?.setOnClickListener(this)
        loadingView?.setOnClickListener(this)
        mEmptyContent?.setOnClickListener(this)
        lemesaylinly?.setOnClickListener(this)
        commentPop = CommentPopupWindow(activity)

        commentPop.setOnCommentListener { content, beReplayUserName, beReplayUserId ->
            collectComment(
                content,
                beReplayUserName.toString(),
                beReplayUserId.toString()
            )
        }
        // Copies the fragment's settings into the popup so its submissions carry the same comment
        // type, spider flag and access token.
        commentPop.type = type
        commentPop.isSpider = isSpider
        commentPop.access_token = fragmentArguments.getString("access_token", null)
        commentPop.setAnonymousView()
        initStateView()
        commentPop.articleItem = articleItem as ICommentObj?
        CommentPopFactroy.articleItem = articleItem
        commentPop.commentListener = object : CommentPopupWindow.SubmitCommentListener {
            // After a successful post the popup is closed and page 1 is reloaded so the new
            // comment appears.
            override fun success() {
                hideInputComment()
                if (mRefreshLayout != null) {
                    onRefresh(mRefreshLayout!!)
                }
            }

            override fun failed() {}
        }
        commentPop.setOnDismissListener { hideInputComment() }
        setMicroLiveNeeds()
    }

    /**
     * Runs the first page-1 load once the invoker has been created with this fragment's callback.
     */
    override fun initOther() {
        commentListCallBack = CommentListCallBack()
        commentListInvoker = CommentListDataInvoker(commentListCallBack)
        onRefresh()
    }

    protected fun hideInputComment() {
        commentPop.dismiss()
    }

    private var commentListInvoker: CommentListDataInvoker? = null
    var commentListCallBack: CommentListCallBack? = null
    /**
     * Does nothing when the fragment is detached or no article was passed; otherwise it requests
     * the current page for the article id (as a string) along with the logged-in user's id.
     */
    open fun getNewsComment() {
        if (context == null) {
            return
        }
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(context)
            if (commentListInvoker != null) {
                commentListInvoker!!.getCommentList(
                    type,
                    articleItem?.id.toString(),
                    page,
                    userInfo.userid
                )
            }
        }
    }


    /**
     * Receives list results and updates the adapter, the refresh layout and the state views.
     */
    inner class CommentListCallBack : DataInvokeCallBack<CommentListDataReciver> {
        override fun success(data: CommentListDataReciver) {
            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
            // Load-more stays enabled only while the server reports more pages.
            mRefreshLayout?.setEnableLoadMore(data.more)
            if (data.state) {
                setMicroCommentNumbers(
                    data.total
                )
            }
            if (data.state && data.commentList != null) {
                // Page 1 replaces the whole list; later pages append their rows.
                if (page == 1) {
                    adapter.getDataList().clear()
                    val list = buildListDate(data.commentList)
                    if (list != null) {
                        adapter.getDataList().addAll(list)
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    val list = buildListDate(data.commentList)
                    if (list != null) {
                        adapter.getDataList().addAll(list)
                        // Start index is the size after the append minus the new rows: 10 rows
                        // plus 5 new gives size 15, so 5 items are inserted from position 10.
                        adapter.notifyItemRangeInserted(
                            adapter.getDataList().size - list.size,
                            list.size
                        )
                    }
                }
                // If no rows are left after the update, the empty-comment state is shown and
                // load-more is switched off.
                if (adapter.getDataList().size > 0) {
                    closeStateView()
                } else {
                    emptyTipsText?.setText(R.string.empty_comment)
                    showStateView(TYPE_NO_CONTENT, false)
                    mRefreshLayout?.setEnableLoadMore(false)
                }
            } else {
                // A failed or empty response only replaces the screen with an error state when
                // nothing is displayed yet; rows already shown stay.
                if (adapter.getDataList().size == 0) {
                    fault(null)
                }
            }
        }

        /**
         * A null argument selects the no-content state and anything else selects the network-error
         * state; both end refresh and load-more and disable further loading.
         */
        override fun fault(data: Any?) {
            // Steps the counter back so a later load-more asks for the same page again.
            page--
            if (data == null) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            }
            emptyTipsText?.setText(R.string.empty_comment)
            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.setEnableLoadMore(false)
        }


        /**
         * Flattens comments into adapter rows: a comment with two replies becomes [comment,
         * reply1, reply2, MoreReplyItem(2, comment)], while a comment whose reply list is null or
         * empty produces only itself. Returns null when the input is null.
         */
        private fun buildListDate(datas: List<NewsCommentItem>?): MutableList<Any>? {
            val values: MutableList<Any>
            if (datas != null) {
                values = ArrayList()
                for (item in datas) {
                    val replays: List<ReplyCommentItem>? = item.replays
                    if (replays != null){
                        item.replayCount = replays.size
                    }
                    values.add(item)
                    if (replays != null) {
                        if (replays.size > 0) {
                            Log.i("APPTAG-replays", JSON.toJSONString(datas))
                            for (i in 0 until min(replays.size,1000)) {
                                val returnReplay = replays[i]
                                // Links each reply row to its parent comment id.
                                returnReplay.parentCid = item.commentid
                                values.add(returnReplay)
                            }
                            // The trailing row carries the full reply count and the parent
                            // comment.
                            values.add(MoreReplyItem(replays.size, item))
                        }
                    }
                }
                return values
            }
            return null
        }
    }

    /**
     * Reloads page 1 on the main thread whenever an OnCommentUpdate event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(comment: OnCommentUpdate) {
        mRefreshLayout?.let { onRefresh(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus to match the registration in initView, then releases the
        // invoker and the popup.
        EventBus.getDefault().unregister(this)
        if (commentListInvoker != null) {
            commentListInvoker!!.destory()
        }
        commentPop.dismiss()
        commentPop.destory()
    }

    override fun collectComment(content: String, beReplayUserName: String, beReplayUserId: String) {
        if (activity != null && !UserInfo.getUserInfo(requireActivity()).isLogin) {
        }
    }

    /**
     * Clears the empty-state text and requests the next page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        emptyTipsText?.text = ""
        getNewsComment()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Log.e("AAAAAAA", "onLoadMore")
        onRefresh()
    }

    /**
     * Resets paging to the first page; the callback then replaces the adapter contents instead of
     * appending.
     */
    fun onRefresh() {
        page = 1
        emptyTipsText?.text = ""
        getNewsComment()
    }

    /**
     * Opens the popup in reply mode for a top-level comment, unless the user is muted.
     */
    override fun onCommentReply(commentItem: NewsCommentItem) {
        if (OtherConfigUtil.isMuteUser(requireContext())) {
            ToastUtil.show(requireContext(), "禁言中")
            return
        }
        commentPop.isReply = true
        commentPop.setReplyData(commentItem)
        commentPop.show(mRootView)
    }

    /**
     * Same as the overload above, but the reply target is an existing reply row.
     */
    override fun onCommentReply(returnReplay: ReplyCommentItem) {
        if (OtherConfigUtil.isMuteUser(requireContext())) {
            ToastUtil.show(requireContext(), "禁言中")
            return
        }
        commentPop.isReply = true
        commentPop.setReplyData(returnReplay)

        commentPop.show(mRootView)
    }

    /**
     * Opens XCommentActivity with the article and a "quanzi_dongtai" source tag.
     */
    private fun gotoCommentActivity() {
        val intent = Intent()
        intent.putExtra("data", articleItem)
        intent.putExtra("formUIType", "quanzi_dongtai")
        intent.setClass(requireContext(), XCommentActivity::class.java)
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("data", articleItem)
        outState.putBoolean("HIDE_COMMENT_ICO", hideCommentIco)
        super.onSaveInstanceState(outState)
    }

    var isShowDianZan = false
    /**
     * Open hooks: subclasses get the comment total from each successful response and a setup call
     * at the end of initView; both do nothing by default.
     */
    open fun setMicroCommentNumbers(total: Int) {}
    open fun setMicroLiveNeeds() {

    }
}
