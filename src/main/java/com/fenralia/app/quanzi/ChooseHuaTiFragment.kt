/*
 * A bottom sheet that loads up to 50 topics in one request and lists them in two groups, followed
 * topics first, each under a header row. Header rows are HuaTiBean entries with loacalChooseType 1
 * that ignore taps. Tapping a topic passes it to onChoose and closes the sheet. The adapter wraps
 * mDataList itself, so a refill followed by notifyDataSetChanged is all a reload needs.
 */
package com.fenralia.app.quanzi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.adapter.ChooseHuaTiAdapter
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.utils.BaseFullBottomSheetFragment
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 选择话题：关注的话题在前，其余在“全部话题”下；选中后回调并关闭
 */
class ChooseHuaTiFragment : BaseFullBottomSheetFragment() {
    private val mDataList: MutableList<HuaTiBean> = ArrayList()
    private var mAdapter: ChooseHuaTiAdapter? = null
    /**
     * Set by the caller before showing. When it is null, a tap on a topic still closes the sheet.
     */
    var onChoose: ((HuaTiBean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_choose_huati, container, false)
        val recyclerview = root.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(requireContext(), true)
        mAdapter = ChooseHuaTiAdapter(mDataList)
        mAdapter?.bindToRecyclerView(recyclerview)
        mAdapter?.setOnItemClickListener { _, _, position ->
            val huaTi = mDataList[position]
            // Header rows answer no tap. position indexes mDataList directly, because the adapter
            // shows that same list.
            if (huaTi.loacalChooseType != 1) {
                onChoose?.invoke(huaTi)
                dismiss()
            }
        }
        // The request starts with each view creation, so a recreated view reloads the list.
        getHuaTiList()
        return root
    }

    private fun getHuaTiList() {
        val user = UserInfo.getUserInfo(requireContext())
        val body = JSONObject()
        // userId is added only for a logged-in user. The rest of the body is fixed (page 1, 50
        // items, the app's CMS id), and the tenant id goes as a separate argument.
        if (user.isLogin) body.put("userId", user.userid)
        body.put("pageNumber", 1)
        body.put("pageSize", 50)
        body.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body.toString())
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getHuaTiList(requestBody, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<HuaTiBean>> {
                override fun onResponse(call: Call<BaseDataListBean<HuaTiBean>>, response: Response<BaseDataListBean<HuaTiBean>>) {
                    // A missing body, data or record list leaves the list as it was, with no
                    // message.
                    val records = response.body()?.data?.pageRecords ?: return
                    // Once the fragment is no longer added to its host, the reply is ignored.
                    if (!isAdded) return
                    mDataList.clear()
                    // Records A (followed), B and C give: header, A, header, B, C. With nothing
                    // followed, the first header is left out too.
                    addGroup("关注的话题", records.filter { it.isFllowed })
                    addGroup("全部话题", records.filter { !it.isFllowed })
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<BaseDataListBean<HuaTiBean>>, t: Throwable) {
                    // A failed request only logs the error, and the sheet stays as it was.
                    t.printStackTrace()
                }
            })
    }

    /** A header row (loacalChooseType 1) and its topics, when there are any. */
    private fun addGroup(name: String, topics: List<HuaTiBean>) {
        // An empty group adds no header either.
        if (topics.isEmpty()) return
        val group = HuaTiBean()
        group.name = name
        group.loacalChooseType = 1
        mDataList.add(group)
        mDataList.addAll(topics)
    }
}
