/*
 * Shows a paged list of users matching a search keyword, and lets the user open a profile or
 * follow and unfollow an author from each row. The keyword comes from the fragment arguments or
 * from updateKeyword. The first load runs once, from onResume or choosed. Every load goes through
 * getUserList: page 1 replaces the list, and later pages append to it. If a later page fails, the
 * page counter is rolled back. Follow requests go to SelfMediaAttentionController. The resulting
 * attention changes come back on a LiveEventBus channel, and onChanged patches the matching rows.
 * That channel is observed in initOther and released in onDestroy.
 */
package com.fenralia.app.appfactory.fragment.search

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.adapter.SearchUserAdapter
import com.fenralia.app.appfactory.model.SearchUserItem
import com.fenralia.app.appfactory.model.SearchUserItemResult
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SpiderMediaNumberAttention
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.QuanZiUserHomeActivityV2
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import com.lanmelor.utils.SelfMediaAttentionController

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the refresh/load-more listener, as the ISearch target that receives keyword changes, and
 * as the observer of attention events posted on the LiveEventBus channel.
 */
class SearchUserFragment : HqyNavFragment(), OnRefreshLoadMoreListener, ISearch,
        Observer<SpiderMediaNumberAttention> {

    private var type: String? = null
    private var keyWord: String? = null
    private var mAdapter: SearchUserAdapter? = null
    private val mDataList = mutableListOf<SearchUserItem>()
    /**
     * The page number is 1-based. A value of 1 means the next response replaces the list instead
     * of appending to it.
     */
    private var mPageIndex = 1
    /**
     * Sent to the server as perPage on each request.
     */
    private var PAGE_SIZE: Int = 10
    /**
     * Stops onResume and choosed from both starting the first load. Whichever of them runs first
     * clears this flag.
     */
    private var isFirstLoadingData = true
    /**
     * Created at the end of initOther. Until then, the safe calls in followMediaNumber do nothing.
     */
    private var selfMediaAttentionController: SelfMediaAttentionController? = null
    override fun getLayoutResID(): Int {
        return R.layout.fragment_search_user
    }

    override fun initArgs() {
        super.initArgs()
        // These keys must match the ones written by newInstance.
        type = arguments?.getString("type")
        keyWord = arguments?.getString("keyWord")
    }

    override fun initView() {
        // Assigns the base-class loadingView, and initListener later attaches the retry click to
        // it. requireView means a view must already exist at this point.
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()
        // Observes with this fragment as the lifecycle owner. The same key and type are used in
        // onDestroy to remove the observer.
        LiveEventBus.get(
            "SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION",
            SpiderMediaNumberAttention::class.java
        ).observe(this, this)
        // Shows the loading state before any request has been made. Content is revealed or
        // replaced only once getUserList gets a response.
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initListener()
        selfMediaAttentionController = SelfMediaAttentionController(requireContext(), null)
    }

    private fun initRecyclerView() {
        // The click handler indexes mDataList by adapter position, while onChanged reads
        // mAdapter.data. Both rely on the adapter rows lining up with this list.
        mAdapter = SearchUserAdapter(mDataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = ViewUtils
                .generateRecyclerLinearLayoutManager(
                        requireContext(),
                        true
                )
        mAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerview))
    }

    private fun initListener() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshLoadMoreListener(this)
        // ClickUtils.delayClickable is called on every tapped child view before the click is acted
        // on.
        mAdapter?.setOnItemChildClickListener { adapter, view, i ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                R.id.clayout_user_info -> {
                    // Rows without authorInfo have no author id, so tapping them opens nothing.
                    if (mDataList[i].authorInfo != null) {
                        val meta = SelfMediaInfoMeta()
                        meta.userId = mDataList[i].authorInfo.authorId
                        meta.userName = mDataList[i].nickName
                        meta.userImage = mDataList[i].avatar
                        val intent = Intent()
                        intent.setClass(requireContext(), QuanZiUserHomeActivityV2::class.java)
                        // The cast selects the Parcelable overload of putExtra.
                        intent.putExtra("selfMediaInfoMeta", meta as Parcelable)
                        startActivity(intent)

                    }
                }

                R.id.layout_guanzhu -> {
                    // Passes the opposite of the row's current state, so a followed author is
                    // unfollowed. A missing authorInfo passes a null id, which makes
                    // followMediaNumber show the failure toast.
                    followMediaNumber(
                            mDataList[i].authorInfo?.authorId,
                            !mDataList[i].isAttention
                    )
                }


            }
        }
        // A tap while loading is ignored. In any other state, the tap shows loading and reloads
        // from page 1.
        loadingView.setOnClickListener(View.OnClickListener { v: View? ->
            when (currentState) {
                TYPE_LOADING -> {
                }
                else -> {
                    showStateView(TYPE_LOADING, false)
                    onRefresh()
                }
            }
        })
    }

    /**
     * Always stores the new keyword. It triggers a page-1 reload only while the fragment is
     * attached; otherwise the stored keyword is used by the next load.
     */
    override fun updateKeyword(keyWord: String?) {
        this.keyWord = keyWord
        if (isAdded) {
            onRefresh()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        // Resetting to 1 is what makes the success callback clear the old results before adding
        // the new ones.
        mPageIndex = 1
        getUserList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // The counter is advanced before the request. The error callback undoes this step if the
        // page fails.
        mPageIndex++
        getUserList()
    }

    override fun onResume() {
        super.onResume()
        // Runs the first load only if the base class marks this page as chosen.
        if (isAdded && hadChoosed) {
            if (isFirstLoadingData) {
                onRefresh()
                isFirstLoadingData = false
            }
        }
    }

    override fun choosed() {
        super.choosed()
        if (activity != null) {
            if (isFirstLoadingData) {
                onRefresh()
                isFirstLoadingData = false
            }
        }
    }


    /**
     * Reloads page 1 when a user is logged in, or when the event is a logout. The request sends
     * the current user_id, so results are fetched again for whoever is now signed in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity != null && !requireActivity().isFinishing) {
            if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
                onRefresh()
            }
        }
    }

    /**
     * Builds the query from the tenant, the current user, the keyword, the page and the page size.
     * It parses the reply into SearchUserItemResult and handles the result on the schedulers
     * chosen by RxUtils.
     */
    @SuppressLint("CheckResult")
    fun getUserList() {
        val map = mutableMapOf<String, Any>()
        val userInfo = UserInfo.getUserInfo(requireContext())
        map["tenantid"] = getString(R.string.tenantid)
        map["user_id"] = userInfo.userid
        // A null keyword is sent as an empty search_name.
        map["search_name"] = keyWord ?: ""
        map["page"] = mPageIndex
        map["perPage"] = PAGE_SIZE
        DataInvokeUtil.getLanmeLorApi().getSearchUserList(map).compose(
                TransUtils.fastJSonTransform(
                        SearchUserItemResult::class.java
                )
        ).compose(RxUtils.schedulersTransformer())
                .subscribe({
                    // Callbacks that arrive after the activity is gone or finishing are dropped.
                    if (activity != null && !requireActivity().isFinishing) {
                        // Page 1 ends the pull-to-refresh and empties the list. Later pages only
                        // end the footer's load-more.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            mDataList.clear()
                            mAdapter?.replaceData(mDataList)

                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        var haveMore = false
                        // A failed state, a missing data block or missing meta all leave haveMore
                        // false. The footer then shows no more data.
                        if (it != null && it.isState && it.data != null) {
                            haveMore = it.haveMore()
                            if (it.data.meta != null) {
                                mAdapter?.addData(it.data.meta)
                            }
                        }
                        // The empty state is decided only on page 1. An empty later page leaves
                        // the existing rows as they are.
                        if (mPageIndex == 1) {
                            if (mAdapter?.data != null) {
                                if (mAdapter?.data!!.size == 0) {
                                    showStateView(TYPE_NO_CONTENT, false)
                                } else {
                                    closeStateView()
                                }
                            } else {
                                showStateView(TYPE_NO_CONTENT, false)
                            }
                        }
                        // Load-more is turned back on only while the server reports more pages;
                        // otherwise no more data is marked and the footer stays in its position.
                        if (haveMore) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                    .setEnableLoadMore(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                    .setNoMoreData(false)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                    .setEnableFooterFollowWhenNoMoreData(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        }
                    }

                }, {
                    // Page 1 errors only end the refresh, and the list is not cleared. Rows from
                    // an earlier search or load stay on screen.
                    if (activity != null && !requireActivity().isFinishing) {
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            // If there are no rows to fall back on, the network error state is
                            // shown and the lambda returns early.
                            if (it != null) {
                                if (mAdapter?.data == null) {
                                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                    it.printStackTrace()
                                    return@subscribe
                                }
                                if (mAdapter?.data!!.size == 0) {
                                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                    it.printStackTrace()
                                    return@subscribe
                                }
                            }
                            // Reached when old rows exist. The state view is closed so those rows
                            // stay usable.
                            if (mAdapter?.data != null) {
                                if (mAdapter?.data!!.size != 0) {
                                    closeStateView()
                                } else {
                                    showStateView(TYPE_NO_CONTENT, false)
                                }
                            } else {
                                showStateView(TYPE_NO_CONTENT, false)
                            }
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            // Rolls the counter back so the next load-more asks for the same page
                            // again. For example, if page 3 fails, the counter returns to 2 and
                            // the next scroll requests 3.
                            if (mPageIndex > 1) {
                                mPageIndex--
                            }
                        }
                    }

                })

    }


    /**
     * The checks run in order: login, a non-empty id, not following oneself, and a token being
     * present. Only then does the controller act. A logged-out user is sent to login instead. The
     * list changes only later, through onChanged.
     */
    fun followMediaNumber(author_id: String?, isFollow: Boolean) {
        var userInfo = UserInfo.getUserInfo(requireContext())
        if (userInfo.isLogin) {
            if (TextUtils.isEmpty(author_id)) {
                ToastUtil.showToast(
                        requireContext(),
                        getString(R.string.sub_fail),
                        R.drawable.attention_failed
                )
                return
            }
            // The id is compared against spider_userid, so the user cannot follow their own
            // account.
            if (author_id.equals(userInfo.spider_userid)) {
                ToastUtil.show(requireContext(), "不支持用户自己关注自己")
                return
            }
            if (userInfo.access_token == null) {
                ToastUtil.show(requireContext(), getString(com.fenralia.app.newsmodule.R.string.cmstokenisempty))
                return
            }
            if (isFollow) {
                selfMediaAttentionController?.attention(author_id, false)
            } else {
                selfMediaAttentionController?.unAttention(author_id, false)
            }
        } else {
            LoginUtils.invokeLogin(requireContext())
        }
    }

    // Syncs the follow state and fan count of the matching author in the list
    override fun onChanged(mediaNumberAttention: SpiderMediaNumberAttention?) {
        if (activity != null && !requireActivity().isFinishing) {
            if (mediaNumberAttention != null) {
                if (mAdapter?.data != null) {
                    for ((i, searchUserItem) in mAdapter!!.data.withIndex()) {
                        if (searchUserItem.authorInfo != null &&
                                mediaNumberAttention.id == searchUserItem.authorInfo.authorId
                        ) {
                            // An attention value of 1 means the author is now followed. Any other
                            // value counts as not followed.
                            searchUserItem.isAttention = mediaNumberAttention.attention == 1
                            // A fan count that cannot be parsed is treated as 0.
                            var parseLong: Long = 0
                            try {
                                parseLong = searchUserItem.fansCount.toLong()
                            } catch (e: Exception) {
                                parseLong = 0
                                e.printStackTrace()
                            }
                            var fen: Long = 0
                            // Shifts the shown count by one. For example, "12" becomes "13" on
                            // follow and "11" on unfollow. A count of 0 becomes "1" on follow and
                            // stays "0" on unfollow.
                            if (searchUserItem.isAttention) {
                                fen = if (parseLong != 0L) {
                                    1 + parseLong
                                } else {
                                    1
                                }
                            } else {
                                fen = if (parseLong != 0L) {
                                    parseLong - 1
                                } else {
                                    0
                                }
                            }
                            searchUserItem.fansCount = fen.toString()
                            // Writes the updated item back at its index so the row redraws. The
                            // loop keeps going, so every row with the same author id is updated.
                            mAdapter?.setData(i, searchUserItem)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops observing the attention channel that was registered in initOther.
        LiveEventBus.get(
            "SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION",
            SpiderMediaNumberAttention::class.java
        ).removeObserver(this)

    }

    companion object {
        /**
         * The type argument defaults to null. Both values are stored in the arguments bundle and
         * read back in initArgs.
         */
        fun newInstance(keyWord: String?, type: String? = null): SearchUserFragment {
            val fragment = SearchUserFragment()
            val bundle = Bundle()
            bundle.putString("keyWord", keyWord)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
