/*
 * Builds the short-video channel tab from separate requests: live channel cards, recommended
 * accounts and an author feed, plus a header of followed accounts that is reloaded in onResume. A
 * card tap opens PopActivity with this fragment's hashCode. The ProgramClick that comes back on
 * EventBus is matched by that code and played on the card's inline player. Rx requests collect in
 * disposables, and they are cleared together with the EventBus registration in onDestroyView.
 */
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
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.lanmelor.details.been.menufragmentlist.IMenuItemList
import com.torvarex.project.shanshipin.activity.PopActivity
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.torvarex.project.shanshipin.listadpter.LiveAdapter
import com.torvarex.project.shanshipin.listadpter.LiveAdapterNew
import com.torvarex.project.shanshipin.listadpter.ShanShiPinAuthorItemHolder
import io.reactivex.disposables.CompositeDisposable
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel
import com.fenralia.app.newsmodule.utils.spider.IAccessToken
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.model.attentionlist.PublicNumber
import com.torvarex.project.shanshipin.activity.ShanShiPinAttentionMoreActivity
import com.torvarex.project.shanshipin.listadpter.ShanShiPinRecommendAdapter
import com.torvarex.project.shanshipin.listadpter.ShanShiPinRecommendHeader
import com.torvarex.project.shanshipin.bean.ProgramClick
import com.torvarex.project.shanshipin.utils.JZMediaIjk
import com.torvarex.project.shanshipin.widget.MyJzvdStd
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The short-video channel tab: its live channels as horizontal cards (a tap opens the channel's
 * schedule; a program picked there plays on the card), the accounts I follow, recommended accounts
 * to follow, and its authors' items (play opens the short-video player).
 */
class ShanShiPinFragment : Fragment(), PlayClickListener {
    private val disposables = CompositeDisposable()
    /**
     * Shared with the feed adapter, which reads its size and rows directly, so every change needs
     * a notify.
     */
    private val items = ArrayList<IMenuItemList>()
    /**
     * Set in onViewCreated; loadFollows calls it only if it is set.
     */
    private var header: ShanShiPinRecommendHeader? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shanshipin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration comes before any card tap, so programClick can receive the answer.
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this)
        val lives = view.findViewById<RecyclerView>(R.id.liveList)
        lives.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        disposables.add(DataInvokeUtil.getLanmeLorApi().getShanShiPinLives(arguments?.getString("id") ?: "")
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val data = json.optJSONObject("data") ?: return@subscribe
                // A missing meta array parses as "[]", which gives an empty channel list.
                val channels: List<ArticleItem> = Gson().fromJson(data.optJSONArray("meta")?.toString() ?: "[]", object : TypeToken<List<ArticleItem>>() {}.type)
                // style 1: poster cards, else cards with the inline player
                val adapter: BaseQuickAdapter<ArticleItem, BaseViewHolder> = if (data.optInt("style") == 1) {
                    LiveAdapterNew(R.layout.item_live_card_new).apply { live_bitmap = data.optString("live_bitmap") }
                } else {
                    LiveAdapter(R.layout.item_live_card).apply { live_bitmap = data.optString("live_bitmap") }
                }
                adapter.setNewData(channels)
                // The click's position indexes channels, the same list that was given to
                // setNewData.
                adapter.setOnItemClickListener { _, _, position ->
                    val channel = channels[position]
                    // The fragment's hashCode goes along so that programClick can match the
                    // ProgramClick that comes back. before_days and next_days are both passed as
                    // 1.
                    startActivity(Intent(requireContext(), PopActivity::class.java).putExtra("articleItem", channel)
                        .putExtra("channelName", channel.title).putExtra("hashCode", hashCode())
                        .putExtra("before_days", 1).putExtra("next_days", 1))
                }
                lives.adapter = adapter
            }, { it.printStackTrace() }))

        header = ShanShiPinRecommendHeader(view.findViewById(R.id.recommendHeader))
        view.findViewById<View>(R.id.attentionMore).setOnClickListener { ShanShiPinAttentionMoreActivity.start(it.context) }
        val recommend = view.findViewById<RecyclerView>(R.id.recommendList)
        recommend.layoutManager = LinearLayoutManager(context)
        // The adapter and the follow-state lookup are posted onto recommend's thread instead of
        // running inside the OkHttp callback.
        DataInvokeUtil.guanzhuliebiao(1, 12, UserInfo.getUserInfo(requireContext()).access_token, object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // A null body or a JSON parse error yields null and ends the callback, leaving the
                // list without an adapter. A network failure is ignored as well.
                val records = try {
                    Gson().fromJson(response.body()?.string(), GuanZhuModel::class.java)?.data?.pageRecords
                } catch (e: JsonParseException) {
                    null
                } ?: return
                recommend.post {
                    recommend.adapter = ShanShiPinRecommendAdapter(recommend.context, records)
                    // Follow states are requested for the same records the adapter shows.
                    SpiderKit.getAttentionStatusList(recommend.context, records)
                }
            }

            override fun onFailure(call: Call, e: IOException) {}
        })

        val feed = view.findViewById<RecyclerView>(R.id.authorList)
        feed.layoutManager = LinearLayoutManager(context)
        // The adapter reads items live, so the feed request only needs to refill items and notify.
        feed.adapter = object : RecyclerView.Adapter<ShanShiPinAuthorItemHolder>() {
            // Each author holder gets this fragment as its PlayClickListener, so a play tap lands
            // in onPlayIcoClick.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ShanShiPinAuthorItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_shanshipin_author, parent, false), this@ShanShiPinFragment)

            override fun getItemCount() = items.size

            override fun onBindViewHolder(holder: ShanShiPinAuthorItemHolder, position: Int) = holder.setData(items[position])
        }
        disposables.add(DataInvokeUtil.getLanmeLorApi().getShanShiPinItems(1)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val meta = json.optJSONObject("data")?.optJSONArray("meta") ?: return@subscribe
                // Each reply replaces the feed, while a reply without meta has already returned
                // and left it unchanged.
                items.clear()
                items.addAll(Gson().fromJson<List<IMenuItemList>>(meta.toString(), object : TypeToken<List<IMenuItemList>>() {}.type))
                feed.adapter?.notifyDataSetChanged()
            }, { it.printStackTrace() }))
    }

    /** The accounts I follow, again each time the tab shows, so a new follow is there. */
    override fun onResume() {
        super.onResume()
        val user = UserInfo.getUserInfo(requireContext())
        // Signed-out users get no refresh of the followed-accounts header.
        if (!user.isLogin) return
        // Without a token, one is fetched first and the follows load in its success callback. A
        // failure leaves the header unchanged.
        if (user.access_token.isNullOrEmpty()) {
            SpiderKit.getAccessToken(requireContext(), user, object : IAccessToken {
                override fun success(user: UserInfo) = loadFollows(user.access_token)
                override fun fail() {}
            })
        } else {
            loadFollows(user.access_token)
        }
    }

    private fun loadFollows(token: String) {
        // Each call adds to disposables, so requests from several resumes all stay cancelable
        // until onDestroyView.
        disposables.add(DataInvokeUtil.getLanmeLorApi().getMyFollows(token)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val meta = json.optJSONObject("data")?.optJSONArray("meta") ?: return@subscribe
                // The header receives the parsed accounts only if it exists.
                header?.updateData(Gson().fromJson<List<PublicNumber>>(meta.toString(), object : TypeToken<List<PublicNumber>>() {}.type))
            }, { it.printStackTrace() }))
    }

    override fun onPlayIcoClick(itemView: View, videoContainer: ViewGroup, item: ArticleItem) {
        // Play opens TikTokActivity with the item instead of playing it in the row.
        TikTokActivity.start(requireContext(), item)
    }

    /** A program picked in the schedule this tab opened plays on its channel's card. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun programClick(click: ProgramClick) {
        // Events carrying another fragment's hashCode are ignored, so only the schedule this tab
        // opened can start its cards.
        if (click.hashCode != hashCode()) return
        val lives = requireView().findViewById<RecyclerView>(R.id.liveList)
        // Only LiveAdapter cards carry an inline player. With LiveAdapterNew (style 1) the cast
        // gives null and the method returns. A channel that is not in the list gives -1, which
        // finds no holder.
        val position = (lives.adapter as? LiveAdapter)?.data?.indexOfFirst { it.id == click.articleItem.id } ?: return
        // A card scrolled off screen has no holder, so the program is not played.
        val player = lives.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<MyJzvdStd>(R.id.videoPlayer) ?: return
        // The program's playUrl and title are loaded into the card's player, with JZMediaIjk as
        // the media engine, before startVideo.
        player.setUp(click.program.playUrl, click.program.title, 0, JZMediaIjk::class.java)
        player.startVideo()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // The recommend adapter is taken off EventBus along with the view, if it is registered
        // there.
        view?.findViewById<RecyclerView>(R.id.recommendList)?.adapter?.let {
            if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it)
        }
        // Drops pending channel, feed and follow requests so their callbacks do not reach a
        // destroyed view.
        disposables.clear()
        super.onDestroyView()
    }
}
