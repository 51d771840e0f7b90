/*
 * The list view is bound to the accounts list at creation and filled later. If the stored user has
 * no access token, SpiderKit is asked for one first, and the list loads only on success; otherwise
 * load runs at once. load fetches the follows with Rx, replaces the list contents and redraws. It
 * then hands the accounts to SpiderKit.getAttentionStatusList.
 */
package com.lanmelor.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.IAccessToken
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmelor.model.attentionlist.PublicNumber
import com.torvarex.project.shanshipin.listadpter.FollowTypeAdapter

/** My subscriptions: the accounts the signed-in user follows, each with its follow toggle. */
class MySubscribeActivity : BaseBackActivity() {
    /**
     * Handed to the adapter at creation; afterwards it is changed only in place, never replaced.
     */
    private val accounts = ArrayList<PublicNumber>()
    private lateinit var list: RecyclerView

    override fun getLayoutResID(): Int = R.layout.activity_my_subscribe

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitle.setText(R.string.my_subscribe)
        list = findViewById(R.id.subscribeList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = FollowTypeAdapter(this, accounts)
        val user = UserInfo.getUserInfo(this)
        if (user.access_token.isNullOrEmpty()) {
            SpiderKit.getAccessToken(this, user, object : IAccessToken {
                override fun success(user: UserInfo) = load(user.access_token)
                // A failed token request leaves the list empty and shows no message.
                override fun fail() {}
            })
        } else {
            load(user.access_token)
        }
    }

    private fun load(token: String) {
        // schedulersTransformer delivers the result on the main thread, so the callback can touch
        // the list and adapter directly.
        mCompositeDisposable.add(DataInvokeUtil.getLanmeLorApi().getMyFollows(token)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val meta = json.optJSONObject("data")?.optJSONArray("meta") ?: return@subscribe
                // A reply without data.meta returns early and keeps the current list. Otherwise
                // the list is cleared and refilled rather than appended to.
                accounts.clear()
                // The TypeToken carries the element type, so Gson builds PublicNumber objects for
                // each entry.
                accounts.addAll(Gson().fromJson<List<PublicNumber>>(meta.toString(), object : TypeToken<List<PublicNumber>>() {}.type))
                list.adapter?.notifyDataSetChanged()
                // Deferred with post to a later turn of the main thread, after the data change has
                // been signalled to the list.
                list.post { SpiderKit.getAttentionStatusList(this, accounts) }
            }, { it.printStackTrace() }))
    }
}
