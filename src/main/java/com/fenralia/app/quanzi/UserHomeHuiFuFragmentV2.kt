/*
 * Shows the signed-in user's own replies as a paged list, with pull-to-refresh, load-more, and a
 * comment popup for replying again. initOther sets up the list, the popup and the listeners in
 * that order. The first load waits for onResume or choosed. getReplyList sends the request and its
 * callback works from mPageIndex as it stands when the result arrives. Page 1 replaces the list,
 * later pages append to it, and a failed later page moves the index back. Tapping an item's reply
 * button fills the shared popup with the post and the comment being answered. Tapping the post
 * body opens the detail screen.
 */
package com.fenralia.app.quanzi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.OtherConfigUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.quanzi.adapter.UserHomeHuiFuAdapterV2
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.UserHomeHuiFu
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registered with the refresh layout in initListener, so both of its refresh and load-more
 * gestures call back into this fragment.
 */
class UserHomeHuiFuFragmentV2 : HqyNavFragment(), OnRefreshLoadMoreListener{

    /**
     * Stays null until initCommentDialog runs from initOther. After that toHuiFu fills it before
     * each show, and onDestroy tears it down.
     */
    var commentPop: CommentPopupWindow? = null
    private var mAdapter: UserHomeHuiFuAdapterV2? = null
    /**
     * This is the same list object the adapter is built with. Page 1 results clear it before any
     * new rows are added.
     */
    private val mDataList: MutableList<UserHomeHuiFu> = ArrayList()
    /**
     * Handed unchanged to the popup's type field.
     */
    private var type = 13
    /**
     * The page number starts at 1. onRefresh sets it back to 1, onLoadMore raises it before the
     * request, and a failed load-more lowers it again.
     */
    private var mPageIndex = 1
    /**
     * Sent as pageSize with every request.
     */
    private var PAGE_SIZE = 10
    /**
     * Makes sure the automatic first load happens once. Whichever of onResume or choosed triggers
     * it first clears the flag.
     */
    private var isFirstLoadingData = true


    companion object{
        /**
         * The bundle is empty, so any argument read later has to be added by the caller.
         */
        fun newInstance(): UserHomeHuiFuFragmentV2 {
            val fragment = UserHomeHuiFuFragmentV2()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_user_home_huifu_v2
    }

    override fun initArgs() {
        super.initArgs()
    }

    override fun initView() {
        // loadingView must be assigned before initStateView, because the state view and the retry
        // click both use it.
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()
        // The loading state shows until the first callback shows an error, shows the no-content
        // state, or closes the state view.
        showStateView(TYPE_LOADING, false)
        // The adapter has to exist before initListener, which attaches its click listener through
        // a safe call. Done the other way round, the listener would be skipped without any error.
        initRecyclerView()
        initCommentDialog()
        initListener()
    }

    fun initCommentDialog() {
        commentPop = CommentPopupWindow(activity as Activity)
        commentPop?.setOnCommentListener { message, extras, obj -> }


        commentPop?.type = type
        // Reads "access_token" from the fragment arguments, with null when it is missing.
        commentPop?.access_token = getFragmentArguments().getString("access_token", null)
        commentPop?.setAnonymousView()

        // A successful submit dismisses the popup. A failed one leaves it open so the user can try
        // again.
        commentPop?.commentListener = object :
            CommentPopupWindow.SubmitCommentListener {
            override fun success() {
                hideInputComment()
            }

            override fun failed() {}
        }

        commentPop?.setOnDismissListener {
            hideInputComment()
        }
    }


    protected fun hideInputComment() {
        commentPop?.dismiss()
    }



    private fun initRecyclerView() {
        mAdapter = UserHomeHuiFuAdapterV2(mDataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(requireContext(), true))
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerview))
    }

    private fun initListener() {
        // Tapping the state view retries page 1, but not while a load is already running, so
        // repeated taps do not start duplicate requests.
        loadingView.setOnClickListener {
            if (TYPE_LOADING == currentState) {
                return@setOnClickListener
            }
            showStateView(TYPE_LOADING, false)
            onRefresh()
        }

        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)

        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                ClickUtils.delayClickable(view)
                when(view.getId()){
                    R.id.tv_huifu -> {
                        // A post with status 2 or 6 gets a toast and no popup.
                        if(mAdapter?.getData()?.get(position)?.circleDynamic?.status == 2 || mAdapter?.getData()?.get(position)?.circleDynamic?.status == 6){
                            Toast.makeText(activity, "帖子已下线或已删除，暂不能评论！", Toast.LENGTH_SHORT).show()
                            return
                        }

                        // If the row holds a reply with a positive id, the answer goes to that
                        // reply. Otherwise it goes to the main comment.
                        if((mAdapter?.getData()?.get(position)?.reply != null) && (mAdapter?.getData()?.get(position)?.reply?.id!! > 0)){
                            toHuiFu(position, mAdapter?.getData()?.get(position), true)
                        }else{
                            toHuiFu(position, mAdapter?.getData()?.get(position), false)
                        }
                    }

                    R.id.clayout_dongtai_content -> {
                        if(mAdapter?.getData()?.get(position)?.circleDynamic?.status == 2 || mAdapter?.getData()?.get(position)?.circleDynamic?.status == 6){
                            Toast.makeText(activity, "帖子已下线或已删除", Toast.LENGTH_SHORT).show()
                            return
                        }

                        // Nothing opens when the row has no post attached.
                        mAdapter?.getData()?.get(position)?.circleDynamic?.let {
                            var mIntent = Intent().apply {
                                setClass(requireContext(), DongTaiDetailActivity::class.java)
                                putExtra("tieZiBean", it as Parcelable)
                                putExtra("fromType", 9)
                                putExtra("isShowMore", false)
                            }
                            startActivity(mIntent)
                        }
                    }
                }
            }
        })
    }

    /**
     * The gesture callbacks hand off to the private overloads, which the retry click and the
     * lifecycle hooks also use.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
       onRefresh()
    }

    private fun onRefresh() {
        // Going back to page 1 tells the callback to clear the list instead of appending to it.
        mPageIndex =1
        getReplyList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }


    /**
     * 获取更多数据
     */
    private fun onLoadMore() {
        // For example, going from page 2 to page 3 requests page 3. If that request fails,
        // onFailure puts the index back to 2.
        mPageIndex++
        getReplyList()
    }

   override fun onResume(){
        super.onResume();
        // hadChoosed comes from the base class. It keeps onResume from loading a tab that has not
        // yet been chosen.
        if(isAdded() && hadChoosed && isFirstLoadingData){
            onRefresh()
            this.isFirstLoadingData = false
        }
    }

    override fun choosed(){
        super.choosed()
        // This path covers a tab chosen after it has already resumed. The shared flag stops
        // onResume from loading a second time.
        if(getActivity() != null && isFirstLoadingData){
            onRefresh()
            this.isFirstLoadingData = false
        }
    }

    fun setEnableRefresh(enable: Boolean){
        // Only changes the layout while the activity is still alive.
        if(getActivity() != null && !requireActivity().isFinishing()){
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(enable)
        }
    }


    fun getReplyList(){
        var userInfo = UserInfo.getUserInfo(requireContext())

        var params = HashMap<String, Any>()
        // The user id comes from the locally stored UserInfo, not from the fragment arguments.
        params["userId"] = userInfo.userid
        params["pageNumber"] = mPageIndex
        params["pageSize"] = PAGE_SIZE

        SpiderCmsApi.getSpiderCmsApi(requireContext()).getUserHomeReplyList(params, getString(R.string.tenantid))

            .enqueue(object : Callback<BaseDataListBean<UserHomeHuiFu>> {

                override fun onFailure(call: Call<BaseDataListBean<UserHomeHuiFu>>, t: Throwable) {
                    // Callbacks can arrive after the host activity has gone; every view lookup
                    // below uses requireView(), so work is only done while the activity and the
                    // fragment's view are still live.
                    if (activity != null && !(activity!!.isFinishing()) && view != null) {
                        // On page 1, an empty list shows the network-error state. A non-empty list
                        // keeps its old rows and closes the state view.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if(mAdapter?.getData() == null || (mAdapter?.getData() != null && mAdapter?.getData()!!.size == 0)){
                                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                t.printStackTrace()
                            }else{
                                if (mAdapter?.getData() == null || (mAdapter != null && mAdapter?.getData() != null && mAdapter?.getData()!!.size == 0)) {
                                    showStateView(TYPE_NO_CONTENT, false)
                                }else{
                                    closeStateView()
                                }
                            }
                        } else {
                            // Only the load-more footer is finished here, so rows that are already
                            // shown stay untouched.
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                            // Moving the index back means the next load-more asks for the same
                            // page again.
                            if (mPageIndex > 1) mPageIndex--
                        }
                    }
                }


                override fun onResponse(call: Call<BaseDataListBean<UserHomeHuiFu>>, response: Response<BaseDataListBean<UserHomeHuiFu>>) {
                    if (activity != null && !(activity!!.isFinishing()) && view != null) {

                        // The body is null when there is no parsed payload, and that case is
                        // handled the same as an empty page.
                        var resultData = response.body()

                        var hasNext = false
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            // The list is cleared before the success check. A failed refresh
                            // response therefore ends with an empty list and the no-content state.
                            mDataList.clear()
                            mAdapter?.replaceData(mDataList)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }


                        if (resultData != null && resultData.isSuccess() && resultData.data != null) {
                            hasNext = resultData.data!!.isHasNextPage
                            // Records are appended only when the response reports success and both
                            // data and records are present.
                            if (resultData.data!!.pageRecords != null && resultData.data!!.pageRecords.size > 0) {
                                mAdapter?.addData(resultData.data!!.pageRecords)
                            }
                        }

                        // Only page 1 changes the state view. A later empty page leaves the rows
                        // already shown in place.
                        if (mPageIndex == 1) {
                            if (mAdapter?.getData() == null || (mAdapter?.getData() != null && mAdapter?.getData()!!.size == 0)) {
                                showStateView(TYPE_NO_CONTENT, false)
                            }else{
                                closeStateView()
                            }
                        }


                        // hasNext stays false for any response that is not successful, so the
                        // footer then reports that there is no more data.
                        if (hasNext) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableFooterFollowWhenNoMoreData(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        }
                    }
                }
            })
    }


    fun toHuiFu(position: Int, userHomeHuiFu: UserHomeHuiFu?, isReplay: Boolean) {
        // A muted user gets a toast before any popup data is built.
        if (OtherConfigUtil.isMuteUser(requireContext())) {
            ToastUtil.show(requireContext(), "禁言中");
            return;
        }

        // The same ArticleItem goes to the popup and to CommentPopFactroy's shared field. The
        // title falls back to the post content when it is empty, for example an empty title with
        // the content "hello" gives the title "hello".
        if(userHomeHuiFu != null && userHomeHuiFu.circleDynamic != null){
            var ai = ArticleItem()
            ai.setLocalShareType(2)
            ai.setId(userHomeHuiFu.circleDynamic!!.getId())
            ai.setIsSupport(1)
            ai.setSupportCount(userHomeHuiFu.circleDynamic!!.getPraiseCount())
            ai.setCommentCount(userHomeHuiFu.circleDynamic!!.getCommentCount())
            ai.setTitle(if(!TextUtils.isEmpty(userHomeHuiFu.circleDynamic!!.getTitle())) userHomeHuiFu.circleDynamic!!.getTitle() else userHomeHuiFu.circleDynamic!!.getContent())
            ai.setLogo(userHomeHuiFu.circleDynamic!!.getLogo())
            ai.url = userHomeHuiFu.circleDynamic!!.getShareUrl()
            commentPop?.articleItem = ai
            CommentPopFactroy.articleItem = ai
        }

        // Either way isReply is set and the popup is shown. The two branches differ only in the
        // item type and in where the target fields come from.
        if (isReplay) {
            var replayData = ReplyCommentItem()
            // The parent id comes from the main comment and falls back to 0L when it is missing.
            // The avatar, nickname and uid come from the reply being answered.
            replayData.setParentCid(userHomeHuiFu?.commentMain?.id ?: 0L)
            replayData.setAvatar(userHomeHuiFu?.reply?.avatar)
            replayData.setNickName(userHomeHuiFu?.reply?.nickName)
            replayData.setUid(userHomeHuiFu?.reply?.uid)
            commentPop?.isReply = true
            commentPop?.setReplyData(replayData)
            // mRootView is used as the popup's anchor.
            commentPop?.show(mRootView)

        } else {

            var replayData = NewsCommentItem()
            // The comment id falls back to 0L when the main comment or its id is missing.
            replayData.setCommentid(userHomeHuiFu?.commentMain?.id ?: 0L)
            replayData.setAvatar(userHomeHuiFu?.commentMain?.avatar)
            replayData.setNickname(userHomeHuiFu?.commentMain?.nickName)
            replayData.setUid(userHomeHuiFu?.commentMain?.uid)
            commentPop?.isReply = true
            commentPop?.setReplyData(replayData)
            commentPop?.show(mRootView)
        }
    }


    override fun onDestroy(){
        super.onDestroy()
        // The popup is dismissed first, then destory is called on it.
        commentPop?.dismiss()
        commentPop?.destory();

    }
}
