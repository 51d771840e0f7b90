/*
 * Builds an author's page from the id in the AUTHOR_ID extra. onCreate wires the follow button and
 * the item list, then starts the info request, the follow-status query when a user is signed in,
 * and the first page of items; each reply writes straight into the views. The follow button and
 * the IAttentionCall callbacks form a loop: a tap disables the button, SpiderKit reports back
 * through onAttentionResult or onAttentionFail, and both re-enable it. A confirmed follow change
 * also reloads the info so the fan count matches.
 */
package com.lanmelor.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import com.lanmelor.holder.LanmeLor2DynamicBaseViewHolder
import com.lanmelor.model.listitem.LanmeLorListItem
import org.json.JSONObject

/**
 * A self-media author's page (extra author_id): the author's info, a follow toggle and the
 * author's articles and posts.
 */
class MediaAuthorDetailActivity : BaseBackActivity(), IAttentionCall {
    /**
     * Null when the activity was started without the extra; it is still passed to every request as
     * it is.
     */
    private var authorId: String? = null
    private lateinit var follow: TextView
    private val items = ArrayList<LanmeLorListItem>()

    override fun getLayoutResID() = R.layout.activity_media_author_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authorId = intent.getStringExtra(AUTHOR_ID)
        follow = findViewById(R.id.author_follow)
        follow.setOnClickListener {
            // Clicks stay off until one of the attention callbacks runs, so a second toggle cannot
            // start while one is pending.
            follow.isClickable = false
            SpiderKit.attention(this, authorId, this, follow)
        }
        findViewById<RecyclerView>(R.id.author_articles).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<LanmeLor2DynamicBaseViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    LanmeLor2DynamicBaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lanmelor2_dynamic_item, parent, false))

                // The adapter reads the shared items list directly; loadArticles changes that list
                // and then notifies.
                override fun getItemCount() = items.size

                override fun onBindViewHolder(holder: LanmeLor2DynamicBaseViewHolder, position: Int) = holder.update(items[position])
            }
        }
        loadInfo()
        // Signed-out users get no status query, so the button keeps its layout state until a tap.
        if (UserInfo.isLogin(this)) SpiderKit.getAttentionStatus(this, authorId, this)
        // Only page 1 is requested.
        loadArticles()
    }

    /** The author's name, avatar, description and fan count. */
    private fun loadInfo() {
        // A signed-out user sends an empty token.
        val token = if (UserInfo.isLogin(this)) UserInfo.getUserInfo(this).access_token else ""
        mCompositeDisposable.add(DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberInfo(authorId, token)
            .compose(RxUtils.schedulersTransformer()).subscribe({ json: JSONObject ->
                val meta = json.optJSONObject("data")?.optJSONObject("meta")
                // Without data.meta the server's message goes into the description field, and the
                // other fields keep what they showed.
                if (meta == null) {
                    findViewById<TextView>(R.id.author_desc).text = json.optString("message")
                    return@subscribe
                }
                val info = JSON.parseObject(meta.toString(), SelfMediaInfoMeta::class.java)
                title = info.userNickName
                findViewById<ImageView>(R.id.author_avatar).load(info.userImage)
                findViewById<TextView>(R.id.author_name).text = info.userNickName
                findViewById<TextView>(R.id.author_desc).text = info.description
                // A missing fansNumber shows as 0.
                findViewById<TextView>(R.id.author_fans).text = getString(R.string.author_fans, info.fansNumber ?: 0L)
            }, { e -> findViewById<TextView>(R.id.author_desc).text = e.message }))
    }

    /** The author's articles and posts, newest first. */
    private fun loadArticles() {
        mCompositeDisposable.add(DataInvokeUtil.getLanmeLorApi().getSelfMediaItems(authorId, 1)
            .compose(RxUtils.schedulersTransformer()).subscribe({ json: JSONObject ->
                val meta = json.optJSONObject("data")?.optJSONArray("meta") ?: return@subscribe
                // Clearing first makes a reload replace the list instead of appending to it.
                items.clear()
                items.addAll(JSON.parseArray(meta.toString(), LanmeLorListItem::class.java))
                findViewById<RecyclerView>(R.id.author_articles).adapter?.notifyDataSetChanged()
                findViewById<View>(R.id.author_no_articles).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }, {}))
    }

    override fun onAttentionResult(attention: Boolean) {
        follow.isClickable = true
        follow.isSelected = attention
        follow.setText(if (attention) R.string.author_followed else R.string.author_follow)
        // Refetches the header so the fan count follows the new follow state.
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
