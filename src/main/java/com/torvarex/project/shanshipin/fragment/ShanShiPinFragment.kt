package com.torvarex.project.shanshipin.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmelor.details.been.menufragmentlist.IMenuItemList
import com.torvarex.project.shanshipin.activity.PopActivity
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.torvarex.project.shanshipin.listadpter.LiveAdapter
import com.torvarex.project.shanshipin.listadpter.LiveAdapterNew
import com.torvarex.project.shanshipin.listadpter.ShanShiPinAuthorItemHolder
import io.reactivex.disposables.CompositeDisposable

/**
 * The short-video channel tab: its live channels as horizontal cards (a tap opens the channel's
 * schedule) and its authors' items (play opens the short-video player).
 */
class ShanShiPinFragment : Fragment(), PlayClickListener {
    private val disposables = CompositeDisposable()
    private val items = ArrayList<IMenuItemList>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shanshipin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val lives = view.findViewById<RecyclerView>(R.id.liveList)
        lives.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        disposables.add(DataInvokeUtil.getLanmeLorApi().getShanShiPinLives(arguments?.getString("id") ?: "")
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val data = json.optJSONObject("data") ?: return@subscribe
                val channels: List<ArticleItem> = Gson().fromJson(data.optJSONArray("meta")?.toString() ?: "[]", object : TypeToken<List<ArticleItem>>() {}.type)
                // style 1: poster cards, else cards with the inline player
                val adapter: BaseQuickAdapter<ArticleItem, BaseViewHolder> = if (data.optInt("style") == 1) {
                    LiveAdapterNew(R.layout.item_live_card_new).apply { live_bitmap = data.optString("live_bitmap") }
                } else {
                    LiveAdapter(R.layout.item_live_card).apply { live_bitmap = data.optString("live_bitmap") }
                }
                adapter.setNewData(channels)
                adapter.setOnItemClickListener { _, _, position ->
                    val channel = channels[position]
                    startActivity(Intent(requireContext(), PopActivity::class.java).putExtra("articleItem", channel)
                        .putExtra("channelName", channel.title).putExtra("hashCode", hashCode())
                        .putExtra("before_days", 1).putExtra("next_days", 1))
                }
                lives.adapter = adapter
            }, { it.printStackTrace() }))

        val feed = view.findViewById<RecyclerView>(R.id.authorList)
        feed.layoutManager = LinearLayoutManager(context)
        feed.adapter = object : RecyclerView.Adapter<ShanShiPinAuthorItemHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ShanShiPinAuthorItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_shanshipin_author, parent, false), this@ShanShiPinFragment)

            override fun getItemCount() = items.size

            override fun onBindViewHolder(holder: ShanShiPinAuthorItemHolder, position: Int) = holder.setData(items[position])
        }
        disposables.add(DataInvokeUtil.getLanmeLorApi().getShanShiPinItems(1)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val meta = json.optJSONObject("data")?.optJSONArray("meta") ?: return@subscribe
                items.clear()
                items.addAll(Gson().fromJson<List<IMenuItemList>>(meta.toString(), object : TypeToken<List<IMenuItemList>>() {}.type))
                feed.adapter?.notifyDataSetChanged()
            }, { it.printStackTrace() }))
    }

    override fun onPlayIcoClick(itemView: View, videoContainer: ViewGroup, item: ArticleItem) {
        TikTokActivity.start(requireContext(), item)
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
