/*
 * Loads the tip-off columns into BaoLiaoLanMuAdapter when the view is made; the adapter is given
 * this fragment as its listener, and onLanMuSelected shows the ranking entry only for a column
 * with a mission. submit checks the user, the chosen column and the text before posting, and
 * reports the result by toast. Every request goes into one CompositeDisposable that onDestroyView
 * clears, so no reply reaches a view that is gone.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.disposables.CompositeDisposable

/**
 * The tip-off tab: choose a column, write the tip-off and send it. A check-in mission's column
 * counts each tip-off as a check-in and opens its ranking.
 */
class BaoLiaoFragment : Fragment(), OnLanMuSelected {

    private val disposables = CompositeDisposable()
    private lateinit var adapter: BaoLiaoLanMuAdapter
    private lateinit var rankEntry: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bao_liao, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = BaoLiaoLanMuAdapter(this)
        val list = view.findViewById<RecyclerView>(R.id.lanmuList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        rankEntry = view.findViewById(R.id.rankEntry)
        rankEntry.setOnClickListener {
            // Without a chosen column the click does nothing.
            val catalog = adapter.selected ?: return@setOnClickListener
            startActivity(Intent(requireContext(), ClockInRankActivity::class.java)
                .putExtra("missionId", catalog.missionId)
                .putExtra("missionTitle", catalog.name))
        }
        val content = view.findViewById<EditText>(R.id.content)
        view.findViewById<View>(R.id.submit).setOnClickListener { submit(content) }
        // A reply without data or data.meta parses "[]", giving an empty list rather than an
        // error.
        disposables.add(DataInvokeUtil.getLanmeLorApi().getTipoffCatalogs()
            .map { JSON.parseArray(it.optJSONObject("data")?.optJSONArray("meta")?.toString() ?: "[]", Catalog::class.java) }
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                // Replaces the whole list; a failed load only prints the trace and leaves the list
                // as it was.
                adapter.data.clear()
                adapter.data.addAll(it)
                adapter.notifyDataSetChanged()
            }, { it.printStackTrace() }))
    }

    override fun onLanMuSelected(catalog: Catalog?) {
        // missionId 0 means no mission, so a column with missionId 12 shows the entry while one
        // with 0, or no choice at all, hides it.
        rankEntry.visibility = if (catalog != null && catalog.missionId > 0) View.VISIBLE else View.GONE
    }

    private fun submit(content: EditText) {
        val catalog = adapter.selected
        val text = content.text.toString()
        val user = UserInfo.getUserInfo(requireContext())
        // Checks run in this order, so a signed-out user hears only the login message; blank text
        // such as spaces is refused.
        when {
            !user.isLogin -> toast(requireContext(), "请先登录")
            catalog == null -> toast(requireContext(), "请选择栏目")
            text.isBlank() -> toast(requireContext(), "请填写爆料内容")
            else -> {
                val params = hashMapOf("catalog_id" to catalog.id, "content" to text,
                    "user_id" to user.userid, "nickname" to user.nickname)
                disposables.add(DataInvokeUtil.getLanmeLorApi().submitTipoff(params)
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe({
                        // A false or missing state shows the server's message, or the default when
                        // message is absent.
                        if (it.optBoolean("state")) {
                            // The text is cleared only on success, so a failed tip-off can be sent
                            // again.
                            content.setText("")
                            toast(requireContext(), "爆料成功")
                        } else {
                            toast(requireContext(), it.optString("message", "爆料失败"))
                        }
                    }, { toast(requireContext(), "爆料失败") }))
            }
        }
    }

    override fun onDestroyView() {
        // clear(), unlike dispose(), leaves the container usable when the view is made again.
        disposables.clear()
        super.onDestroyView()
    }
}
