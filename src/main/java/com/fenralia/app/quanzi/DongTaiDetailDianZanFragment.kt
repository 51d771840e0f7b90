/*
 * Shows a paged list of the users who liked one article, taken from the "data" fragment argument.
 * initOther shows the loading state, binds the adapter, wires the listeners and calls onRefresh.
 * Pull-to-refresh, load-more, a tap on the loading view and login events all end in
 * getPraiseListForArticleId, which posts a JSON page request. mPageIndex is the state shared
 * between those triggers and the asynchronous callback. When a response arrives, the callback
 * reads mPageIndex to choose between clearing the list and finishing a refresh, or appending rows
 * and finishing a load-more. It then sets the empty or error state and the no-more-data flag.
 */
package com.fenralia.app.quanzi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.adapter.DongTaiDetailDianZanAdapter
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.PraiseUserInfo
import com.fenralia.app.reslib.util.DataInvokeUtil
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
 * Implements OnRefreshLoadMoreListener so the refresh layout's pull and load-more gestures call
 * back into onRefresh and onLoadMore here.
 */
class DongTaiDetailDianZanFragment : HqyNavFragment(), OnRefreshLoadMoreListener {
    /**
     * Cleared and passed to replaceData on page 1. Response rows go to the adapter through
     * addData, so the adapter's data, not this list, is what the empty checks read.
     */
    private val mDataList: MutableList<PraiseUserInfo> = ArrayList()
    private var mAdapter: DongTaiDetailDianZanAdapter? = null
    /**
     * A 1-based page number, sent as pageNumber. The callback reads it when the response arrives,
     * not when the request was sent.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    private var articleItem: ArticleItem? = null
    override fun getLayoutResID(): Int {
        return R.layout.fragment_dongtai_detail_dianzan
    }

    override fun initArgs() {
        super.initArgs()
        // Null when the argument is missing, in which case the request sends relationId 0.
        articleItem = fragmentArguments.getParcelable("data")
    }

    override fun initView() {
        // Must be set before initListener, which dereferences loadingView with !!.
        loadingView = view!!.findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()

        // The first response or failure for page 1 replaces this loading state.
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initListener()

        // Runs last, so the adapter is already bound when the asynchronous callback adds rows to
        // it.
        onRefresh()
    }

    private fun initRecyclerView() {
        mAdapter = DongTaiDetailDianZanAdapter()
        (view!!.findViewById<View>(R.id.recyclerview) as RecyclerView).layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(requireContext(), true)
        if (mAdapter != null) {
            mAdapter!!.bindToRecyclerView(view!!.findViewById<View>(R.id.recyclerview) as RecyclerView)
        }
    }

    private fun initListener() {
        loadingView!!.setOnClickListener { view ->
            AutoTrackerAgent.onViewClick(view);
            // Taps are ignored while a load is already showing, so one retry can't stack a second
            // page-1 request.
            if (TYPE_LOADING == currentState) return@setOnClickListener
            showStateView(TYPE_LOADING, false)
            onRefresh()
        }
        (view!!.findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setOnRefreshLoadMoreListener(
            this
        )
        if (mAdapter != null) {
            mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                when (view.id) {
                    R.id.clayout_user_info -> {
                    }
                }
            }
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Restarts from page 1; the response handler then clears the existing rows before adding the
     * new ones.
     */
    fun onRefresh() {
        mPageIndex = 1
        getPraiseListForArticleId()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // Incremented before the request is sent. Example: after page 2 loads, the index becomes
        // 3; if page 3 fails, onFailure steps it back to 2, so the next load-more asks for page 3
        // again.
        mPageIndex++
        getPraiseListForArticleId()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity != null &&
            !requireActivity().isFinishing && (UserInfo.isLogin(requireContext()) || loginEvent.getType() == LoginEvent.LoginOut)
        ) run {
            getPraiseListForArticleId()
        }
    }

    /**
     * 点赞用户列表
     */
    fun getPraiseListForArticleId() {
        // Without a context the fragment is detached, so no request or callback runs.
        if (context == null) {
            return
        }
        // The body ends up like {"cmsAppId":…,"relationId":…,"pageNumber":1,"pageSize":10}. A put
        // that throws leaves the later fields out.
        val jSONObject = JSONObject()
        try {
            UserInfo.getUserInfo(context)
            jSONObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            jSONObject.put("relationId", if (articleItem != null) articleItem!!.id else 0L)
            jSONObject.put("pageNumber", mPageIndex)
            jSONObject.put("pageSize", PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            jSONObject.toString()
        )
        // The tenant id comes from a string resource and is sent alongside the JSON body.
        SpiderCmsApi.getSpiderCmsApi(context).getPraiseListForArticleId(
            body,
            getString(R.string.tenantid)
        )
            .enqueue(object : Callback<BaseDataListBean<PraiseUserInfo>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<PraiseUserInfo>>,
                    response: Response<BaseDataListBean<PraiseUserInfo>>,
                ) {
                    if (activity != null && !requireActivity().isFinishing) {
                        val mPraiseListDataBean = response.body()
                        // On page 1 the rows are cleared before new ones are added, so a refresh
                        // replaces the list instead of appending to it.
                        if (mPageIndex == 1) {
                            (view!!.findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).finishRefresh()
                            mDataList.clear()
                            mAdapter?.replaceData(mDataList)
                        } else {
                            (view!!.findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).finishLoadMore()
                        }
                        // Starts as false, so a failed, unsuccessful or data-less response marks
                        // the list as having no more data.
                        var hasNextPage = false
                        if (mPraiseListDataBean != null && mPraiseListDataBean.isSuccess && mPraiseListDataBean.data != null) {
                            hasNextPage = mPraiseListDataBean.data!!.isHasNextPage
                            // Null or empty pageRecords adds nothing; on page 1 the list then
                            // falls through to the no-content state.
                            if (mPraiseListDataBean.data!!.pageRecords != null && mPraiseListDataBean.data!!.pageRecords!!.size > 0) {
                                mAdapter?.addData(mPraiseListDataBean.data!!.pageRecords!!)
                            }
                        }
                        // Only page 1 changes the state view; later pages keep the rows already
                        // shown.
                        if (mPageIndex == 1) {
                            if (mAdapter?.data != null) {
                                val isEmpty = mAdapter?.data?.size == 0
                                if (!isEmpty) {
                                    closeStateView()
                                } else {
                                    showStateView(TYPE_NO_CONTENT, false)
                                }
                            } else {
                                showStateView(TYPE_NO_CONTENT, false)
                            }
                        }
                        // Load-more is enabled only once a page reports hasNextPage; otherwise the
                        // footer switches to no-more-data.
                        if (hasNextPage) {
                            (view!!.findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setEnableLoadMore(
                                true
                            )
                            (view!!.findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setNoMoreData(
                                false
                            )
                        } else {
                            (view!!.findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).setNoMoreData(
                                true
                            )
                        }
                    }
                }

                override fun onFailure(
                    call: Call<BaseDataListBean<PraiseUserInfo>>, t: Throwable,
                ) {
                    if (activity != null && !requireActivity().isFinishing) {
                        // onResponse is the only place that clears rows, so rows from an earlier
                        // successful load are still present here. If any remain, the state view is
                        // closed; with none, the network-error state is shown.
                        if (mPageIndex == 1) {
                            (view!!.findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).finishRefresh()
                            if (mAdapter?.data != null) {
                                val isEmpty = mAdapter?.data?.size == 0
                                if (!isEmpty) {
                                    if (mAdapter?.data != null && mAdapter?.data?.size != 0) {
                                        closeStateView()
                                    } else {
                                        showStateView(TYPE_NO_CONTENT, false)
                                    }
                                } else {
                                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                    t.printStackTrace()
                                }
                            } else {
                                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                t.printStackTrace()
                            }
                        } else {
                            (view!!.findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout).finishLoadMore()
                            // Undoes the increment from onLoadMore, so the failed page is
                            // requested again on the next load-more.
                            if (mPageIndex > 1) {
                                mPageIndex--
                            }
                        }
                    }
                }
            })
    }

}
