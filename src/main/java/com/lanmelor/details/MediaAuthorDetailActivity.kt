package com.lanmelor.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A self-media author's page (extra author_id): the author's info, a follow toggle and the
 * author's posts.
 */
class MediaAuthorDetailActivity : BaseBackActivity(), IAttentionCall {
    private var authorId: String? = null
    private lateinit var follow: TextView
    private lateinit var articles: ArrayAdapter<String>

    override fun getLayoutResID() = R.layout.activity_media_author_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authorId = intent.getStringExtra(AUTHOR_ID)
        follow = findViewById(R.id.author_follow)
        follow.setOnClickListener {
            follow.isClickable = false
            SpiderKit.attention(this, authorId, this, follow)
        }
        articles = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        findViewById<ListView>(R.id.author_articles).adapter = articles
        loadInfo()
        if (UserInfo.isLogin(this)) SpiderKit.getAttentionStatus(this, authorId, this)
        loadArticles()
    }

    /** The author's name, avatar, description and fan count. */
    private fun loadInfo() {
        val token = if (UserInfo.isLogin(this)) UserInfo.getUserInfo(this).access_token else ""
        mCompositeDisposable.add(DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberInfo(authorId, token)
            .compose(RxUtils.schedulersTransformer()).subscribe({ json: JSONObject ->
                val meta = json.optJSONObject("data")?.optJSONObject("meta")
                if (meta == null) {
                    findViewById<TextView>(R.id.author_desc).text = json.optString("message")
                    return@subscribe
                }
                val info = JSON.parseObject(meta.toString(), SelfMediaInfoMeta::class.java)
                title = info.userNickName
                findViewById<ImageView>(R.id.author_avatar).load(info.userImage)
                findViewById<TextView>(R.id.author_name).text = info.userNickName
                findViewById<TextView>(R.id.author_desc).text = info.description
                findViewById<TextView>(R.id.author_fans).text = getString(R.string.author_fans, info.fansNumber ?: 0L)
            }, { e -> findViewById<TextView>(R.id.author_desc).text = e.message }))
    }

    /** The author's posts, newest first. */
    private fun loadArticles() {
        val body = JSONObject().put("authorId", authorId).put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            .put("pageNumber", 1).put("pageSize", 20)
        SpiderCmsApi.getSpiderCmsApi(this).getAllDongTaiList(
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body.toString()), getString(R.string.tenantid)
        ).enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
            override fun onResponse(call: Call<BaseDataListBean<DongTaiBean>>, response: Response<BaseDataListBean<DongTaiBean>>) {
                val records = response.body()?.data?.pageRecords ?: return
                articles.clear()
                articles.addAll(records.map { if (it.title.isNullOrEmpty()) it.content ?: "" else it.title })
                findViewById<View>(R.id.author_no_articles).visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {}
        })
    }

    override fun onAttentionResult(attention: Boolean) {
        follow.isClickable = true
        follow.isSelected = attention
        follow.setText(if (attention) R.string.author_followed else R.string.author_follow)
        loadInfo()
    }

    override fun onAttentionFail() {
        follow.isClickable = true
    }

    companion object {
        const val AUTHOR_ID = "author_id"

        @JvmStatic
        fun start(context: Context, userId: String?) {
            context.startActivity(Intent(context, MediaAuthorDetailActivity::class.java).putExtra(AUTHOR_ID, userId))
        }
    }
}
