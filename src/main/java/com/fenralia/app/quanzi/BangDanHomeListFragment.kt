/*
 * Shows a paged list of topics fetched from the CMS API and opens a detail screen for the one
 * tapped. The "title" argument decides which query the request sends. Pull-to-refresh and the
 * loading view reset mPageIndex to 1, and load-more advances it. Both paths then call
 * getHuaTiList, whose callback either clears and refills mDataList or appends to it, then updates
 * the state view and the footer. The first load runs once, from whichever of onResume or choosed
 * comes first, and login events trigger another refresh.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.adapter.BangDanHomeListAdapterV2
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.ClickUtils
import kotlinx.android.synthetic.main.fragment_bangdan_home_list.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BangDanHomeListFragment : HqyNavFragment(), OnRefreshLoadMoreListener {
    /**
     * The adapter is built on this same list, so clearing it on a page-1 reply also empties what
     * the adapter shows.
     */
    private val mDataList: MutableList<HuaTiBean> = ArrayList()
    private var mAdapter: BangDanHomeListAdapterV2? = null

    /**
     * Sent as pageSize in each request. The page-1 copy step in the callback compares against a
     * literal 10, which currently equals this value.
     */
    private var PAGE_SIZE = 10
    private var mFollowPosition = -1
    /**
     * One-based page number read by the callback to tell a refresh (1) from a load-more (greater
     * than 1). A failed load-more decrements it again.
     */
    private var mPageIndex = 1
    /**
     * Compared by string equality with localized tab names, so only an exact match selects the
     * "recommended" or "latest" query.
     */
    private var title: String? = null

    override fun getLayoutResID() : Int {
        return R.layout.fragment_bangdan_home_list;
    }

    override fun initView() {
        // Must be assigned before initStateView and initListener, which use it and dereference it
        // with !!.
        loadingView = view!!.findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()
        // The loading state is shown before any request is sent; the first request waits for
        // onResume or choosed.
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initListener()
    }

    override fun initArgs() {
        super.initArgs()
        // newInstance always stores this key, so the fallback applies only when arguments were
        // built elsewhere or the stored value is null.
        title = arguments?.getString("title", getString(R.string.bangdan_home_tab_tuijian));
    }

    private fun initRecyclerView() {
        //创建适配器
        mAdapter = BangDanHomeListAdapterV2(mDataList)
        //开始的方向
        val manager = LinearLayoutManager(context)
        recyclerview!!.layoutManager = manager

        // Attaches the adapter to the RecyclerView, so later replaceData and addData calls redraw
        // the list directly.
        mAdapter?.bindToRecyclerView(recyclerview)
    }

    private fun initListener() {
        refreshLayout!!.setOnRefreshLoadMoreListener(this)
        loadingView!!.setOnClickListener { v ->
            AutoTrackerAgent.onViewClick(v)
            // Ignores taps while a load is in progress, so one tap cannot start overlapping page-1
            // requests.
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
        //设置item点击事件
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                val intent = Intent()
                intent.setClass(
                    requireContext(),
                    HuaTiDetailActivity::class.java
                )
                // Reads the adapter's data at the tapped position and passes it through a
                // Parcelable cast, so HuaTiBean must be Parcelable for the extra to be stored.
                intent.putExtra("huaTiBean", mAdapter!!.data.get(position) as Parcelable?)
                startActivity(intent)
        }



    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        // Going back to page 1 makes the callback clear the list before it adds the new records.
        mPageIndex = 1
        getHuaTiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // The page is advanced before the request. If it fails, onFailure steps back, so the next
        // load-more asks for the same page again.
        mPageIndex = mPageIndex + 1
        getHuaTiList()
    }

    private var isFirstLoadingData:Boolean=true
    override fun onResume() {
        super.onResume()
        // The isFirstLoadingData flag is shared with choosed, so only the first of the two to run
        // starts the load.
        if (isAdded && hadChoosed && isFirstLoadingData) {//只有第一次加载的时候会执行
            onRefresh()
            isFirstLoadingData = false
        }
    }

    override fun choosed() {
        super.choosed()
        if (activity != null) {
            if (isFirstLoadingData) {//只有第一次加载的时候会执行
                onRefresh()
                isFirstLoadingData = false
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (activity != null && !requireActivity()!!.isFinishing) {
            // Refreshes for any login event while the user is logged in, and for a logout event,
            // so the list is fetched again with or without userId.
            if (UserInfo.isLogin(requireContext()) || loginEvent.getType() == LoginEvent.LoginOut) {
                onRefresh()
            }
        }
    }

    fun setEnableRefresh(enable: Boolean) {
        if (activity != null && !requireActivity()!!.isFinishing) {
            refreshLayout!!.setEnableRefresh(enable)
        }
    }

    /** 网络获取话题列表接口  */
    fun getHuaTiList() {
        //提交 json 数据
        val jsonObject = JSONObject()
        val user: UserInfo = UserInfo.getUserInfo(requireContext())
        // A title matching neither tab name sends no topFlag or ordering fields, only paging, app
        // id and the optional userId.
        if(title== getString(R.string.bangdan_home_tab_tuijian)) {
            try {
                jsonObject.put("topFlag", 1) //推荐
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if(title== getString(R.string.bangdan_home_tab_zuixin)) {
            try {
                jsonObject.put("orderField", "addTime")
                jsonObject.put("orderDirection", "desc")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (user.isLogin) {
            // Included only for logged-in users, so the server can return user-specific data such
            // as follow state.
            jsonObject.put("userId", user.userid)
        }
        jsonObject.put("pageNumber", mPageIndex)
        jsonObject.put("pageSize", PAGE_SIZE)
        jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
        // The request body is the JSON object sent as UTF-8 JSON; the tenant id goes as a separate
        // API argument.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            jsonObject.toString()
        )
        SpiderCmsApi.getSpiderCmsApi(
            requireContext()
        )
            .getHuaTiList(
                requestBody,
                getString(R.string.tenantid)
            )


            .enqueue(object : Callback<BaseDataListBean<HuaTiBean?>?> {
                override fun onResponse(
                    call: Call<BaseDataListBean<HuaTiBean?>?>,
                    response: Response<BaseDataListBean<HuaTiBean?>?>
                ) {
                    // Replies that arrive after the fragment has lost its activity, or while the
                    // activity is finishing, are dropped without touching the views.
                    if (activity != null && !requireActivity()!!.isFinishing) {

                        var tHuaTiListBean: BaseDataListBean<HuaTiBean>? = null
                        tHuaTiListBean =
                            response.body() as BaseDataListBean<HuaTiBean>?
                        if (mPageIndex == 1) {
                                refreshLayout!!.finishRefresh()
                                // The list is cleared before the reply is checked, so an
                                // unsuccessful page-1 reply leaves the list empty and leads to the
                                // no-content state below.
                                mDataList.clear()
                                mAdapter?.replaceData(mDataList)
                        } else {
                            refreshLayout!!.finishLoadMore()
                        }
                        var hasNextPage = false
                        if (tHuaTiListBean != null && tHuaTiListBean.isSuccess()) {
                            if (tHuaTiListBean.data != null) {
                                hasNextPage =
                                    tHuaTiListBean.data!!.isHasNextPage

                                if (tHuaTiListBean.data!!.pageRecords != null && tHuaTiListBean.data!!.pageRecords.size > 0) {
                                    // Records are appended, so on later pages they follow earlier
                                    // ones, and on page 1 they follow the just-cleared list.
                                    mAdapter?.addData(tHuaTiListBean.data!!.pageRecords)

                                    //第一页满10条时，追加一条首条数据的副本并标记 loacalChooseType
                                    if (mPageIndex == 1 && mAdapter!!.data.size >= 10) {
                                        try {
                                            // The copy is made by serializing the first record to
                                            // JSON and parsing it back, so setting
                                            // loacalChooseType does not change the original. For
                                            // example, 10 records on page 1 give 11 adapter items,
                                            // the last being the marked copy.
                                            val huaTiBean = JSON.parseObject(
                                                JSON.toJSONString(
                                                    tHuaTiListBean.data!!.pageRecords[0]
                                                ), HuaTiBean::class.java
                                            )
                                            huaTiBean!!.loacalChooseType = 1
                                            mAdapter?.addData(huaTiBean)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }

                        // The empty or content state is decided only for page 1; a load-more reply
                        // never changes it.
                        if (mPageIndex == 1) {
                            if (mAdapter?.data == null || mAdapter?.data?.size == 0) {
                                showStateView(TYPE_NO_CONTENT, false)
                            } else {
                                closeStateView()
                            }
                        }
                        // Only set when hasNextPage is false. Any unsuccessful or empty reply
                        // leaves it false, so no more data is also marked in that case.
                        if (!hasNextPage) {//没有了
                            // Lets the footer stay after the last item when no more data is
                            // reported.
                            refreshLayout!!.setEnableFooterFollowWhenNoMoreData(true)
                            refreshLayout!!.setNoMoreData(true)
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<HuaTiBean?>?>, t: Throwable) {
                    if (activity != null && !requireActivity()!!.isFinishing) {
                        //关闭动画
                        if (mPageIndex == 1) {
                                refreshLayout!!.finishRefresh()
                                if (mAdapter?.data == null || mAdapter?.data?.size == 0) {
                                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                    t!!.printStackTrace()
                                } else {
                                    if (mAdapter?.data == null || mAdapter?.data?.size == 0) {
                                        showStateView(TYPE_NO_CONTENT, false)
                                    } else {
                                        closeStateView()
                                    }
                                }
                        } else {
                            refreshLayout!!.finishLoadMore()
                            // Reverses the increment from onLoadMore, keeping mPageIndex on the
                            // last page that loaded successfully.
                            if (mPageIndex > 1) {
                                mPageIndex = mPageIndex - 1;
                            }
                        }
                    }
                }
            })

    }

    companion object {
        /**
         *
         * @param title 页面标题
         */
        fun newInstance(title:String=""): BangDanHomeListFragment {
            // The title is placed in the arguments bundle so initArgs can read it when the
            // fragment is created or restored.
            val fragment = BangDanHomeListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
