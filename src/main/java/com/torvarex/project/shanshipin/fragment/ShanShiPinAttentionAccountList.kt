/*
 * Shows the accounts of the category tagId in a RecyclerView built in code, with each row handled
 * by FollowTypeAdapter. The accounts list is shared with the adapter: the request fills it, the
 * adapter is notified, and the follow states are then fetched for the same list.
 */
package com.torvarex.project.shanshipin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmelor.model.attentionlist.PublicNumber
import com.torvarex.project.shanshipin.listadpter.FollowTypeAdapter
import io.reactivex.disposables.CompositeDisposable

/** The accounts of one category (tagId), each with its follow toggle. */
class ShanShiPinAttentionAccountList : Fragment() {
    /**
     * Read when the view is created, so it must be set before the fragment shows.
     */
    var tagId: String? = null
    private val accounts = ArrayList<PublicNumber>()
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = FollowTypeAdapter(inflater.context, accounts)
        disposables.add(DataInvokeUtil.getLanmeLorApi().getTagAuthors(tagId)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val meta = json.optJSONObject("data")?.optJSONArray("meta") ?: return@subscribe
                // Reaching this point means meta existed. A reply without data or meta has already
                // returned and left the list as it was.
                accounts.clear()
                accounts.addAll(Gson().fromJson<List<PublicNumber>>(meta.toString(), object : TypeToken<List<PublicNumber>>() {}.type))
                list.adapter?.notifyDataSetChanged()
                // the follow states reach the rows' observers
                list.post { SpiderKit.getAttentionStatusList(context, accounts) }
            }, { it.printStackTrace() }))
        return list
    }

    override fun onDestroyView() {
        // Disposing the pending request here keeps its callback from filling a list whose view is
        // gone.
        disposables.clear()
        super.onDestroyView()
    }
}
