/*
 * Shows a paged list of topics matching a search keyword, fetched from a CMS endpoint, and lets
 * the user open a topic or toggle following it. Refresh and load-more both set mPageIndex and call
 * getHuaTiList, whose callback fills mDataList through the adapter and updates the refresh footer
 * and the state view. A follow tap records the row in mFollowPosition and calls followHuaTi. On
 * success that method updates the row's followFlag and posts the bean on the
 * SPIDER_HUATI_ATTENTION channel. onChanged listens on that same channel and swaps in any item
 * with a matching id, so changes posted elsewhere also reach this list. The first load waits until
 * choosed() or onResume runs, and isFirstLoadingData lets only one of them start it.
 */
package com.fenralia.app.appfactory.fragment.search

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.adapter.SearchHuaTiAdapter
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SpiderHuaTiAttention
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.HuaTiDetailActivity
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides paging callbacks, the fragment is its own LiveEventBus observer for topic follow-state
 * changes.
 */
class SearchHuaTiFragment : HqyNavFragment(), OnRefreshLoadMoreListener, ISearch,
    Observer<SpiderHuaTiAttention> {
    /**
     * Wraps mDataList and stays null until initRecyclerView runs in initOther.
     */
    private var mAdapter: SearchHuaTiAdapter? = null
    /**
     * One-based page number; value 1 selects the refresh path, which clears the list before
     * appending.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    /**
     * Adapter position of the last follow tap, read later in the follow response callback; a
     * second tap before the first response arrives moves it.
     */
    private var mFollowPosition = -1

    private var keyWord: String? = null
    private var type: String? = null

    /**
     * Starts true and is flipped to false by whichever of onResume or choosed() loads first, so
     * the initial load happens once.
     */
    private var isFirstLoadingData = true

    override fun getLayoutResID(): Int {
        return R.layout.fragment_search_huati
    }

    override fun initArgs() {
        super.initArgs()
        // Keys match those written by newInstance.
        type = arguments?.getString("type")
        keyWord = arguments?.getString("keyWord")
    }

    override fun initView() {
        // loadingView must be assigned before initStateView and before the retry click listener is
        // attached in initListener.
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()
        // Observing with this fragment as lifecycle owner ties delivery to its lifecycle; the
        // observer is also removed explicitly in onDestroy.
        LiveEventBus.get("SPIDER_HUATI_ATTENTION", SpiderHuaTiAttention::class.java).observe(this, this)
        // The loading state stays visible until the first page-1 response or failure replaces it.
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initListener()
    }

    private fun initRecyclerView() {
        // The adapter receives mDataList itself, so the list is cleared before replaceData on
        // refresh.
        mAdapter = SearchHuaTiAdapter(mDataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(requireContext(), true)
        mAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerview))
    }

    private fun initListener() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                R.id.clayout_huati_info -> {
                    val intent = Intent()
                    intent.setClass(
                        requireContext(),
                        HuaTiDetailActivity::class.java
                    )
                    // The tapped bean goes to the detail screen under the "huaTiBean" extra.
                    intent.putExtra("huaTiBean", mAdapter!!.data[position] as Parcelable)
                    startActivity(intent)
                }
                R.id.layout_guanzhu -> {
                    mFollowPosition = position
                    val mHuaTiId: Long = mAdapter!!.data[position].id
                    // The current isFllowed value is inverted: a followed topic triggers an
                    // unfollow request (isFollow false), and an unfollowed one a follow.
                    followHuaTi(mHuaTiId, !mAdapter!!.data[position].isFllowed)
                }
            }

        }
        // Tapping the state view retries page 1, except while it is already showing the loading
        // state.
        loadingView.setOnClickListener {
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
    }

    /**
     * The keyword is stored in any case; when the fragment is not attached, the next load picks it
     * up instead of an immediate refresh.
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

    /**
     * Every refresh restarts at page 1, which makes the response handler clear existing rows.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getHuaTiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * The page is advanced before the request; a failed load-more steps it back in onFailure.
     */
    private fun onLoadMore() {
        mPageIndex++
        getHuaTiList()
    }

    override fun onResume() {
        super.onResume()
        // The load runs here only once the tab has been chosen and no first load has happened yet,
        // which covers a choose that happened before the view resumed.
        if (isAdded && hadChoosed && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = !isFirstLoadingData
        }
    }

    /**
     * Selecting this tab triggers the first load if an activity is present; later selections do
     * not reload.
     */
    override fun choosed() {
        super.choosed()
        if (null != activity) {
            if (isFirstLoadingData) {
                onRefresh()
                isFirstLoadingData = !isFirstLoadingData
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        // When the user is logged in at event time, any LoginEvent refreshes; otherwise only the
        // LoginOut type does, so the list reflects the new user's follow flags.
        if (null != activity && !requireActivity().isFinishing) {
            // 登录或退出登录时刷新列表
            if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
                onRefresh()
            }
        }
    }

    private val mDataList: MutableList<HuaTiBean> = ArrayList()
    /**
     * The request body sends the keyword, page, page size, app id and current user id, so the
     * server can report follow state per user.
     */
    fun getHuaTiList() {
        val jsonObject = JSONObject()
        jsonObject.put("keyWords", keyWord)
        jsonObject.put("pageNumber", mPageIndex)
        jsonObject.put("pageSize", PAGE_SIZE)
        jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
        jsonObject.put("userId", UserInfo.getUserInfo(requireContext()).userid)
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            jsonObject.toString()
        )
        // The tenant id comes from this module's string resource and is sent with the request.
        SpiderCmsApi.getSpiderCmsApi(requireContext())
            .getHuaTiList(requestBody, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<HuaTiBean?>?> {
                override fun onResponse(
                    call: Call<BaseDataListBean<HuaTiBean?>?>,
                    response: Response<BaseDataListBean<HuaTiBean?>?>
                ) {
                    // Responses that arrive after the activity is gone or finishing are dropped,
                    // before any view is touched.
                    if (null != activity && !requireActivity().isFinishing) {
                        val baseDataListBean = response.body()
                        var hasNextPage = false
                        // For page 1 the old rows are cleared even if the request failed on the
                        // server side, so a bad refresh leaves an empty list.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            mDataList.clear()
                            mAdapter?.replaceData(mDataList)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        // hasNextPage stays false when the body is null, unsuccessful or has no
                        // data, which ends paging.
                        if (null != baseDataListBean && baseDataListBean.isSuccess && null != baseDataListBean.data) {
                            hasNextPage = baseDataListBean.data.isHasNextPage
                            if (null != baseDataListBean.data.pageRecords && baseDataListBean.data.pageRecords.size > 0) {
                                mAdapter?.addData(baseDataListBean.data.pageRecords)
                            }
                        }
                        // The state view is only decided on page 1: for example, a refresh
                        // returning zero records shows TYPE_NO_CONTENT, while an empty later page
                        // leaves existing rows visible.
                        if (mPageIndex == 1) {
                            if (mAdapter?.data?.isNotEmpty() == true) {
                                closeStateView()
                            } else {
                                showStateView(TYPE_NO_CONTENT, false)
                            }
                        }
                        // Load-more is re-enabled only when the server reports another page.
                        // Otherwise no more data is marked and the footer stays fixed under the
                        // last item.
                        if (hasNextPage) {
                            // Another page re-enables load-more and clears a previous no-more-data
                            // mark.
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableFooterFollowWhenNoMoreData(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        }
                    }
                }

                // A failed refresh keeps whatever rows were already shown; only an empty list
                // switches to the network error state.
                override fun onFailure(call: Call<BaseDataListBean<HuaTiBean?>?>, t: Throwable) {
                    if (null != activity && !requireActivity().isFinishing) {
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (mAdapter?.data?.isNotEmpty() == true) {
                                if (mAdapter?.data?.isNotEmpty() == true) {
                                    closeStateView()
                                } else {
                                    showStateView(TYPE_NO_CONTENT, false)
                                }
                            } else {
                                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                t.printStackTrace()
                            }
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            // Rolling the page back makes the next load-more ask for the same
                            // page: failing on page 3 returns mPageIndex to 2, and the retry
                            // requests 3 again.
                            if (mPageIndex > 1) {
                                mPageIndex = mPageIndex - 1
                            }
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get(
            "SPIDER_HUATI_ATTENTION",
            SpiderHuaTiAttention::class.java
        ).removeObserver(this)
    }

    /**
     * Every adapter row whose id equals the event bean's id is replaced by that bean; an id of 0
     * never matches. Events posted by this fragment's own followHuaTi arrive here too.
     */
    override fun onChanged(huaTiAttention: SpiderHuaTiAttention?) {
        if (null != activity && !requireActivity().isFinishing) {
            if (null != huaTiAttention) {
                val huaTiBean = huaTiAttention.huaTiBean
                if (null != huaTiBean && null != mAdapter && null != mAdapter!!.data) {
                    for ((i, bean) in mAdapter!!.data.withIndex()) {
                        if (huaTiBean.id != 0L && huaTiBean.id == bean.id) {
                            mAdapter?.setData(i, huaTiBean)
                        }
                    }
                }
            }
        }
    }

    fun followHuaTi(mHuaTiId: Long, isFollow: Boolean) {
        val userInfo: UserInfo = UserInfo.getUserInfo(requireContext())
        // A logged-out user is sent to login and no request is made; the row is left unchanged.
        if (!userInfo.isLogin) {
            LoginUtils.invokeLogin(requireContext())
            return
        }
        val jsonObject = JSONObject()
        // A null user id is sent as an empty string.
        jsonObject.put("userId", userInfo.userid?:"")
        val jsonArray = JSONArray()
        // The topic id is sent as a string inside a one-element list.
        jsonArray.put(mHuaTiId.toString() + "")
        jsonObject.put("followIdList", jsonArray)
        jsonObject.put("followType", "circle_topic")
        // A follow request sends deleted=1 and an unfollow sends deleted=2, matching the
        // followFlag values 1 and 2 set on success.
        if (isFollow) {
            jsonObject.put("deleted", 1)
        } else {
            jsonObject.put("deleted", 2)
        }
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
        SpiderCmsApi.getSpiderCmsApi(requireContext()).followHuaTi(
            requestBody,
            getString(com.fenralia.app.newsmodule.R.string.tenantid)
        )
            .enqueue(object : Callback<BaseDataBean<String?>?> {
                override fun onResponse(
                    call: Call<BaseDataBean<String?>?>,
                    response: Response<BaseDataBean<String?>?>
                ) {
                    if (null != activity && !requireActivity().isFinishing) {
                        val baseDataBean = response.body()
                        if (null != baseDataBean) {
                            if (baseDataBean.isSuccess) {
                                // Only a successful follow shows a toast; a successful unfollow is
                                // silent.
                                if (isFollow) {
                                    ToastUtil.showIconToast(
                                        requireContext(),
                                        "关注成功",
                                        R.drawable.dialog_success_guanzhu_icon
                                    )
                                }
                                if (null != mAdapter && null != mAdapter!!.data) {
                                    // The row at mFollowPosition is mutated in place and then
                                    // broadcast, so onChanged here and on other screens writes the
                                    // updated bean back into their lists.
                                    val huaTiBean: HuaTiBean? = mAdapter!!.data.get(mFollowPosition)
                                    if (null != huaTiBean) {
                                        huaTiBean.followFlag = if (isFollow) 1 else 2
                                        LiveEventBus.get<SpiderHuaTiAttention>("SPIDER_HUATI_ATTENTION")
                                            .post(SpiderHuaTiAttention(huaTiBean))
                                    }
                                }
                            } else {
                                // On a server-side failure the server's message is shown when
                                // present, otherwise the follow or unfollow fallback string.
                                if (isFollow) {
                                    context?.let {
                                        toast(
                                            it, if (null != baseDataBean.message) baseDataBean.message else getString(
                                                com.fenralia.app.newsmodule.R.string.attention_failed
                                            )
                                        )
                                    }
                                } else {
                                    context?.let {
                                        toast(
                                            it, if (null != baseDataBean.message) baseDataBean.message else getString(
                                                com.fenralia.app.newsmodule.R.string.un_attention_failed
                                            )
                                        )
                                    }
                                }
                            }
                        } else {
                            // A response with no body falls back to the generic failure text for
                            // the attempted action.
                            if (isFollow) {
                                context?.let { toast(it, getString(com.fenralia.app.newsmodule.R.string.attention_failed)) }
                            } else {
                                context?.let { toast(it, getString(com.fenralia.app.newsmodule.R.string.un_attention_failed)) }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<String?>?>, t: Throwable) {
                    if (null != activity && !requireActivity().isFinishing) {
                        // Network failures show the same fallback text, and the row's follow state
                        // is left as it was.
                        if (isFollow) {
                            context?.let { toast(it, getString(com.fenralia.app.newsmodule.R.string.attention_failed)) }
                        } else {
                            context?.let { toast(it, getString(com.fenralia.app.newsmodule.R.string.un_attention_failed)) }
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * The type argument defaults to null; both values are read back in initArgs.
         */
        fun newInstance(keyWord: String?, type: String? = null): SearchHuaTiFragment {
            val searchXinWenFragment = SearchHuaTiFragment()
            val bundle = Bundle()
            bundle.putString("keyWord", keyWord)
            bundle.putString("type", type)
            searchXinWenFragment.arguments = bundle
            return searchXinWenFragment
        }
    }
}
